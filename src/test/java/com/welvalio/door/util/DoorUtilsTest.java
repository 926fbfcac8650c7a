/*
 * Feeds communities into CommunityUtils and DoorUtils and checks the ordered recent-door list that
 * DoorUtils builds from the DoorModel table. comm saves a community as current and reloads the
 * recent doors. opened writes a weight straight into a stored row, and recentIds reads the order
 * back. Tests call comm first, so the rows exist before opened looks them up.
 */
package com.welvalio.door.util;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.welvalio.door.db.table.DoorModel;
import com.welvalio.door.db.table.DoorModelTable;
import com.welvalio.door.model.Comm;
import com.welvalio.door.model.Door;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The notification's recent doors: the current community's doors kept in the SQLite store and read
 * back most opened first.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorUtilsTest {

    @Before
    public void setUp() {
        // The store must be initialised before DoorUtils or the adapter touch it.
        FlowManager.init(FlowConfig.builder(RuntimeEnvironment.getApplication()).build());
    }

    /**
     * Device id and full node name derive from the arguments, so door("d2", "West") gives dev-d2
     * and Block 1/West, the values checked later.
     */
    private static Door door(final String id, final String name) {
        final Door door = new Door();
        door.setDoorId(id);
        door.setDoorDeviceId("dev-" + id);
        door.setDoorName(name);
        door.setFullNodeName("Block 1/" + name);
        door.setLeaseEndTime("2030-01-01");
        return door;
    }

    /**
     * Reloads right after saving, so the store reflects this door list before anything is read.
     */
    private static void comm(final String id, final Door... doors) {
        final Comm comm = new Comm();
        comm.setCommunityId(id);
        comm.setDoorList(Arrays.asList(doors));
        CommunityUtils.saveCurrentComm(comm);
        DoorUtils.loadRecentDoors();
    }

    /**
     * Sets a kept door's open count, as that many opens would.
     */
    private static void opened(final String doorId, final long times) {
        final ModelAdapter<DoorModel> adapter = FlowManager.getModelAdapter(DoorModel.class);
        // Finds the row made by comm. The door must already have been loaded, or there is no model
        // to set.
        final DoorModel model = SQLite.select().from(DoorModel.class).where(DoorModelTable.doorId.eq(doorId)).querySingle();
        model.setWeight(times);
        adapter.save(model);
    }

    /**
     * Reduces the recent doors to their ids in the order DoorUtils returns them.
     */
    private static List<String> recentIds() {
        final List<String> ids = new ArrayList<>();
        for (final Door door : DoorUtils.getRecentDoors()) ids.add(door.getDoorId());
        return ids;
    }

    @Test
    public void theThreeMostOpenedDoorsAreReadBack() {
        // Four doors but three places. With weights d2 5, d4 3, d1 1 and d3 0, d3 is left out.
        comm("c1", door("d1", "East"), door("d2", "West"), door("d3", "North"), door("d4", "South"));
        opened("d2", 5);
        opened("d4", 3);
        opened("d1", 1);

        assertEquals(Arrays.asList("d2", "d4", "d1"), recentIds());
        // The top door comes back with every field taken from its row.
        final Door west = DoorUtils.getRecentDoors().iterator().next();
        assertEquals("dev-d2", west.getDoorDeviceId());
        assertEquals("West", west.getDoorName());
        assertEquals("Block 1/West", west.getFullNodeName());
        assertEquals("2030-01-01", west.getLeaseEndTime());
    }

    @Test
    public void reloadKeepsCountsTakesNewNamesAndDropsDoorsNoLongerListed() {
        comm("c1", door("d1", "East"), door("d2", "West"), door("d3", "North"));
        opened("d2", 5);
        opened("d3", 2);

        // d2, the most opened, is gone from the new list, so only d3 (2) and d1 (0) remain. d3
        // keeps its count while taking the new name.
        comm("c1", door("d1", "East"), door("d3", "North gate"));
        assertEquals(Arrays.asList("d3", "d1"), recentIds());
        assertEquals("North gate", DoorUtils.getRecentDoors().iterator().next().getDoorName());

        // another community's doors are its own
        comm("c2", door("d9", "Gate"));
        // Only c2's door shows for c2. Switching back restores c1's order, so c1's counts survived
        // the switch.
        assertEquals(Arrays.asList("d9"), recentIds());
        comm("c1", door("d1", "East"), door("d3", "North gate"));
        assertEquals(Arrays.asList("d3", "d1"), recentIds());

        // After clearing, nothing is read back.
        DoorUtils.clearRecentDoors();
        assertTrue(DoorUtils.getRecentDoors().isEmpty());
    }
}
