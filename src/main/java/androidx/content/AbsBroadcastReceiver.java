/*
 * Receiver base that reduces each broadcast to its action and extras and passes them to
 * onHandleAction.
 */
package androidx.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 广播接收器基类：按广播的 action 与 extras 处理
 */
public abstract class AbsBroadcastReceiver extends BroadcastReceiver {

    /**
     * Called on the main thread inside onReceive; extras may be null.
     */
    protected abstract void onHandleAction(String action, Bundle extras);

    @Override
    public void onReceive(final Context context, final Intent intent) {
        onHandleAction(intent.getAction(), intent.getExtras());
    }
}
