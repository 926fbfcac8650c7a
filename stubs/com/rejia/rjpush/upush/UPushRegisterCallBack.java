/*
 * Result of UPushManager.register; in this stub exactly one method runs per call.
 */
package com.rejia.rjpush.upush;

/**
 * Stand-in for the RJPush SDK's {@code UPushRegisterCallBack}: the answer to a registration with the
 * Umeng push provider.
 */
public interface UPushRegisterCallBack {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
