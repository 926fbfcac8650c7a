package com.welvalio.door.util;

import android.text.TextUtils;

import androidx.util.IterableUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.dbflow.DbFlowUtils;
import com.welvalio.door.db.table.DoorModel;
import com.welvalio.door.db.table.DoorModelTable;
import com.welvalio.door.model.Comm;
import com.welvalio.door.model.Device;
import com.welvalio.door.model.Door;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The doors of the legacy community (CommunityUtils's Comm), kept in the DoorModel table with a
 * weight that counts their opens, so the notification offers the most used ones. A door opens
 * online through DeviceUtils: its module's device id is the device code.
 */
public final class DoorUtils {

    /**
     * The notification has three door cards.
     */
    private static final int RECENT_DOORS = 3;

    private DoorUtils() {
        throw new AssertionError();
    }

    public static void clearRecentDoors() {
        Delete.tables(DoorModel.class);
    }

    /**
     * Reports the door's result of an open sent under this sequence (a scanned door QR code).
     */
    public static void fetchOpenDoorResult(final String sequence) {
        DeviceUtils.result(sequence);
    }

    /**
     * The current community's kept doors, most opened first, at most three.
     */
    public static Collection<Door> getRecentDoors() {
        final String communityId = CommunityUtils.getCommunityId();
        if (communityId == null) return Collections.emptyList();
        final List<DoorModel> models = DbFlowUtils.list(DoorModel.class, DoorModelTable.communityId, communityId);
        Collections.sort(models, (a, b) -> Long.compare(b.getWeight(), a.getWeight()));
        return IterableUtils.convert(models.subList(0, Math.min(RECENT_DOORS, models.size())), DoorUtils::toDoor);
    }

    /**
     * Keeps the doors of the current Comm: those kept before keep their weight, and those it no
     * longer lists are dropped.
     */
    public static void loadRecentDoors() {
        final Comm comm = CommunityUtils.getCurrentComm();
        if (comm == null) return;
        final ModelAdapter<DoorModel> adapter = FlowManager.getModelAdapter(DoorModel.class);
        final List<DoorModel> dropped = DbFlowUtils.list(DoorModel.class, DoorModelTable.communityId, comm.getCommunityId());
        for (final Door door : comm.getDoorList()) {
            DoorModel model = IterableUtils.find(dropped, m -> TextUtils.equals(door.getDoorId(), m.getDoorId()));
            if (model == null) {
                model = new DoorModel();
                model.setCommunityId(comm.getCommunityId());
                model.setDoorId(door.getDoorId());
            } else {
                dropped.remove(model);
            }
            model.setDoorDeviceId(door.getDoorDeviceId());
            model.setDoorName(door.getDoorName());
            model.setFullNodeName(door.getFullNodeName());
            model.setLeaseEndTime(door.getLeaseEndTime());
            adapter.save(model);
        }
        adapter.deleteAll(dropped);
    }

    /**
     * Opens a kept door (the notification's cards); an unknown id does nothing.
     */
    public static void open(final String doorId, final Runnable callback) {
        final DoorModel model = DbFlowUtils.single(DoorModel.class, DoorModelTable.doorId, doorId);
        if (model != null) {
            open(toDoor(model), callback);
        }
    }

    /**
     * Counts the open on the kept door, then opens it online.
     */
    public static void open(final Door door, final Runnable callback) {
        final DoorModel model = DbFlowUtils.single(DoorModel.class, DoorModelTable.doorId, door.getDoorId());
        if (model != null) {
            model.setWeight(model.getWeight() + 1);
            FlowManager.<DoorModel>getModelAdapter(DoorModel.class).save(model);
        }
        DeviceUtils.open(new Device().setId(door.getDoorDeviceId()).setName(door.getDoorName()).setAddress(door.getFullNodeName()), callback);
    }

    private static Door toDoor(final DoorModel model) {
        final Door door = new Door();
        door.setDoorId(model.getDoorId());
        door.setDoorDeviceId(model.getDoorDeviceId());
        door.setDoorName(model.getDoorName());
        door.setFullNodeName(model.getFullNodeName());
        door.setLeaseEndTime(model.getLeaseEndTime());
        return door;
    }
}
