/*
 * Adds a full-size WebView below the title bar to the SubController's content and loads the URL
 * once when Anvil creates the view. It destroys the WebView when the controller's view goes away.
 * setUrl must run before the first render, since load reads url only then.
 */
package com.welvalio.door.ctrl;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.webkit.SimpleWebViewClient;

import com.welvalio.door.app.Dimens;

import trikita.anvil.Anvil;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.v;
import static trikita.anvil.DSLEx.marginTop;

/**
 * Shows a web page under the title bar; subclasses set the title and the page's URL in their
 * constructor.
 */
public class WebViewController extends SubController {
    private String title;
    private String url;
    private WebView webView;

    @Override
    protected void content() {
        super.content();

        v(WebView.class, () -> {
            size(MATCH_PARENT, MATCH_PARENT);
            marginTop(Dimens.TitleBarHeight);

            // Runs once when the view is created, so the page is loaded once rather than on every
            // render.
            init(this::load);
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void load() {
        // init runs while Anvil builds this WebView, so currentView returns it; the reference is
        // kept for onDestroyView.
        webView = Anvil.currentView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Web links open in the page itself, other schemes in the apps that handle them.
        webView.setWebViewClient(new SimpleWebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroyView(@NonNull final View view) {
        if (webView != null) {
            // Destroyed and dropped before super, so a later view builds and loads a new WebView.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView(view);
    }

    @Override
    protected CharSequence getTitle() {
        // Null until setTitle is called.
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setUrl(final String url) {
        this.url = url;
    }
}
