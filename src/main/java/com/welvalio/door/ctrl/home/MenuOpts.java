/*
 * Holds bit flags that say which home menu entries are enabled. combine ORs the constants into an
 * int mask, and has checks whether a mask contains all of one constant's bits.
 */
package com.welvalio.door.ctrl.home;

import static androidx.util.ArrayUtils.aggregate;

/**
 * 菜单的开启状态
 */
public enum MenuOpts {
    Notification(0x00000001),        // 通知
    Post(0x00000002),           //寄存处
    OpenHistory(0x00000004),//开门记录
    Face(0x00000008),           //人脸
    Appointment(0x00000010),    //预约
    Member(0x00000020),         //成员
    Tenant(0x00000040),         //租户管理
    QRCode(0x00000080),         //二维码
    RandomCode(0x00000100),     //随机码
    Repair(0x00000200),         //报修
    CallHistory(0x00000400),    //通话记录
    RoomSetting(0x00000800),         //房间设置
    BlueTooth(0x00001000),      //蓝牙钥匙
    OnlineOpen(0x00002000),//在线开锁
    Authorization(0x00004000),//授权信息
    Members(0x00008000),
    More(0xFFFFFFFF),           // 更多
    UserCenter(0xFFFFFFFD),     // 个人中心
    ;

    /**
     * ORing the sixteen single bits 0x1 through 0x8000 gives 0xFFFF. More and UserCenter are not
     * part of it, so has(All, More) is false.
     */
    public static final int All = MenuOpts.combine(Notification, Post, OpenHistory,Face, Appointment, Member, Tenant, QRCode, RandomCode, Repair, CallHistory, RoomSetting, BlueTooth, OnlineOpen,Authorization,Members);

    public static int combine(final MenuOpts... opts) {
        return aggregate(opts, 0, (arg1, arg2) -> arg1 | arg2.value);
    }

    /**
     * Every bit of the option must be present. For example, has(0xA, Face) computes 0xA & 0x8 =
     * 0x8, which is true. has(x, More) is true only when x is 0xFFFFFFFF.
     */
    public static boolean has(final int flags, final MenuOpts opts) {
        return (flags & opts.value) == opts.value;
    }

    private final int value;

    MenuOpts(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
