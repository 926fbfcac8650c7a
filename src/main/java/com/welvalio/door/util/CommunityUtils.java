/*
 * Saves the legacy community list and the current community in Memory under two keys and reads the
 * current one back. clear drops both keys.
 */
package com.welvalio.door.util;

import androidx.app.Memory;

import com.welvalio.door.model.Comm;
import com.welvalio.door.model.CommList;

/**
 * The legacy API's communities (Comm, which carries its doors), kept beside Community2Utils's.
 * The current community's id is the one thing both hold: getCommunityId gives Community2Utils's
 * when it has one, and the legacy one otherwise.
 */
public final class CommunityUtils {

    private static final String KEY_COMMS = "KEY_COMMS";
    private static final String KEY_CURRENT_COMM = "KEY_CURRENT_COMM";

    private CommunityUtils() {
        // Static use only; even a reflective constructor call fails.
        throw new AssertionError();
    }

    public static void clear() {
        Memory.delete(KEY_COMMS);
        Memory.delete(KEY_CURRENT_COMM);
    }

    public static String getCommunityId() {
        final String id = Community2Utils.getCurrentCommunityId();
        // For example, if Community2Utils holds "c1", that id is returned. If it holds null, the
        // saved Comm's id is used, and with no saved Comm the answer is null.
        if (id != null) return id;
        final Comm comm = getCurrentComm();
        return comm == null ? null : comm.getCommunityId();
    }

    public static Comm getCurrentComm() {
        return Memory.restore(KEY_CURRENT_COMM, (Comm) null);
    }

    public static void saveComms(final CommList comms) {
        Memory.save(KEY_COMMS, comms);
    }

    public static void saveCurrentComm(final Comm comm) {
        Memory.save(KEY_CURRENT_COMM, comm);
    }
}
