/*
 * Mode codes for two flows whose values overlap: REGISTER and UPLOAD_FACE are both 0, and
 * MODIFY_PWD and VALIDATE_FACE are both 2.
 */
package com.welvalio.door.app;

public final class PageModes {
    public static final int PAGE_MODE_REGISTER = 0;         // 注册账号
    public static final int PAGE_MODE_RESET_PWD = 1;        // 重置密码
    public static final int PAGE_MODE_MODIFY_PWD = 2;       // 修改密码
    public static final int PAGE_MODE_UPLOAD_FACE = 0;      // 上传人脸照片
    public static final int PAGE_MODE_VALIDATE_FACE = 2;    // 验证人脸照片
}
