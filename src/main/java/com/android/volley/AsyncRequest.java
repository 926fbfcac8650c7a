/*
 * Wraps AsyncTask so that doInBackground gives doWork one RequestFuture made per instance.
 * onPostExecute then passes the result to the callback unless the task or that future was
 * cancelled.
 */
package com.android.volley;

import android.os.AsyncTask;

import androidx.Action;

import com.android.volley.toolbox.RequestFuture;

/**
 * 异步按照
 *      获取工作对象
 *      doWork
 *
 *      onPreExecute();
 *      Result result = doInBackground(Params... params);
 *      onPostExecute(result);
 */
public abstract class AsyncRequest<Params, Progress, Result, Future> extends AsyncTask<Params, Progress, Result> {
    protected final String TAG = this.getClass().getSimpleName();

    private final Action<Result> callback;
    /**
     * Shared by doWork, onCancelled and onPostExecute; an AsyncTask runs only once, so one future
     * per instance is enough.
     */
    private final RequestFuture<Future> future;

    protected AsyncRequest(final Action<Result> callback) {
        this.callback = callback;
        this.future = RequestFuture.newFuture();
    }

    /**
     * 运行的工作
     * @param future 需要在定义请求时候，绑定当前的 future
     * @param params task params
     * @return task返回直
     */
    protected abstract Result doWork(final RequestFuture<Future> future, final Params... params);

    @Override
    protected Result doInBackground(Params... params) {
        return doWork(future, params);
    }

    @Override
    protected void onCancelled() {
        // Cancels the future only while it is still pending and leaves a finished or already
        // cancelled one alone.
        if (!future.isCancelled() && !future.isDone()) {
            future.cancel(true);
        }
    }

    @Override
    protected void onCancelled(Result result) {
        // Sends a cancelled run through onPostExecute, whose isCancelled check then drops the
        // result without calling back.
        onPostExecute(result);
    }

    @Override
    protected void onPostExecute(final Result result) {
        if (isCancelled() || future.isCancelled()) {
            return;
        }

        // A null callback is allowed; anything it throws is printed rather than raised on the main
        // thread.
        if (callback != null) {
            try {
                callback.call(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
