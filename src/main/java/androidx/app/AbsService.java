/*
 * Base service that turns each start command carrying an action into an onHandleAction call, whose
 * return value becomes the start mode. It also runs a cleanup hook at most once. A subclass can
 * call cleanUp early, for example when its work finishes, and the later onDestroy call will not
 * repeat the hook. onAfterCreate runs after the framework's own onCreate, and binding is not
 * offered because onBind returns null.
 */
package androidx.app;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 服务基类：启动命令按 Intent 的 action 交给 onHandleAction，销毁时清理一次
 */
public abstract class AbsService extends Service {

    public final String TAG = getClass().getSimpleName();
    /**
     * Flips to true on the first cleanUp call and never goes back.
     */
    private final AtomicBoolean _clean = new AtomicBoolean(false);

    /**
     * Final so subclasses put their cleanup in onCleanUp and cannot get around the once-only
     * guard; the atomic flag makes it callable from any thread.
     */
    protected final void cleanUp() {
        // getAndSet makes onCleanUp run at most once per instance.
        if (!_clean.getAndSet(true)) {
            onCleanUp();
        }
    }

    protected void onAfterCreate() {}

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Place to release resources; it runs at most once per instance.
     */
    protected void onCleanUp() {}

    @Override
    public void onCreate() {
        super.onCreate();
        onAfterCreate();
    }

    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy, while the service is still fully set up.
        cleanUp();
        super.onDestroy();
    }

    /**
     * Returns the start mode for onStartCommand, e.g. START_STICKY; by default Service's own.
     */
    protected int onHandleAction(final String action, final Bundle extras) {
        return START_STICKY;
    }

    /**
     * A start without action, such as a sticky restart with a null intent, reaches no handler and
     * keeps the default start mode.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent == null || intent.getAction() == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The handler's return value decides whether and how the system restarts the service after
        // its process is killed.
        return onHandleAction(intent.getAction(), intent.getExtras());
    }
}
