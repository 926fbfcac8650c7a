/*
 * Non-instantiable class; its private constructor throws AssertionError on any call.
 */
package androidx.net;

/**
 * 定义基本的Mime类型
 *
 */
public final class MimeTypes {

    private MimeTypes() {
        throw new AssertionError();
    }
}
