/*
 * A one-shot signal shared by threads: set opens it and wakes one waiter, and a waitOne that gets
 * through closes it again, so a set with no waiter lets the next waitOne pass at once.
 */
package androidx.concurrent;

/**
 * 同步类
 * <p>
 * 先通知 等待线程之继续执行
 * 没有等待线程则等待通知
 * <p>
 */
public class AutoResetEvent {
    private boolean open = false;

    public AutoResetEvent() {}

    public AutoResetEvent(final boolean open) {
        this.open = open;
    }

    public void reset() {
        open = false;
    }

    public void set() {
        synchronized (this) {
            open = true;
            notify();
        }
    }

    public void waitOne() throws InterruptedException {
        synchronized (this) {
            while (!open) wait();
            open = false;
        }
    }

    public void waitOne(final long millis) throws InterruptedException {
        long interval;
        synchronized (this) {
            long time = System.currentTimeMillis();
            while (!open) {
                wait(millis);
                // Elapsed time counts from entry; once the timeout has passed the loop ends and
                // the event is closed even if set was never called.
                interval = System.currentTimeMillis() - time;
                if (interval >= millis) {
                    break;
                }
            }
            open = false;
        }
    }
}
