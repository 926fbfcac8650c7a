package androidx.net;

/**
 * 定义异步请求的结果
 *
 */
public class AsyncResult {

    /**
     * These are plain mutable fields with chained setters. status defaults to 0, which
     * AsyncHandler treats as success.
     */
    private String content;
    private String message;
    private int status;

    public String getContent() {
        return content;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public AsyncResult setContent(final String content) {
        this.content = content;
        return this;
    }

    public AsyncResult setMessage(final String message) {
        this.message = message;
        return this;
    }

    public AsyncResult setStatus(final int status) {
        this.status = status;
        return this;
    }
}
