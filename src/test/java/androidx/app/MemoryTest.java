/*
 * Checks Memory's two tiers against Disk. put and get touch only the in-memory copy, and save also
 * writes to Disk. restore falls back from memory to Disk, remove clears only memory, and delete
 * clears both. The tests share Memory's state, so each one uses its own keys and clears what a
 * later assertion must not see.
 */
package androidx.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MemoryTest {

    @Test
    public void putStaysInMemoryWhileSaveAlsoReachesDisk() {
        Memory.put("put.key", "in memory");
        assertEquals("in memory", Memory.get("put.key"));
        // Disk has nothing under the key, so this put did not write through.
        assertNull(Disk.get("put.key"));
        Memory.remove("put.key");
        // After remove, restore finds neither a memory copy nor a disk entry, so it gives null.
        assertNull(Memory.restore("put.key"));

        Memory.save("save.key", 42);
        // save writes through, so the value 42 can be read straight from Disk.
        assertEquals(Integer.valueOf(42), Disk.get("save.key"));
        // remove drops only the memory copy: restore reads it back from disk
        Memory.remove("save.key");
        assertEquals(42, (int) Memory.restore("save.key", 0));
        // delete drops both, and the default is returned
        Memory.delete("save.key");
        assertNull(Disk.get("save.key"));
        assertEquals(7, (int) Memory.restore("save.key", 7));

        Memory.save("null.key", "x");
        // Saving null over an earlier value leaves nothing for restore to find, in memory or on
        // disk.
        Memory.save("null.key", null);
        assertNull(Memory.restore("null.key"));
    }

    @Test
    public void defaultsAndCreatedValues() {
        // a plain default is handed back but not kept
        assertEquals("d", Memory.get("default.key", "d"));
        // The default "d" was returned for that one call only, and the key stays unset.
        assertNull(Memory.get("default.key"));

        // a created value is kept, so later reads see the same object and its changes
        final List<String> created = Memory.get("created.key", ArrayList::new);
        created.add("a");
        // The second read returns the same list that already holds "a", so the supplier's fresh
        // list is not used.
        assertSame(created, Memory.get("created.key", ArrayList::new));
        assertEquals(1, Memory.<List<String>>get("created.key").size());

        final List<String> restored = Memory.restore("restored.key", ArrayList::new);
        assertSame(restored, Memory.restore("restored.key", ArrayList::new));
        // A value created through restore is kept in memory only and never reaches Disk.
        assertNull(Disk.get("restored.key"));
    }

    @Test
    public void restoreFindsTheCurrentItemFromTheSavedId() {
        // These are the items a lookup can find: the lookup maps a saved id to the matching item,
        // or to null.
        final List<String> rooms = new ArrayList<>();
        rooms.add("room-1");
        rooms.add("room-2");

        // nothing saved under the id key: no lookup, null
        assertNull(Memory.restore("current.room", "current.room.id", id -> "found " + id));

        // With "room-2" saved as the id, restore passes it to the lookup, which finds it in rooms.
        Memory.save("current.room.id", "room-2");
        final String room = Memory.restore("current.room", "current.room.id",
                id -> rooms.contains(id) ? id : null);
        assertEquals("room-2", room);
        // found once, then held in memory
        assertEquals("room-2", Memory.restore("current.room", "current.room.id", id -> null));

        // a value put in memory wins over the saved id
        Memory.put("current.room", "room-1");
        assertEquals("room-1", Memory.restore("current.room", "current.room.id", id -> id));

        // an id that matches nothing gives null
        Memory.remove("current.room");
        Memory.save("current.room.id", "room-9");
        assertNull(Memory.restore("current.room", "current.room.id", id -> rooms.contains(id) ? id : null));
        // delete clears the saved id from both memory and Disk, so no id is left behind.
        Memory.delete("current.room.id");
    }
}
