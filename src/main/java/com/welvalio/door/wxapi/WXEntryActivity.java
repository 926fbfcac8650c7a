package com.welvalio.door.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.os.WeakHandlerUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welvalio.door.app.MsgCodes;

/**
 * WeChat's way back into the app: WeChat opens this activity (by its name, in the app's package)
 * with the answer to a request the app sent. An authorization answer goes on as message 8 to the
 * login and profile screens, which read its code; the activity shows nothing and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same app id as MainActivity registers.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    /**
     * An intent that is not from WeChat gets no callback, so the activity closes here.
     */
    private void handle(final Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(final BaseReq req) {
        finish();
    }

    /**
     * Only authorization answers are passed on: the receivers cast message 8's object to
     * SendAuth.Resp.
     */
    @Override
    public void onResp(final BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            WeakHandlerUtils.sendMessage(MsgCodes.MSG_EXTRA_FROM_WECHAT, resp);
        }
        finish();
    }
}
