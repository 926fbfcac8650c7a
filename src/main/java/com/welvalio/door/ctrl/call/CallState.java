/*
 * Integer codes for a call's state, from idle through calling, two-way audio, switching and video,
 * plus one error code.
 */
package com.welvalio.door.ctrl.call;

// 呼叫状态
public class CallState {

    public static final int Ready = 0;                  // 空闲

    public static final int Calling = 1;                // 呼叫中
    public static final int Audio = 2;                  // 双向语音
    public static final int Switching = 3;              // 切换中
    public static final int PreVideo = 4;               // 准备切换到视频
    public static final int Video = 5;                  // 视频中

    public static final int Error = 6;                  // 异常
}
