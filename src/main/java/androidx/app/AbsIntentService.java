/*
 * Base for IntentService workers. Each queued intent is split into its action and extras and
 * handed to onHandleAction on the single worker thread, one intent at a time, in arrival order.
 */
package androidx.app;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

/**
 * 后台工作服务基类：在工作线程上依次按 Intent 的 action 处理请求
 */
@SuppressWarnings("deprecation")
public abstract class AbsIntentService extends IntentService {

    /**
     * The name becomes the name of the worker thread.
     */
    protected AbsIntentService(final String name) {
        super(name);
    }

    /**
     * Runs on the worker thread; intents without action are skipped.
     */
    protected abstract void onHandleAction(String action, Bundle extras);

    @Override
    protected void onHandleIntent(final Intent intent) {
        // IntentService may pass a null intent here, so both the intent and its action are checked
        // before dispatch.
        if (intent != null && intent.getAction() != null) {
            onHandleAction(intent.getAction(), intent.getExtras());
        }
    }
}
