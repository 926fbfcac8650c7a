/*
 * Both methods use the same fixed key with Memory: the setter stores the appointment with put, and
 * the getter reads it with get, passing a null Appointment.
 */
package com.welvalio.door.util;

import androidx.app.Memory;

import com.welvalio.door.model.Appointment;

public final class ApmtUtils {
    private static final String KEY_SELECTED_APPOINTMENT = "selectedAppointment";

    public static Appointment getSelectedAppointment() {
        return Memory.get(KEY_SELECTED_APPOINTMENT, (Appointment) null);
    }

    public static void setSelectedAppointment(Appointment appointment) {
        Memory.put(KEY_SELECTED_APPOINTMENT, appointment);
    }
}
