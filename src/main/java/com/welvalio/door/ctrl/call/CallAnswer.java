package com.welvalio.door.ctrl.call;

// 接听状态(-1:预览, 0:未接听, 1:远程开门, 2:拒绝接听, 3:忽略, 4:已被室内机接听)
public class CallAnswer {

    /**
     * Values are plain ints, not an enum; -1 marks a preview, so 0 is not the lowest value.
     */
    public static final int Preview = -1;               // 预览
    public static final int None = 0;                   // 未接听
    public static final int Open = 1;                   // 远程开门
    public static final int Refuse = 2;                 // 拒绝接听
    public static final int Ignore = 3;                 // 忽略
    public static final int ByOther = 4;                // 已被室内机接听
}
