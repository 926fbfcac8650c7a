/*
 * Builds the home menu list from the current community's menu bitmask and orders it by a
 * per-community saved order. getMenus caches the result of reload through Memory.restore, and
 * clear deletes that cache so the next call rebuilds it. saveIndices records the current order as
 * option values keyed by community id, and reload later reads it back to sort. getHomeMenus caps
 * the home screen at eight entries, with a More entry in the last slot.
 */
package com.welvalio.door.util;

import androidx.app.Memory;
import androidx.util.ArrayUtils;
import androidx.util.ListUtils;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.home.MenuOpts;
import com.welvalio.door.model.Menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class MenuUtils {

    private static final String KEY_MENU_INDICES = "KEY_MENU_INDICES";
    private static final String KEY_APP_MENUS = "KEY_APP_MENUS";

    public static List<Menu> getMenus() {
        return Memory.restore(KEY_APP_MENUS, MenuUtils::reload);
    }

    public static void clear() {
        Memory.delete(KEY_APP_MENUS);
    }

    public static void clearIndices() {
        Memory.delete(KEY_MENU_INDICES);
    }

    public static List<Menu> reload() {
        // Each menu below is added only when its option bit is set in this value; User Center is
        // always added, and Authorization also requires the main server.
        int menuSetting = Community2Utils.getCurrentConfig().getMenus();
        List<Menu> menus = new ArrayList<>();

        if (MenuOpts.has(menuSetting, MenuOpts.Post)) {
            menus.add(new Menu(MenuOpts.Post, R.string.post, R.drawable.home_menu_posters, AppHelper.hasNewPosts()));
        }

        if (MenuOpts.has(menuSetting, MenuOpts.Appointment)) {
            Menu menuAppts = new Menu(MenuOpts.Appointment, R.string.appointment,
                    R.drawable.home_menu_apmts);
            menus.add(menuAppts);
        }

        if (MenuOpts.has(menuSetting, MenuOpts.CallHistory)) {
            Menu menuInCalls = new Menu(MenuOpts.CallHistory, R.string.call_history,
                    R.drawable.home_menu_incalls);
            menus.add(menuInCalls);
        }


        if (MenuOpts.has(menuSetting, MenuOpts.Face)) {
            Menu menuFaces = new Menu(MenuOpts.Face, R.string.face,
                    R.drawable.home_menu_face);

            menus.add(menuFaces);
        }

        if (MenuOpts.has(menuSetting, MenuOpts.OpenHistory)) {
            menus.add(new Menu(MenuOpts.OpenHistory, R.string.open_history,
                    R.drawable.home_menu_unlocks));
        }

        if (MenuOpts.has(menuSetting, MenuOpts.Members)) {
            Menu menuHouses = new Menu(MenuOpts.Members, R.string.members,
                    R.drawable.home_menu_members);
            menus.add(menuHouses);
        }

        menus.add(new Menu(MenuOpts.UserCenter, R.string.user_center,
                R.drawable.home_menu_mine));


        if (MenuOpts.has(menuSetting, MenuOpts.RoomSetting)) {
            menus.add(new Menu(MenuOpts.RoomSetting, R.string.room_setting,
                    R.drawable.home_menu_rooms));
        }

        if (ServerUtils.isMainServer()
                && MenuOpts.has(menuSetting, MenuOpts.Authorization)) {
            menus.add(new Menu(MenuOpts.Authorization, R.string.authorization,
                    R.drawable.home_menu_applys));
        }

        // The stored indices hold option values in the saved order for the current community; when
        // none are saved, the insertion order above is kept.
        Integer[] indices = getIndices().get(Community2Utils.getCurrentCommunityId());
        if (!ArrayUtils.isEmpty(indices)) {
            // Menus missing from the saved order sort ahead of saved ones, and Collections.sort is
            // stable, so they keep their build order. With saved order [5, 2] and an unsaved
            // option 7, the result is 7, 5, 2.
            Collections.sort(menus, (o1, o2) -> {

                int i1 = ArrayUtils.findIndex(indices, value -> value == o1.getOpt().getValue());
                int i2 = ArrayUtils.findIndex(indices, value -> value == o2.getOpt().getValue());

                if(i1 == -1 && i2 == -1) {
                    return 0;
                }

                if(i1 == -1) {
                    return -1;
                }

                if(i2 == -1) {
                    return 1;
                }

                //noinspection UnnecessaryLocalVariable
                int rst = i1 - i2;
                return rst;
            });
        }

        return menus;
    }

    public static HashMap<String, Integer[]> getIndices() {
        return Memory.restore(KEY_MENU_INDICES, HashMap::new);
    }

    public static List<Menu> getHomeMenus() {

        // A copy is made so that trimming does not change the cached list that getMenus returns.
        List<Menu> menus = new ArrayList<>(MenuUtils.getMenus());

        // 只显示8项
        if(menus.size() > 8) {
            // 显示7项加一个更多
            ListUtils.removeFrom(menus, 7);

            final Menu menuMore = new Menu(MenuOpts.More, R.string.more_func,
                    R.drawable.home_more_icon);
            menus.add(menuMore);
        }

        return menus;
    }

    public static void saveIndices(List<Menu> menus) {
        HashMap<String, Integer[]> allIndices = getIndices();

        // Each entry in the array is a menu's option value, stored in list order, and it replaces
        // any order saved earlier for the same community.
        Integer[] indices = new Integer[menus.size()];
        for (int j = 0; j < menus.size(); j++) {
            Menu menu = menus.get(j);
            indices[j] = menu.getOpt().getValue();
        }

        allIndices.put(Community2Utils.getCurrentCommunityId(), indices);
        Memory.save(KEY_MENU_INDICES, allIndices);
    }

}
