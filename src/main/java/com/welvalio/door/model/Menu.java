/*
 * Describes one menu entry: an option value from MenuOpts, a name id, an icon id, and a flag for
 * whether the entry shows a new message.
 */
package com.welvalio.door.model;

import com.welvalio.door.ctrl.home.MenuOpts;

public class Menu {
    private int iconId;
    private int nameId;
    /**
     * Starts false; only the four-argument constructor or setNewMsg changes it.
     */
    private boolean newMsg = false;
    private MenuOpts opt;

    /**
     * Leaves newMsg at its default of false.
     */
    public Menu(MenuOpts opt, int nameId, int iconId) {
        this.opt = opt;
        this.nameId = nameId;
        this.iconId = iconId;
    }

    public Menu(MenuOpts opt, int nameId, int iconId, boolean newMsg) {
        this.opt = opt;
        this.nameId = nameId;
        this.iconId = iconId;
        this.newMsg = newMsg;
    }

    public int getIconId() {
        return iconId;
    }

    public int getNameId() {
        return nameId;
    }

    public MenuOpts getOpt() {
        return opt;
    }

    public boolean isNewMsg() {
        return newMsg;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public void setNewMsg(boolean newMsg) {
        this.newMsg = newMsg;
    }

    public void setOpt(MenuOpts opt) {
        this.opt = opt;
    }

    @Override
    public String toString() {
        // Includes opt through its own string form, so the output depends on MenuOpts.
        return "Menu{" +
                "iconId=" + iconId +
                ", nameId=" + nameId +
                ", newMsg=" + newMsg +
                ", opt=" + opt +
                '}';
    }
}
