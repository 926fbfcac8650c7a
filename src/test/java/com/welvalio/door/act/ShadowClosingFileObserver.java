/*
 * Replaces the FileObserver shadow with one whose stopWatching first does the shadow's own work,
 * then closes the WatchService kept in the shadow's private watchService field, reached by
 * reflection. An IOException from the close is dropped, since the observer has already stopped
 * watching.
 */
package com.welvalio.door.act;

import android.os.FileObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFileObserver;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.WatchService;

/**
 * Robolectric's FileObserver takes an inotify instance of the machine for each observer and keeps
 * it after stopWatching. DoorApp's anti-tamper observers are made anew on each start of the app,
 * that is each test, and would use up the user's instances; here a stopped observer gives its
 * instance back, as a stopped one on a device does.
 */
@Implements(FileObserver.class)
public class ShadowClosingFileObserver extends ShadowFileObserver {
    @Implementation
    @Override
    protected void stopWatching() {
        super.stopWatching();
        try {
            ReflectionHelpers.<WatchService>getField(this, "watchService").close();
        } catch (final IOException ignored) {
        }
    }
}
