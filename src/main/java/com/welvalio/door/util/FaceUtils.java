/*
 * Keeps the face-management selection in Memory: the list of face rooms, the selected room and the
 * selected face. Selecting a room always clears the face selection. removeSelectedFace removes the
 * face from the selected room's own list in place. hasOtherFaces reports whether any room other
 * than the selected one still has faces.
 */
package com.welvalio.door.util;

import androidx.app.Memory;
import androidx.util.CollectionUtils;
import androidx.util.IterableUtils;

import com.welvalio.door.model.Face;
import com.welvalio.door.model.FaceRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class FaceUtils {

    private static final String KEY_FACES = "KEY_FACES";
    private static final String KEY_FACES_ROOM = "KEY_FACES_ROOM";
    private static final String KEY_SELECTED_FACE = "KEY_SELECTED_FACE";

    public static List<FaceRoom> getFaces() {
        return Memory.get(KEY_FACES, ArrayList::new);
    }

    public static void setFaces(List<FaceRoom> rooms) {
        Memory.put(KEY_FACES, rooms);
    }

    public static FaceRoom getSelectedRoom() {
        return Memory.get(KEY_FACES_ROOM);
    }

    public static void setSelectedRoom(FaceRoom room) {
        Memory.put(KEY_FACES_ROOM, room);
        setSelectedFace(null);
    }

    public static Face getSelectedFace() {
        return Memory.get(KEY_SELECTED_FACE);
    }

    public static void setSelectedFace(Face face) {
        Memory.put(KEY_SELECTED_FACE, face);
    }

    public static void removeSelectedFace() {
        FaceRoom room = getSelectedRoom();
        // This stops without changes when there is no room, the room has no faces, or no face is
        // selected.
        if (room == null || CollectionUtils.isEmpty(room.getFaces()))
            return;

        Face face = getSelectedFace();
        if (face == null)
            return;

        room.getFaces().remove(face);
        setSelectedFace(null);
    }

    public static boolean hasOtherFaces() {
        List<FaceRoom> rooms = getFaces();
        if (CollectionUtils.isEmpty(rooms))
            return false;

        FaceRoom selectedRoom = getSelectedRoom();
        // Rooms are matched to the selected room by id, so the selected room is skipped even when
        // a different instance is stored.
        return IterableUtils.any(rooms, t -> {
            if (selectedRoom != null && Objects.equals(t.getId(), selectedRoom.getId()))
                return false;

            return !CollectionUtils.isEmpty(t.getFaces());
        });
    }

    public static void clear() {
        Memory.remove(KEY_FACES);
        Memory.remove(KEY_FACES_ROOM);
        Memory.remove(KEY_SELECTED_FACE);
    }

}
