/*
 * Base for screens that display an HTML file bundled in the app's assets; each subclass names the
 * file through getAssetFile(). content() builds a scrolling text view below the title bar. The
 * view's init block reads the file on a TaskRunner task, parses it as HTML and sets the result on
 * the text view.
 */
package com.welvalio.door.ctrl.app;

import android.widget.TextView;

import androidx.concurrent.TaskRunner;
import androidx.content.res.AssetUtils;
import androidx.text.HtmlUtils;
import androidx.util.ByteUtils;
import androidx.widget.TextViewUtils;

import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;

import trikita.anvil.Anvil;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.scrollView;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.paddingHorizontal;
import static trikita.anvil.DSLEx.paddingTop;

public abstract class AssetFileController extends SubController {

@Override
protected void content() {
    super.content();

    scrollView(() -> {
        size(MATCH_PARENT, MATCH_PARENT);
        backgroundColor(0xFFF6F7F9);
        marginTop(Dimens.TitleBarHeight);

        textView(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            paddingHorizontal(dp(20));
            paddingTop(dp(7));
            textSize(sp(13));
            textColor(0xFF666666);

            // The init block runs only when the view is first created, so later renders do not
            // reload the file.
            init(() -> {
                // The view is captured here because Anvil.currentView() refers to the view being
                // rendered only during this pass, not inside the later task.
                final TextView tv = (TextView) Anvil.currentView();

                // load the asset off the UI thread
                TaskRunner.execute(() -> {
                    // The whole asset stream is read into a String; the final argument to open is
                    // null.
                    String html = AssetUtils.open(getAssetFile(), is ->
                            new String(ByteUtils.from(is, 1024, null)), null);

                    TextViewUtils.setPrecomputedText(tv, HtmlUtils.fromHtml(html));
                });
            });
        });
    });
}

/**
 * Returns the asset path passed to AssetUtils.open; it is called from the background task.
 */
protected abstract String getAssetFile();

}
