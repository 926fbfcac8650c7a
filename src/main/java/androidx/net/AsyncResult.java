package androidx.net;

/**
 * 定义异步请求的结果
 *
 */
public class AsyncResult<T> {

    /**
     * These are plain mutable fields with chained setters. status defaults to 0, which
     * AsyncHandler treats as success. content has the type its reader needs: a String for
     * AsyncHandler here, a JSONObject in the app's com.welvalio.door.net.AsyncResult.
     */
    private T content;
    private String message;
    private int status;

    public T getContent() {
        return content;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public AsyncResult<T> setContent(final T content) {
        this.content = content;
        return this;
    }

    public AsyncResult<T> setMessage(final String message) {
        this.message = message;
        return this;
    }

    public AsyncResult<T> setStatus(final int status) {
        this.status = status;
        return this;
    }
}
