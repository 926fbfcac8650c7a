/*
 * Checks how WebViewUtils.shouldOverrideUrlLoading routes URLs from a WebView in a Robolectric
 * activity. A web URL returns false, so the WebView loads it and no activity starts. A tel: URL
 * returns true and starts an ACTION_VIEW intent that carries the same URI.
 */
package androidx.webkit;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewUtilsTest {

    @Test
    public void webLinksStayInThePageOtherSchemesGoToTheirApps() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final WebView wv = new WebView(activity);

        assertFalse(WebViewUtils.shouldOverrideUrlLoading(wv, "https://terms.example/static/privacyPolicy20201207/"));
        // No activity was started, so the https link is left to the WebView.
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(WebViewUtils.shouldOverrideUrlLoading(wv, "tel:4000000000"));
        // getNextStartedActivity reads the intent the activity started, which shows the tel: URI
        // was handed on rather than loaded.
        final Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }
}
