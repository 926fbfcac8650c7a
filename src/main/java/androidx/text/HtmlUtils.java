/*
 * Converts HTML strings to styled Spanned text through android.text.Html, with a shared image
 * getter for img tags. The getter decodes data:image base64 sources in memory and reads every
 * other source as a URL stream, turning either kind of failure into a null result instead of an
 * exception.
 */
package androidx.text;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.content.ContextUtils;
import androidx.graphics.BitmapUtils;
import androidx.io.StreamUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * Contains helper methods to render CharSequences from html Strings.
 * @see android.text.Html
 */
public final class HtmlUtils {
    /**
     * Default image getter used for reading images. Decodes base64 data
     * sources directly and loads any other source as a URL. Returns null
     * when the image can't be loaded. Important to not call it from the
     * UI Thread.
     */
    public static final Html.ImageGetter DefaultImageGetter
            = (String source) -> {
        Drawable result = null;
        InputStream src = null;
        
        // When source is base64 encoded
        if(Pattern.matches("^data:image/.+?;base64,.+$", source)) {
             Bitmap bmp = BitmapUtils.decodeBase64Src(source);
             if(bmp == null) {
                 return null;
             }

            // The Resources-taking constructor lets the bitmap be scaled for the display density;
            // below JELLY_BEAN the Resources-free form is used.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                result = new BitmapDrawable(ContextUtils.getResources(), bmp);
            } else {
                result = new BitmapDrawable(bmp);
            }
            // Drawables start with empty bounds, so without this the image would take no space;
            // the bounds are the bitmap's pixel size.
            result.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
            return result;
        }

        try {
            URL imgURL = new URL(source);
            src = (InputStream) imgURL.getContent();
            // If no drawable can be decoded the result is null, setBounds then throws, and the
            // catch turns that into a null image as well.
            Drawable d = Drawable.createFromStream(src, null);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            result = d;
        } catch (Exception ex) {
            // The image can't be loaded, so no drawable is returned
            return null;
        } finally {
            StreamUtils.close(src);
        }

        return result;
    };
    
    public static Spanned fromHtml(String source) {
        return Html.fromHtml(source, DefaultImageGetter, null);
    }

    public static Spanned fromHtml(String source, int flags) {
        return Html.fromHtml(source, flags, DefaultImageGetter, null);
    }

}
