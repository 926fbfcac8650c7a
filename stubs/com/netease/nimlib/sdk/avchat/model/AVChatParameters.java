/*
 * Holds call-engine settings in one map by key; setting a key again replaces its earlier value,
 * whatever type either value has.
 */
package com.netease.nimlib.sdk.avchat.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for NetEase AVChat's {@code AVChatParameters}: engine settings by key.
 */
public class AVChatParameters {

    public static final String KEY_AUDIO_HIGH_QUALITY = "audio_high_quality";
    public static final String KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR = "audio_effect_noise_suppressor";
    public static final String KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER = "audio_effect_acoustic_echo_canceler";
    public static final String KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL = "audio_effect_automatic_gain_control";
    public static final String KEY_VIDEO_ENCODER_MODE = "video_encoder_mode";
    public static final String KEY_VIDEO_DECODER_MODE = "video_decoder_mode";
    public static final String KEY_VIDEO_ROTATE_IN_RENDING = "video_rotate_in_rending";
    public static final String KEY_VIDEO_QUALITY = "video_quality";

    private final Map<String, Object> values = new HashMap<>();

    public void setBoolean(final String key, final boolean value) {
        values.put(key, value);
    }

    public void setInteger(final String key, final int value) {
        values.put(key, value);
    }

    public void setString(final String key, final String value) {
        values.put(key, value);
    }
}
