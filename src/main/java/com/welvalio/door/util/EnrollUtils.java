/*
 * Holds the state of an enrollment flow as static helpers and maps coded form values to display
 * labels. It keeps the current community, enroll, image type, image index and enroll list under
 * Memory keys, and it keeps the chosen hierarchy nodes in a static list. startCamera reads the
 * current image type to size and open a capture frame. getNodePath, getPreNodeId and getRoomNode
 * read the node list, which addNode builds one level at a time. The get*Status, getCareer and
 * similar lookups all go through getArrayByIndexStr, each with its own array and index offset.
 */
package com.welvalio.door.util;

import android.text.TextUtils;

import androidx.app.Memory;
import androidx.graphics.RectUtils;
import androidx.util.DateUtils;
import androidx.util.DisplayInfo;
import androidx.util.IntegerUtils;
import androidx.util.ListUtils;
import androidx.util.StringUtils;

import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterUtils;
import com.otaliastudios.cameraview.controls.Facing;
import com.welvalio.door.ctrl.enroll.imaging.CameraController;
import com.welvalio.door.model.Community;
import com.welvalio.door.model.Enroll;
import com.welvalio.door.model.EnrollNode;
import com.welvalio.door.model.Node;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EnrollUtils {

    private static final String KEY_CURRENT_COMMUNITY = "KEY_CURRENT_COMMUNITY";
    private static final String KEY_CURRENT_COMMUNITY_ADDRESS = "KEY_CURRENT_COMMUNITY_ADDRESS";
    private static final String KEY_CURRENT_ENROLL = "KEY_CURRENT_ENROLL";
    private static final String KEY_CURRENT_IMAGE_TYPE = "KEY_CURRENT_IMAGE_TYPE";
    private static final String KEY_CURRENT_IMAGE_INDEX = "KEY_CURRENT_IMAGE_INDEX";
    private static final String KEY_ENROLL_LIST = "KEY_ENROLL_LIST";
    private static final String KEY_ENROLL_TYPE = "KEY_ENROLL_TYPE";

    /**
     * The RESULT_ values are status codes; getApplyStatus returns RESULT_FROM_OTHER_SOURCES (-1)
     * when a node carries no status.
     */
    public static final int RESULT_PROCESS_BY_MASTER = 0;

    public static final int RESULT_REJECT_BY_MASTER = 1;

    public static final int RESULT_PROCESS_BY_ADMIN = 2;

    public static final int RESULT_PASS_BY_ADMIN = 3;

    public static final int RESULT_REJECT_BY_ADMIN = 4;

    public static final int RESULT_PROCESS_BY_ME = -2;

    public static final int RESULT_FROM_OTHER_SOURCES = -1;

    /**
     * getLeaseType reads this with a 1-based type, so type 1 maps to the first entry and type 4 to
     * the last.
     */
    public static final String Validities[] = {"一年", "半年", "3个月", "1个月"};

    public static final String EducationLevels[] = { "小学", "初中", "高中", "中专", "高专", "技工", "专科", "大学", "研究生", "博士",};

    public static final String PoliticalStatuses[] = { "中共党员", "预备党员", "共青团员", "群众" };

    public static final String MilitaryServiceStatuses[] = {"未服兵役", "服兵役", "预备役", "退出现役"};

    public static final String Races[] = {"汉族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族", "彝族", "壮族", "布依族", "朝鲜族", "满族", "侗族", "瑶族", "白族", "土家族", "哈尼族", "哈萨克族", "傣族", "黎族", "傈僳族", "佤族", "畲族", "高山族", "拉祜族", "水族", "东乡族", "纳西族", "景颇族", "柯尔克孜族", "土族", "达斡尔族", "仫佬族", "羌族", "布朗族", "撒拉族", "毛难族", "仡佬族", "锡伯族", "阿昌族", "普米族", "塔吉克族", "怒族", "乌孜别克族", "俄罗斯族", "鄂温克族", "崩龙族", "保安族", "裕固族", "京族", "塔塔尔族", "独龙族", "鄂伦春族", "赫哲族", "门巴族", "珞巴族", "基诺族",};

    public static final String Religions[] = {"无宗教信仰", "佛教", "喇嘛教", "道教", "天主教", "基督教", "东正教", "伊斯兰教"};

    public static final String MaritalStatuses[] = { "未婚", "已婚", "离异", "其他" };

    public static final String RelationShips[] = {"配偶", "子女", "父母", "亲属", "朋友"};

    public static final String StayReasons[] = {"旅游观光", "探亲", "务工", "公司聘用", "经商", "因公出差", "随迁学龄子女", "投靠", "上学", "其他"};

    public static final String Industries[] = {"其他", "国家机关、党群组织、企业、事业单位负责人", "专业技术人员", "商业、服务业人员", "办事人员和有关人员", "农、林、牧、渔、水利业生产人员", "生产、运输设备操作人员及有关人员", "军人"};

    public static final String PersonalStatues[] = {"退休", "在职", "待业", "学生", "自主经营"};

    /**
     * getCareer reads this with offset 0, so code "0" maps to the first entry, while the other
     * lookups use offset -1 and start at "1".
     */
    public static final String Careers[] = {"不便分类的其他从业人员", "国家机关、党群组织 、企业、事业单位负责人", "专业技术人员", "办事人员和有关人员", "农、林、牧、渔、水利业生产人员", "生产、运输设备操作人员及相关人员", "军人", "商业、服务业人员"};

    /**
     * Nodes are kept in order from the top level down, and the last entry is the room (see
     * getRoomNode); the list is static and shared by every caller.
     */
    private static final List<Node> Nodes = new ArrayList<>();

    /**
     * This removes the community, address, enroll, enroll type, image type and enroll list keys;
     * the image index key and the Nodes list are left as they are.
     */
    public static void clear() {
        Memory.remove(KEY_CURRENT_COMMUNITY);
        Memory.remove(KEY_CURRENT_COMMUNITY_ADDRESS);
        Memory.remove(KEY_CURRENT_ENROLL);
        Memory.remove(KEY_ENROLL_TYPE);
        Memory.remove(KEY_CURRENT_IMAGE_TYPE);
        Memory.remove(KEY_ENROLL_LIST);
    }

    /**
     * Entries from index onward are dropped before the node is appended, so choosing again at a
     * level replaces that level and discards all deeper levels.
     */
    public static void addNode(int index, Node node) {
        ListUtils.removeFrom(Nodes, index);
        Nodes.add(node);
    }

    public static void setCurrentImageType(int opts) {
        Memory.put(KEY_CURRENT_IMAGE_TYPE, opts);
    }

    public static int getCurrentImageType() {
        // With nothing stored this returns IMAGE_TYPE_LICENSE (4), and startCamera has no case for
        // that type.
        return Memory.get(KEY_CURRENT_IMAGE_TYPE, IMAGE_TYPE_LICENSE);
    }

    public static void setCurrentEnroll(Enroll d) {
        Memory.put(KEY_CURRENT_ENROLL, d);
    }

    public static Enroll getCurrentEnroll() {
        return Memory.get(KEY_CURRENT_ENROLL, Enroll::new);
    }

    /**
     * The community's property id and community id are also copied onto the enroll that
     * getCurrentEnroll returns.
     */
    public static void setCurrentCommunity(Community c) {
        Memory.put(KEY_CURRENT_COMMUNITY, c);

        Enroll d = EnrollUtils.getCurrentEnroll();
        d.setPropertyId(c.getPropertyId());
        d.setCommunityId(c.getCommunityId());
    }

    public static Community getCurrentCommunity() {
        return Memory.get(KEY_CURRENT_COMMUNITY, (Community)null);
    }

    public static void setCurrentCommunityAddress(CharSequence address) {
        Memory.put(KEY_CURRENT_COMMUNITY_ADDRESS, address);
    }

    public static CharSequence getCurrentCommunityAddress() {
        return Memory.get(KEY_CURRENT_COMMUNITY_ADDRESS);
    }

    public static int getCurrentImageIndex() {
        return Memory.get(KEY_CURRENT_IMAGE_INDEX, 0);
    }

    public static void setCurrentImageIndex(int opts) {
        Memory.put(KEY_CURRENT_IMAGE_INDEX, opts);
    }

    public static void setEnrollList(List<EnrollNode> opts) {
        Memory.put(KEY_ENROLL_LIST, opts);
    }

    public static List<EnrollNode> getEnrollList() {
        return Memory.get(KEY_ENROLL_LIST);
    }

    /**
     * The four image types pick the capture frame in startCamera: the two card sides share one
     * frame, and the face uses a square frame on the front camera.
     */
    public static final int IMAGE_TYPE_CARD_BACK = 1;

    public static final int IMAGE_TYPE_CARD_FRONT = 2;

    public static final int IMAGE_TYPE_FACE = 3;

    public static final int IMAGE_TYPE_LICENSE = 4;

    /**
     * The frame spans 80% of the screen width with a 10% margin on each side; for example, a 1080
     * px width gives 864 px.
     */
    public static void startCamera(Router router) {
        float topRate = 0.2f;
        float leftRate = 0.1f;
        float width = DisplayInfo.getWidth() * (1 - 2 * leftRate);
        float height = 0;
        float top;

        switch (EnrollUtils.getCurrentImageType()) {
            case IMAGE_TYPE_CARD_BACK:
            case IMAGE_TYPE_CARD_FRONT:
                // 1.574074 sets the card aspect ratio: an 864 px width gives a height of about 549
                // px, placed 20% down the screen.
                height = width / 1.574074f;
                top = DisplayInfo.getHeight() * topRate;
                RouterUtils.pushController(router, new CameraController()
                        .setBounds(RectUtils.from(leftRate * DisplayInfo.getWidth(), top,
                                DisplayInfo.getWidth() * (1 - leftRate), top + height)));
                break;

            // The face frame is square (height equals width) and starts 15% down the screen; any
            // type other than the three handled here opens no camera.
            case EnrollUtils.IMAGE_TYPE_FACE:
                leftRate = 0.1f;
                width = DisplayInfo.getWidth() * (1 - 2 * leftRate);
                height = width;
                top = DisplayInfo.getHeight() * 0.15f;
                RouterUtils.pushController(router, new CameraController()
                        .setFacing(Facing.FRONT)
                        .setBounds(RectUtils.from(leftRate * DisplayInfo.getWidth(), top,
                                DisplayInfo.getWidth() * (1 - leftRate), top + height)));
                break;
        }
    }

    public static String getAgeString(String idNumber) {
        // The first 8 characters are parsed as yyyyMMdd, so shorter input or an unparseable date
        // gives the unknown-age label.
        if (TextUtils.isEmpty(idNumber)
                || idNumber.length() < 8)
            return "未知年龄";

        String birthTxt = idNumber.substring(0, 8);

        Date birth = DateUtils.parse("yyyyMMdd", birthTxt);
        return birth != null ?
                StringUtils.format("%d岁", DateUtils.age(birth))
                : "未知年龄";
    }

    public static Node getRoomNode() {
        // This takes the last selected node, so Nodes must not be empty when it is called.
        return Nodes.get(Nodes.size() - 1);
    }

    public static String getRoomNodeId() {
        return getRoomNode().getNodeId();
    }

    public static String getPreNodeId(int index) {
        // Index 0 uses the community's node id as its parent; any other index uses the node one
        // level up.
        return index == 0 ? EnrollUtils.getCurrentCommunity().getNodeId() : Nodes.get(index - 1).getNodeId();
    }

    public static CharSequence getNodePath() {
        return getNodePath(Nodes.size());
    }

    /**
     * Builds the community name followed by " - " and each of the first nodeCount node names; it
     * throws AssertionError when no community is set.
     */
    public static CharSequence getNodePath(int nodeCount) {
        StringBuilder builder = new StringBuilder();

        Community community = getCurrentCommunity();
        if (community == null)
            throw new AssertionError();
        builder.append(community.getCommunityName());

        for (int i = 0; i < nodeCount; i++) {
            builder.append(" - ");
            builder.append(Nodes.get(i).getNodeName());
        }
        return builder;
    }

    /**
     * Only codes 1 to 3 have labels; any other code gives an empty string.
     */
    public static String getHouseholdTypeString(int householdType) {
        switch (householdType) {
            case 1: return "业主";
            case 2: return "家人";
            case 3: return "租客";
        }
        return "";
    }

    /**
     * The parsed value plus valOffset picks the entry, and negative results are clamped to index
     * 0. With offset -1: "3" gives index 2, "0" gives -1 clamped to 0, and "9" on a 5-entry array
     * gives 8, which returns the default. Empty or non-numeric input also returns the default.
     */
    public static String getArrayByIndexStr(String valStr, String[] array, int valOffset, String defualt) {
        if (TextUtils.isEmpty(valStr))
            return defualt;

        Integer val = IntegerUtils.tryParseInt(valStr);
        if (val == null)
            return defualt;

        valOffset += val;

        return valOffset < array.length ? array[Math.max(valOffset, 0)] : defualt;
    }

    public static String getRelationShip(String v, String d) {
        return getArrayByIndexStr(v, RelationShips, -1, d);
    }

    public static String getStayReason(String v, String d) {
        return getArrayByIndexStr(v, StayReasons, -1, d);
    }

    public static String getIndustry(String v, String d) {
        return getArrayByIndexStr(v, Industries, -1, d);
    }

    public static String getCareer(String v, String d) {
        return getArrayByIndexStr(v, Careers, 0, d);
    }

    public static String getPersonalStatus(String v, String d) {
        return getArrayByIndexStr(v, PersonalStatues, -1, d);
    }

    public static String getMilitaryServiceStatus(String v, String d) {
        return getArrayByIndexStr(v, MilitaryServiceStatuses, -1, d);
    }

    public static String getReligion(String v, String d) {
        // Input of one character or less returns the default; otherwise only the first character
        // is used as the index, so "20" picks index 2.
        if (TextUtils.isEmpty(v) || v.length() == 1)
            return d;

        v = v.substring(0, 1);
        return getArrayByIndexStr(v, Religions, 0, d);
    }

    public static String getMaritalStatus(String v) {
        // The last marital status serves as the default when the value is missing or out of range.
        return getArrayByIndexStr(v, MaritalStatuses, -1, MaritalStatuses[3]);
    }

    public static String getPoliticalStatus(String v, String d) {
        return getArrayByIndexStr(v, PoliticalStatuses, -1, d);
    }

    public static String getEducationLevel(String v, String d) {
        return getArrayByIndexStr(v, EducationLevels, -1, d);
    }

    public static String getLeaseType(Enroll d) {
        Integer type = d.getLeaseType();
        if (type == null)
            return "请选择期限";

        return Validities[type - 1];
    }

    /**
     * validDuration is split on "-", and a part is returned only when there are exactly two;
     * otherwise the result is an empty string.
     */
    public static String getDatePart(Enroll d, int index) {
        String valid = d.getValidDuration();
        if (!TextUtils.isEmpty(valid)) {
            String[] vs = valid.split("-");
            if (vs.length == 2)
                return vs[index];
        }
        return "";
    }

    public static int getApplyStatus(EnrollNode node) {
        Integer applyStatus = node.getApplyStatus();
        return applyStatus == null ? EnrollUtils.RESULT_FROM_OTHER_SOURCES : applyStatus;
    }
}
