package com.welvalio.door.act;

import com.bluelinelabs.conductor.Controller;
import com.welvalio.door.model.Server;
import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.util.ServerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program on this machine, Robolectric being the device: the stand-in community server
 * on loopback as the main server area, then MainActivity through its lifecycle. Each screen shown
 * is printed (its page, its dialogs and its texts) and saved as target/screens/N-Page.png.
 *
 * The user's part comes from -Dsteps, comma separated, done in turn: a text taps what shows it,
 * "hint=value" types the value into the field showing that hint, and "restart" closes the app and
 * starts it again with what it stored. Permission requests are allowed as they come.
 *
 * mvn -q test -Dtest=Launcher -Dsteps=跳过,查看并同意,我同意,我同意
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private final File screens = new File("target/screens");
    private int shown;
    private String last = "";

    @Test
    public void run() throws Exception {
        final CommunityServer server = CommunityServer.start(0);
        final Server main = ServerUtils.getServers().get(0);
        ServerUtils.setCurrentServer(new Server().setName(main.getName()).setUrl(server.url()).setType(main.getType()));
        System.out.println("community stand-in at " + server.url());
        try {
            ActivityController<MainActivity> app = start();
            final String steps = System.getProperty("steps", "");
            for (final String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
                System.out.println("> " + step);
                if ("restart".equals(step)) {
                    app.pause().stop().destroy();
                    app = start();
                    continue;
                }
                final int eq = step.indexOf('=');
                if (!(eq > 0 ? Host.type(app.get(), step.substring(0, eq), step.substring(eq + 1)) : Host.tap(app.get(), step))) {
                    System.out.println("  (nothing shows \"" + step + "\")");
                }
                settle(app.get());
            }
        } finally {
            server.stop();
        }
    }

    private ActivityController<MainActivity> start() throws Exception {
        final ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        settle(app.get());
        return app;
    }

    /**
     * Lets the app finish what the last step started, allowing what it asks, and shows the screen
     * when it changed.
     */
    private void settle(final MainActivity activity) throws Exception {
        do {
            Host.settle();
        } while (Host.allowRequestedPermissions(activity));

        final StringBuilder name = new StringBuilder(String.valueOf(simpleName(Host.page(activity))));
        final List<Controller> dialogs = Host.controllers(activity, true);
        final List<String> above = new ArrayList<>();
        for (final Controller dialog : dialogs.subList(Math.min(1, dialogs.size()), dialogs.size())) {
            above.add(simpleName(dialog));
        }
        if (!above.isEmpty()) name.append(" + ").append(String.join(" + ", above));
        final String screen = name + "\n  " + String.join("\n  ", Host.texts(activity));
        if (screen.equals(last)) return;
        last = screen;

        final File png = new File(screens, ++shown + "-" + simpleName(Host.page(activity)) + ".png");
        Host.photograph(activity, png);
        System.out.println("== " + screen.replaceFirst("\n", " ==\n"));
        System.out.println("  [" + png.getPath() + "]");
    }

    private static String simpleName(final Object o) {
        return null == o ? "-" : o.getClass().getSimpleName();
    }
}
