/*
 * Exercises DoorModel persistence through DBFlow's model adapter under Robolectric. Each test
 * builds rows with the door helper and writes them with save, insert or delete. It reads them back
 * by door id through a DoorModelTable column and compares every field with assertSameDoor. setUp
 * initialises FlowManager before each test, so the adapter and the SQLite query builder have a
 * database to work against.
 */
package com.welvalio.door.db.table;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The recent-doors store: DoorModel rows written and read back through the hand-kept DoorModelTable.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorModelTableTest {

    /**
     * Fetched fresh in setUp after FlowManager is initialised; both tests write through it.
     */
    private ModelAdapter<DoorModel> adapter;

    @Before
    public void setUp() {
        // Must run before getModelAdapter, since the adapter is looked up from the initialised
        // FlowManager.
        FlowManager.init(FlowConfig.builder(RuntimeEnvironment.getApplication()).build());
        adapter = FlowManager.getModelAdapter(DoorModel.class);
    }

    /**
     * Every door shares community c1 and one lease end. The device id and full node name derive
     * from the arguments, so door("d1", "East gate") gets dev-d1 and Block 1/East gate. Id and
     * weight stay at their defaults.
     */
    private static DoorModel door(final String doorId, final String name) {
        final DoorModel door = new DoorModel();
        door.setCommunityId("c1");
        door.setDoorDeviceId("dev-" + doorId);
        door.setDoorId(doorId);
        door.setDoorName(name);
        door.setFullNodeName("Block 1/" + name);
        door.setLeaseEndTime("2030-01-01");
        return door;
    }

    /**
     * querySingle gives null when no row has this door id, and the delete test relies on that.
     */
    private static DoorModel read(final String doorId) {
        return SQLite.select().from(DoorModel.class).where(DoorModelTable.doorId.eq(doorId)).querySingle();
    }

    /**
     * Compares the id and the weight as well, so a save that wrote a new row or dropped a field
     * fails here.
     */
    private static void assertSameDoor(final DoorModel expected, final DoorModel actual) {
        assertEquals(expected.getId(), actual.getId());
        assertEquals(expected.getCommunityId(), actual.getCommunityId());
        assertEquals(expected.getDoorDeviceId(), actual.getDoorDeviceId());
        assertEquals(expected.getDoorId(), actual.getDoorId());
        assertEquals(expected.getDoorName(), actual.getDoorName());
        assertEquals(expected.getFullNodeName(), actual.getFullNodeName());
        assertEquals(expected.getLeaseEndTime(), actual.getLeaseEndTime());
        assertEquals(expected.getWeight(), actual.getWeight());
    }

    @Test
    public void saveInsertsANewDoorThenUpdatesItsOwnRow() {
        final DoorModel east = door("d1", "East gate");
        final DoorModel west = door("d2", "West gate");
        assertTrue(adapter.save(east));
        assertTrue(adapter.save(west));
        // After a save with no id set, the adapter has written the generated row id back onto the
        // model, and each row gets its own.
        assertTrue(east.getId() > 0);
        assertNotEquals(east.getId(), west.getId());

        // Changing the weight and name and clearing the lease end, then saving again, must rewrite
        // east's own row rather than add a third.
        east.setWeight(7);
        east.setDoorName("East gate 2");
        east.setLeaseEndTime(null);
        assertTrue(adapter.save(east));

        // Two rows, not three, shows that the second save of east was an update.
        assertEquals(2, SQLite.selectCountOf().from(DoorModel.class).longValue());
        assertSameDoor(east, read("d1"));
        assertSameDoor(west, read("d2"));
    }

    @Test
    public void insertKeepsAGivenIdAndDeleteRemovesOnlyThatRow() {
        final DoorModel door = door("d3", "North gate");
        door.setId(42);
        door.setWeight(3);
        // insert returns the row id, and with 42 preset it returns 42, so an explicit id is kept
        // as given.
        assertEquals(42, adapter.insert(door));
        assertSameDoor(door, read("d3"));

        final DoorModel other = door("d4", "South gate");
        adapter.insert(other);
        assertTrue(adapter.delete(door));
        // The row is already gone, so a second delete of the same model returns false.
        assertFalse(adapter.delete(door));
        assertNull(read("d3"));
        // The other row is untouched by either delete.
        assertSameDoor(other, read("d4"));
    }
}
