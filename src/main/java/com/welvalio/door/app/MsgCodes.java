/*
 * Integer message codes, grouped by the section comments into blocks of ten. Every value here is
 * distinct, so a switch on the code matches exactly one constant. The sequence runs from 1 to 62
 * with gaps at 19 and 50. A new code must take an unused number, or it will be handled as whatever
 * constant already holds that value.
 */
package com.welvalio.door.app;

/**
 * 广播消息类型枚举
 */
public final class MsgCodes {
    // 1-9
    public static final int MSG_CALLEE_ACK = 1;              // 被叫方已收到呼叫信息
    public static final int MSG_CALL_CANCELED = 2;          // 主叫方取消呼叫
    public static final int MSG_CALL_HANDLED = 3;           // 呼叫请求已被处理
    public static final int MSG_CHAT_CONTROL = 4;           // 会话控制信令（关闭，挂断，静音，开门）
    public static final int MSG_CHAT_STATE = 5;             // 会话状态（连接成功，断开连接）
    public static final int MSG_CHECK_PEACE_MODE = 6;
    public static final int MSG_CLEAR_GUESTURE_ERROR = 7;   // 清理手势错误信息
    public static final int MSG_EXTRA_FROM_WECHAT = 8;      // 来自微信消息
    public static final int MSG_HANG_UP = 9;

    // 10-20
    public static final int MSG_HIDE_LOADING = 10;          // 隐藏加载提示框
    public static final int MSG_INIT_DB = 11;               // 初始化数据库
    public static final int MSG_INVALID_TOKEN = 12;         // TOKEN 过期
    public static final int MSG_NET_TIME = 13;              // 网络时间
    public static final int MSG_PERMISSION_CANCELED = 14;   // 请求权限不通过
    public static final int MSG_RECEIVE_CALL = 15;          // 收到（广播）呼叫信息
    public static final int MSG_RECEIVE_CANCEL = 16;        // 收到（广播）关闭呼叫
    public static final int MSG_RECEIVE_CHOICE = 17;        // 收到（广播）响应呼叫
    public static final int MSG_RECEIVE_CONFIRM = 18;       // 收到（广播）确认呼叫
    /**
     * This value is 20 and follows 18, so 19 is unassigned.
     */
    public static final int MSG_RECEIVE_SOS_CONFIRM = 20;   // 收到（广播）SOS 呼叫

    // 21-30
    public static final int MSG_REFRESH_BOTTOMSHEETVIEW = 21;
    public static final int MSG_REFRESH_BRAND_VIEW = 22;
    public static final int MSG_REFRESH_CARD = 23;
    public static final int MSG_REFRESH_CHOOSE = 24;        // 刷新呼叫选择
    public static final int MSG_REFRESH_COMM = 25;
    public static final int MSG_REFRESH_CONTENT = 26;       // 刷新内容
    public static final int MSG_REFRESH_ENROLLS = 27;       // 刷新报名
    public static final int MSG_REFRESH_FACES = 28;         // 刷新人脸
    public static final int MSG_REFRESH_HOMES = 29;         // 刷新房屋
    public static final int MSG_REFRESH_INDEX = 30;         // 刷新首页

    // 31-40
    public static final int MSG_REFRESH_INDOOR = 31;
    public static final int MSG_REFRESH_MEDIAS = 32;
    public static final int MSG_REFRESH_MEMBERS = 33;       // 刷新已邀请成员
    public static final int MSG_REFRESH_POSTS = 34;
    public static final int MSG_REFRESH_PROFILECTRL = 35;
    public static final int MSG_REFRESH_REPAIR = 36;
    public static final int MSG_REFRESH_SHY = 37;
    public static final int MSG_REMOVE_APPOINTMENT = 38;
    public static final int MSG_SHOW_ALERT = 39;
    public static final int MSG_SHOW_BLE_ACTIONS = 40;

    // 41-50
    public static final int MSG_SHOW_CHOOSER = 41;          // 显示呼叫选择
    public static final int MSG_SHOW_CONFIRM = 42;          // 显示确认提示框
    /**
     * This code and MSG_SHOW_TOAST (49) share the same comment but are separate values, so a
     * handler has to cover each one for both to take effect.
     */
    public static final int MSG_SHOW_INFO = 43;             // 显示 Toast 消息
    public static final int MSG_SHOW_INFORM = 44;
    public static final int MSG_SHOW_LOADING = 45;          // 显示加载提示框
    public static final int MSG_SHOW_NEW_VERSION_DIALOG = 46; // 显示更新提示
    /**
     * MSG_SHOW_NOTICE (47) and MSG_SHOW_SOS_CONFIRM (48) sit next to MSG_RECEIVE_SOS_CONFIRM (20)
     * but are distinct codes from it.
     */
    public static final int MSG_SHOW_NOTICE = 47;           // 显示呼叫提示框
    public static final int MSG_SHOW_SOS_CONFIRM = 48;      // 显示呼叫提示
    public static final int MSG_SHOW_TOAST = 49;            // 显示 Toast 消息

    // 51-60
    public static final int MSG_SWITCH_COMM = 51;           // 发送切换小区事件
    /**
     * This value is 52 and follows 51, while the last entry of the previous block is 49, so 50 is
     * unassigned.
     */
    public static final int MSG_SWITCH_MEDIA = 52;          // 切换音量
    public static final int MSG_SYNC_DATA = 53;             // 同步数据
    public static final int MSG_SELECT_COMMUNITY = 54;      // 选择小区
    public static final int MSG_SELECT_ROOM = 55;           // 选择房间
    public static final int MSG_AUTO_SUBMIT = 56;           // 自动提交
    public static final int MSG_REMOVE_APPLY = 57;           // 删除申请
    public static final int MSG_REVOKE_APPLY = 58;           // 撤销申请
    public static final int MSG_RECEIVE_OCR = 59;// ocr
    /**
     * 60 closes the 51-60 block, and the entries below continue at 61 outside the section
     * comments.
     */
    public static final int MSG_NEW_SERVER = 60;

    /**
     * Its comment matches MSG_REFRESH_FACES, but the values differ (61 and 28), so posting one
     * code does not trigger a case written for the other.
     */
    public static final int MSG_REFRESH_FACE = 61;// 刷新人脸
    public static final int MSG_OPEN_DOOR_BY_BT = 62;// 蓝牙开门
}
