/*
 * Runs each command later on the main thread by posting it to a handler bound to the main looper;
 * INSTANCE is shared.
 */
package androidx.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainExecutor implements Executor {

    public static final MainExecutor INSTANCE = new MainExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(final Runnable command) {
        handler.post(command);
    }
}
