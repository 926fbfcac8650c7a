/*
 * Returns a WebView page's HTML to Java. attach registers an instance under the JavaScript name
 * _writer. read then runs script that sends document.documentElement.outerHTML to output, which
 * forwards it to the callback. Calling read before attach has nothing to receive the HTML.
 */
package androidx.webkit;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.Action;

public final class HtmlReader {
  public static void attach(final WebView wv, final Action<String> callback) {
    wv.addJavascriptInterface(new HtmlReader(callback), "_writer");
  }

  public static void detach(final WebView wv) {
    wv.removeJavascriptInterface("_writer");
  }

  public static void read(final WebView wv) {
    WebViewUtils.execute(wv, "window._writer.output(document.documentElement.outerHTML);");
  }

  private final
  Action<String> _callback;

  private HtmlReader(final Action<String> callback) {
    _callback = callback;
  }

  /**
   * Called from page script, not from Java. An exception thrown by the callback is printed and
   * does not reach the page.
   */
  @JavascriptInterface
  public void output(final String html) {
    try {
      _callback.call(html);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
