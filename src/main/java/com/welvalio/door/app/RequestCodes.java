/*
 * Integer request codes, one per named request. Every value is distinct, so a result handler that
 * switches on the code finds exactly one match. The values run from 1 to 54, with 4, 43 and 51
 * left unassigned. A new code should take one of those gaps or a value above 54, because reusing a
 * number would send two requests to the same branch.
 */
package com.welvalio.door.app;

public final class RequestCodes {
    public static final int REQ_ACCESS_AUDIO = 1;
    public static final int REQ_ACCESS_AUDIO_RECORDER = 2;
    public static final int REQ_ACCESS_BLUETOOTH = 3;
    /**
     * This value is 5 and follows 3, so 4 is unassigned.
     */
    public static final int REQ_ACCESS_CAMERA = 5;
    public static final int REQ_ACCESS_CONTACTS = 6;
    public static final int REQ_ACCESS_EXTERNAL_STORAGE = 7;
    /**
     * REQ_ACCESS_LOCATION (8) and REQ_LOCATION (26) are different codes, so a handler checks each
     * one separately.
     */
    public static final int REQ_ACCESS_LOCATION = 8;
    public static final int REQ_ADD_MEMBER = 9;
    public static final int REQ_ADD_TO_BACKGROUND_APPS = 10;
    public static final int REQ_AUTHORIZATION_REFUSED = 11;
    public static final int REQ_AUTHORIZED = 12;                // 用户已授权
    public static final int REQ_AUTH_PERMISSIONS = 13;
    public static final int REQ_AUTH_ROOM = 14;
    public static final int REQ_CALL_PHONE = 15;
    public static final int REQ_CROP_IMAGE = 16;
    public static final int REQ_DELETE_ACCOUNT = 17;                // 删除账号
    public static final int REQ_DELETE_APPOINTMENT = 18;            // 删除预约可用时间段
    public static final int REQ_DELETE_APPLY = 19;                  // 删除申请
    public static final int REQ_DELETE_MEMBER = 20;             // 删除成员
    public static final int REQ_FORCE_UPDATE_APP = 21;
    public static final int REQ_FORCE_UPDATE_APP_FAILED = 22;
    public static final int REQ_HAS_DOOR_PERMISSION = 23;
    public static final int REQ_HOW_TO_PICK = 24;
    public static final int REQ_IS_RENTER = 25;
    public static final int REQ_LOCATION = 26;
    public static final int REQ_LOGIN = 27;             // 用户登录
    public static final int REQ_LOGOUT = 28;            // 用户退出
    public static final int REQ_MANAGE_UNKNOWN_APP_SOURCES = 29;    // 请求安装未知应用来源权限
    /**
     * REQ_MICROPHONE (30) is separate from REQ_ACCESS_AUDIO_RECORDER (2) and REQ_ACCESS_AUDIO (1).
     */
    public static final int REQ_MICROPHONE = 30;
    public static final int REQ_NOTIFICATION = 31;
    public static final int REQ_PERMISSION_ALL = 32;                // 请求获取所有权限
    public static final int REQ_PERMISSION_CANCELED = 33;
    public static final int REQ_PICK_CONTACT = 34;
    public static final int REQ_PICK_PICTURE = 35;
    public static final int REQ_QUIT_REGISTER_PROCCESS = 36;        // 退出注册流程
    public static final int REQ_REMOVE_FACE = 37;// 删除人脸
    public static final int REQ_REPAIR_CANCEL = 38;// 取消报修或者投诉
    public static final int REQ_REPAIR_CANCEL_DONE = 39;// 取消的报修或者投诉已经处理

    public static final int REQ_REPAIR_DONE = 40;// 报修或者投诉已经处理
    public static final int REQ_REPAIR_REMARK = 41;            // 点评
    public static final int REQ_REPAIR_ROOM = 42;
    /**
     * This value is 44 and follows 42, so 43 is unassigned.
     */
    public static final int REQ_SHOW_FACE_ACTIONS = 44;
    public static final int REQ_SKIP_MOBILE = 45;
    public static final int REQ_UNBIND_INDOOR = 46;
    public static final int REQ_UPDATE_APP = 47;
    public static final int REQ_UPDATE_APP_FAILED = 48;
    public static final int REQ_WHY_REJECT_ENROLL = 49;
    public static final int REQ_WX_UNBIND = 50;             // 解绑微信
    /**
     * This value is 52 and follows 50, so 51 is unassigned. REQ_REVOKE_APPLY (52) and
     * REQ_DELETE_APPLY (19) are also distinct codes.
     */
    public static final int REQ_REVOKE_APPLY = 52;                  // 撤销
    public static final int REQ_REGISTER_SKIP_FACE = 53;                  // 跳过录入人脸
    /**
     * This is the highest value, 54. Unlike the other REQ_ACCESS codes, it sits outside the 1-8
     * run at the top.
     */
    public static final int REQ_ACCESS_FACE = 54;
}
