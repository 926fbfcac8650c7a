/*
 * Builds ShareCompat intent builders for sharing a file, an image, HTML mail or plain text from an
 * activity. Each method sets a MIME type, a chooser title and the payload, then returns the
 * builder without starting it. The caller can add more to the builder and then start the chooser
 * or intent itself. Files are turned into Uris with UriUtils.fromFile before being attached as a
 * stream.
 */
package androidx.app;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.ShareCompat;
import androidx.net.UriUtils;
import androidx.util.ArrayUtils;

import java.io.File;

@SuppressWarnings("WeakerAccess")
public class ShareUtils {

    public static ShareCompat.IntentBuilder shareFile(final Activity activity,
                                                      final String title,
                                                      final File file) {
        return ShareCompat.IntentBuilder
                .from(activity)
                .setType("file/*")
                .setChooserTitle(title)
                .setStream(UriUtils.fromFile(file));
    }

    public static ShareCompat.IntentBuilder shareHtml(final Activity activity,
                                                      final String title,
                                                      final String subject,
                                                      final String html,
                                                      final String... emails) {
        // The HTML goes in as HTML text under the text/html type.
        final ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(activity)
                .setType("text/html")
                .setChooserTitle(title)
                .setHtmlText(html);
        // The subject is set only when non-empty, so an empty or null subject leaves none.
        if (!TextUtils.isEmpty(subject)) intentBuilder.setSubject(subject);
        // Each address in emails is added as a To recipient, in order.
        ArrayUtils.foreach(emails, intentBuilder::addEmailTo);
        return intentBuilder;
    }

    public static ShareCompat.IntentBuilder shareImage(final Activity activity,
                                                       final String title,
                                                       final File file) {
        return shareImage(activity, title, UriUtils.fromFile(file));
    }

    public static ShareCompat.IntentBuilder shareImage(final Activity activity,
                                                       final String title,
                                                       final Uri uri) {
        return ShareCompat.IntentBuilder
                .from(activity)
                .setType("image/*")
                .setChooserTitle(title)
                .setStream(uri);
    }

    public static ShareCompat.IntentBuilder shareText(final Activity activity,
                                                      final String title,
                                                      final String content) {
        // The content travels as the plain text extra under text/plain.
        return ShareCompat.IntentBuilder
                .from(activity)
                .setType("text/plain")
                .setChooserTitle(title)
                .setText(content);
    }

}
