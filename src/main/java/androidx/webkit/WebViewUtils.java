/*
 * Helpers for a WebViewClient. Both shouldOverrideUrlLoading forms share one decision: the request
 * form passes its URL on to the string form.
 */
package androidx.webkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Runs scripts in a page and decides where a followed link opens: web links stay in the WebView,
 * other schemes (tel:, mailto:, app links) go to the app that handles them.
 */
public final class WebViewUtils {
  private WebViewUtils() {
  }

  /**
   * Runs the script in the page currently shown; its result is not read.
   */
  public static void execute(final WebView wv, final String script) {
    wv.evaluateJavascript(script, null);
  }

  /**
   * Returns false for http and https links, which the WebView loads itself; any other link is
   * handed to the system and true tells the WebView not to load it, even when no app takes it.
   */
  public static boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    final Uri uri = Uri.parse(url);
    // A URL with no scheme gives null here, fails both checks and is sent to the system like any
    // other link that is not a web link.
    final String scheme = uri.getScheme();
    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
      return false;
    }
    final Context context = view.getContext();
    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
    return true;
  }

  public static boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
    return shouldOverrideUrlLoading(view, request.getUrl().toString());
  }
}
