package com.welvalio.door.util;

import androidx.Action2;
import androidx.app.Memory;
import androidx.content.res.AssetUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bluelinelabs.conductor.Controller;
import com.welvalio.door.ctrl.auth.BeijingController;
import com.welvalio.door.ctrl.auth.WelcomeController;
import com.welvalio.door.model.Server;

import java.util.ArrayList;
import java.util.List;

/**
 * The server areas the app can work with, listed in the asset servers.json as
 * [{"name", "url", "type"}], and the one chosen. Every request goes to the chosen area's url.
 */
public final class ServerUtils {
    private static final String KEY_CURRENT_SERVER = "KEY_CURRENT_SERVER";

    /**
     * Type of the main area, the only one with WeChat, guests and the Authorization menu.
     */
    private static final int MAIN_TYPE = 1;

    private static List<Server> _servers;

    /**
     * Base of every request path, ending in "/"; "" while no area is known.
     */
    public static String getCurrentBaseUrl() {
        final Server server = getCurrentServer();
        return null == server ? "" : server.getUrl();
    }

    /**
     * The chosen area, or the first listed one (the main area) until one is chosen.
     */
    public static Server getCurrentServer() {
        final Server server = Memory.restore(KEY_CURRENT_SERVER, (Server) null);
        if (null != server) return server;

        final List<Server> servers = getServers();
        return servers.isEmpty() ? null : servers.get(0);
    }

    public static void setCurrentServer(final Server server) {
        Memory.save(KEY_CURRENT_SERVER, server);
    }

    /**
     * The login entry of the area: WelcomeController on the main area, BeijingController
     * elsewhere. They swap on message 60 when the area changes.
     */
    public static Controller getRootController() {
        return isMainServer() ? new WelcomeController() : new BeijingController();
    }

    public static String getServerName() {
        final Server server = getCurrentServer();
        return null == server ? "" : server.getName();
    }

    /**
     * A copy, so a caller may clear and refill it.
     */
    public static synchronized List<Server> getServers() {
        if (null == _servers) {
            final List<Server> servers = read();
            _servers = null == servers ? new ArrayList<>() : servers;
        }

        return new ArrayList<>(_servers);
    }

    public static boolean isMainServer() {
        final Server server = getCurrentServer();
        return null != server && MAIN_TYPE == server.getType();
    }

    /**
     * Reads the list again; the callback gets false and null when it can't be read, and the
     * known list stays.
     */
    public static void loadServers(final Action2<Boolean, List<Server>> callback) {
        final List<Server> servers = read();
        if (null != servers) {
            synchronized (ServerUtils.class) {
                _servers = servers;
            }
        }

        try {
            callback.call(null != servers, null == servers ? null : new ArrayList<>(servers));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static List<Server> read() {
        return AssetUtils.open("servers.json", stream -> JSON.parseObject(stream, new TypeReference<List<Server>>() {
        }.getType()), null);
    }
}
