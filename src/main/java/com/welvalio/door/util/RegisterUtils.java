/*
 * Holds the state of a room registration flow and the display rules for its applications. The
 * Register object, the current config, and the current image type and index are kept in Memory
 * under fixed keys. Two static lists track the building path: nodes is the path being picked level
 * by level, and setRoom moves it into Nodes as the chosen room's path. Room and address strings
 * are built by joining node names with "/". startCamera frames the capture area by image type, and
 * the getState methods map an application status to a color, icon and text.
 */
package com.welvalio.door.util;

import androidx.app.Memory;
import androidx.graphics.RectUtils;
import androidx.util.ArrayUtils;
import androidx.util.DisplayInfo;
import androidx.util.ListUtils;

import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterUtils;
import com.otaliastudios.cameraview.controls.Facing;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.enroll.imaging.CameraController;
import com.welvalio.door.model.Apply;
import com.welvalio.door.model.Community2;
import com.welvalio.door.model.Node2;
import com.welvalio.door.model.Register;
import com.welvalio.door.model.RegisterConfig;

import java.util.ArrayList;
import java.util.List;

public final class RegisterUtils {
    public static final int IMAGE_TYPE_LICENSE = 4;
    public static final int IMAGE_TYPE_FACE = 3;
    public static final int IMAGE_TYPE_CARD_FRONT = 2;
    public static final int IMAGE_TYPE_CARD_BACK = 1;
    private static final String KEY_REGISTER = "KEY_REGISTER";
    private static final String KEY_APPLY_PREVIOUS_MOBILE = "KEY_APPLY_PREVIOUS_MOBILE";
    private static final String KEY_REGISTER_PREVIOUS_MOBILE = "KEY_REGISTER_PREVIOUS_MOBILE";
    private static final String KEY_CURRENT_IMAGE_TYPE = "KEY_CURRENT_IMAGE_TYPE";
    private static final String KEY_CURRENT_IMAGE_INDEX = "KEY_CURRENT_IMAGE_INDEX";
    private static final String KEY_CURRENT_SETTING = "KEY_CURRENT_SETTING";
    /**
     * Path being chosen right now: entry i is the node picked at level i below the community.
     */
    private static final List<Node2> nodes = new ArrayList<>();
    /**
     * Path of the room already chosen. setRoom fills it from nodes, and getRoomPath, getAddress
     * and getRoomId read it.
     */
    private static final List<Node2> Nodes = new ArrayList<>();

    public static Register getRegister() {
        // Memory.get is given Register::new as the supplier for when nothing is stored. The
        // setters below change the returned object in place instead of storing it again.
        return Memory.get(KEY_REGISTER, Register::new);
    }

    public static void setRegister(Register register) {
        Memory.put(KEY_REGISTER, register);
    }

    /**
     * Resets the flow's Memory entries and both node lists. The two saved mobile numbers are left
     * as they are.
     */
    public static void clear() {
        Memory.remove(KEY_REGISTER);
        Memory.remove(KEY_CURRENT_SETTING);
        Memory.remove(KEY_CURRENT_IMAGE_INDEX);
        Memory.remove(KEY_CURRENT_IMAGE_TYPE);
        Nodes.clear();
        nodes.clear();
    }

    public static String getCommunityId() {
        return getRegister().getCommunityId();
    }

    public static String getCommunity() {
        return getRegister().getCommunity();
    }

    public static void setCommunity(Community2 community) {
        Register register = getRegister();
        // Both the name and the id are written onto the Register returned by getRegister(),
        // without a separate put.
        register.setCommunity(community.getName());
        register.setCommunityId(community.getId());
    }

    public static String getRoleName() {
        return getRoleName(getRole());
    }

    /**
     * Codes 1, 2 and 3 map to the RoomRole constant names. Any other code, including 0, returns an
     * empty string.
     */
    public static String getRoleName(int role) {
        switch (role) {
            case 1:
                return RoomRole.产权人.name();
            case 2:
                return RoomRole.家庭成员.name();
            case 3:
                return RoomRole.承租人.name();
        }
        return "";
    }

    public static String getPreNodeId(int index) {
        // Level 0 has no node above it, so the community id serves as its parent. For index 2 the
        // parent is nodes.get(1).
        return index == 0 ? getCommunityId() : nodes.get(index - 1).getId();
    }

    public static StringBuilder getNodePath(int index) {
        return getNodePath(nodes, index);
    }

    /**
     * Joins the names of the first index nodes, putting "/" only between them. For names [A, B, C]
     * and index 2 the result is "A/B". Index 0 gives an empty builder. The result is a
     * StringBuilder so that callers can insert a prefix.
     */
    public static StringBuilder getNodePath(List<Node2> nodes, int index) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < index; i++) {
            builder.append(nodes.get(i).getName());
            if (i < index - 1) {
                builder.append("/");
            }
        }
        return builder;
    }

    public static void addNode(int index, Node2 node) {
        // The local variable shadows the field so the code below works on the static in-progress
        // list.
        List<Node2> nodes = RegisterUtils.nodes;
        // The new node is appended after this call, so it lands at position index only when
        // exactly index entries remain.
        ListUtils.removeFrom(nodes, index);
        nodes.add(node);
    }

    public static CharSequence getRoomPath() {
        // Returns an empty string when no room path is stored, rather than building an empty path.
        return Nodes.isEmpty() ? "" : getNodePath(Nodes, Nodes.size());
    }

    public static CharSequence getAddress() {
        // Two inserts at position 0 put the community first. For community "X" and path "1/2" the
        // result is "X/1/2". With an empty Nodes the result is "X/".
        return getNodePath(Nodes, Nodes.size()).insert(0, "/").insert(0, getCommunity());
    }

    public static RegisterConfig getCurrentSetting() {
        return Memory.get(KEY_CURRENT_SETTING, RegisterConfig::new);
    }

    public static void setCurrentSetting(RegisterConfig setting) {
        Memory.put(KEY_CURRENT_SETTING, setting);
    }

    public static int getCurrentImageType() {
        // Falls back to IMAGE_TYPE_LICENSE when no type has been set. -1 is the fallback for the
        // image index below.
        return Memory.get(KEY_CURRENT_IMAGE_TYPE, IMAGE_TYPE_LICENSE);
    }

    public static void setCurrentImageType(int type) {
        Memory.put(KEY_CURRENT_IMAGE_TYPE, type);
    }

    public static int getCurrentImageIndex() {
        return Memory.get(KEY_CURRENT_IMAGE_INDEX, -1);
    }

    public static void setCurrentImageIndex(int index) {
        Memory.put(KEY_CURRENT_IMAGE_INDEX, index);
    }

    public static String getPreviousMobile() {
        // The previous mobile numbers use Memory.save and restore under their own keys, separate
        // from the put and get entries that clear() removes.
        return Memory.restore(KEY_REGISTER_PREVIOUS_MOBILE);
    }

    public static void setPreviousMobile(String mobile) {
        Memory.save(KEY_REGISTER_PREVIOUS_MOBILE, mobile);
    }

    public static int getRole() {
        return getRegister().getRole();
    }

    public static void setRole(int roleIndex) {
        // Takes a position in RoomRole, not a role code. Index 0 stores code 1. An index outside
        // 0..2 throws ArrayIndexOutOfBoundsException.
        getRegister().setRole(RoomRole.values()[roleIndex].getCode());
    }

    public static String getRoomId() {
        // The room id is the id of the last node in the chosen path, or an empty string when there
        // is none.
        return Nodes.isEmpty() ? "" : Nodes.get(Nodes.size() - 1).getId();
    }

    public static void clearNodes() {
        Nodes.clear();
        nodes.clear();
    }

    public static void startCamera(Router router) {
        // The frame spans 80% of the screen width and is centred horizontally. On a
        // 1080-pixel-wide screen, w is 864 and l is 108.
        float w = DisplayInfo.getWidth() * 0.8f;
        float l = (DisplayInfo.getWidth() - w) / 2;
        switch (getCurrentImageType()) {
            case IMAGE_TYPE_CARD_FRONT:
            case IMAGE_TYPE_CARD_BACK: {
                // Card height is the width divided by 1.574074, with the top at 20% of the screen
                // height. A width of 864 gives a height of about 548.9.
                float h = w / 1.574074f;
                float t = DisplayInfo.getHeight() * 0.2f;
                RouterUtils.pushController(router, new CameraController()
                        .setBounds(RectUtils.from(l, t, DisplayInfo.getWidth() - l, t + h)));
                break;
            }
            case IMAGE_TYPE_FACE: {
                // The face frame is square, starts at 15% of the screen height and uses the front
                // camera. IMAGE_TYPE_LICENSE has no case here, so no camera is opened for it.
                float h = w;
                float t = DisplayInfo.getHeight() * 0.15f;
                RouterUtils.pushController(router, new CameraController()
                        .setFacing(Facing.FRONT)
                        .setBounds(RectUtils.from(l, t, DisplayInfo.getWidth() - l, t + h)));
                break;
            }
        }
    }

    public static void setRoom(Node2 node) {
        // The in-progress path becomes the room's path and nodes is emptied, so a new selection
        // starts from the community level.
        Nodes.clear();
        Nodes.addAll(nodes);
        nodes.clear();
        Register register = getRegister();
        register.setRoom(node.getName());
        register.setRoomId(node.getId());
    }

    public static int getStateColor(Apply apply) {
        // Statuses 0, 1 and 4 share the refused look and 5 is the cancelled look. Any other status
        // falls through to the reviewing look. The same grouping is used by the next four methods.
        switch (apply.getStatus()) {
            case 0:
            case 1:
            case 4:
                return 0xFFFC6966;
            case 5:
                return 0xFFE8E8E8;
        }
        return 0xFF5370E4;
    }

    public static int getStateTextColor(Apply apply) {
        switch (apply.getStatus()) {
            case 5:
                return 0xFF999999;
        }
        return 0xFFFFFFFF;
    }

    public static int getStateIcon(Apply apply) {
        switch (apply.getStatus()) {
            case 0:
            case 1:
            case 4:
                return R.drawable.apply_refused;
            case 5:
                return R.drawable.apply_canceled;
        }
        return R.drawable.apply_reviewing;
    }

    public static String getStateName(Apply apply) {
        switch (apply.getStatus()) {
            case 0:
            case 1:
            case 4:
                // One character per line, so the label reads top to bottom.
                return "不\n通\n过";
            case 5:
                return "已\n撤\n回";
        }
        return "审\n核\n中";
    }

    public static String getStateText(Apply apply) {
        switch (apply.getStatus()) {
            case 0:
            case 1:
            case 4:
                return "您的申请审核不通过";
            case 5:
                return "您的申请已撤回";
        }
        return "您的申请正在审核中";
    }

    public static String getResultText(Apply apply) {
        // result is a comma-separated list of reason codes, and each known code adds one line. For
        // "1,2" the text is the unclear-ID line followed by the wrong-mobile line. Code "0" adds
        // the free-text reason, and any other code adds nothing.
        return ArrayUtils.aggregate(apply.getResult().split(","), new StringBuilder(), (builder, code) -> {
            switch (code) {
                case "4":
                    builder.append("没有此住户\n");
                    break;
                case "3":
                    builder.append("合同内容有误\n");
                    break;
                case "2":
                    builder.append("手机号码有误\n");
                    break;
                case "1":
                    builder.append("身份证信息不清晰\n");
                    break;
                case "0":
                    builder.append(apply.getReason() + "\n");
                    break;
            }
            return builder;
        }).toString();
    }

    public static String getApplyMobile() {
        return Memory.restore(KEY_APPLY_PREVIOUS_MOBILE);
    }

    public static void setApplyMobile(String mobile) {
        Memory.save(KEY_APPLY_PREVIOUS_MOBILE, mobile);
    }

    /**
     * Declaration order matters, because setRole turns a position in values() into a code.
     */
    public enum RoomRole {
        产权人(1),
        家庭成员(2),
        承租人(3),
        ;

        private final int code;

        RoomRole(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
