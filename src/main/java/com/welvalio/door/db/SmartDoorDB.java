/*
 * Declares the DBFlow database, by name and schema version, that DoorModel's table registers with.
 */
package com.welvalio.door.db;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = SmartDoorDB.NAME, version = SmartDoorDB.VERSION)
public class SmartDoorDB {

    public static final String NAME = "SmartDoorDB-RTW";

    public static final int VERSION = 3;

}
