/*
 * Checks how WXEntryActivity forwards WeChat SDK responses. A callback registered with
 * WeakHandlerUtils collects messages with what 8. One activity receives an auth response and
 * another a share response. Only the auth response object must arrive, while both activities
 * finish.
 */
package com.welvalio.door.wxapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.os.WeakHandlerUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void handsOnOnlyAuthAnswersAsMessage8AndCloses() {
        final List<Object> received = new ArrayList<>();
        // Returns true only for message 8, after recording its obj. Other messages are left
        // unhandled.
        final Handler.Callback callback = msg -> msg.what == 8 && received.add(msg.obj);
        WeakHandlerUtils.addCallback(callback);
        try {
            final SendAuth.Resp auth = new SendAuth.Resp();
            auth.errCode = BaseResp.ErrCode.ERR_OK;
            auth.code = "wx-code";
            // Each response goes to its own activity, so each can be checked for finishing
            // separately.
            final WXEntryActivity first = Robolectric.buildActivity(WXEntryActivity.class).create().get();
            first.onResp(auth);
            assertTrue(first.isFinishing());

            final WXEntryActivity second = Robolectric.buildActivity(WXEntryActivity.class).create().get();
            second.onResp(new SendMessageToWX.Resp());
            assertTrue(second.isFinishing());

            // The message arrives through the main looper, so it shows up only after idling.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, received.size());
            // The very response object is passed on, not a copy of its fields.
            assertSame(auth, received.get(0));
        } finally {
            // Removed in finally, so the callback does not outlive the test.
            WeakHandlerUtils.removeCallback(callback);
        }
    }
}
