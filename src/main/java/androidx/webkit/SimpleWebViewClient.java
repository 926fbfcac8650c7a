/*
 * WebViewClient that records whether a page is loading, from onPageStarted until onPageFinished,
 * and refuses any page with an SSL error. Both overloads of shouldOverrideUrlLoading pass their
 * decision to WebViewUtils.
 */
package androidx.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SimpleWebViewClient extends WebViewClient  {

  /**
   * Reflects the last start or finish callback, and is false before any page has started.
   */
  public boolean isLoading() {
    return loading;
  }

  @Override
  public void onPageFinished(final WebView view, final String url) {
    loading = false;
  }

  @Override
  public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
    loading = true;
  }

  @Override
  public void onReceivedSslError(
    final WebView view, final SslErrorHandler handler, final SslError error
  ) {
    // Cancelling stops the load instead of going on despite the certificate error.
    handler.cancel();
  }

  @Override
  public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    return WebViewUtils.shouldOverrideUrlLoading(view, url);
  }

  @Override
  public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
    return WebViewUtils.shouldOverrideUrlLoading(view, request);
  }

  private boolean loading = false;
}
