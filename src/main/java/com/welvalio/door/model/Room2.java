/*
 * Models a house node as returned by the server. @JSONField renames its keys: nodeUuid fills id,
 * nodeName fills name, fullNodeName fills address, householdType fills role, and faceVoList fills
 * faces. A phone number and a landline flag complete it. The faces list is created once and kept,
 * setFaces copies entries into it, and every setter returns this for chaining.
 */
package com.welvalio.door.model;

import androidx.util.CollectionUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class Room2 {
    /**
     * 房屋id
     */
    @JSONField(name = "nodeUuid")
    private String id;

    /**
     * 房屋名称
     */
    @JSONField(name = "nodeName")
    private String name;

    /**
     * 房屋的节点层级
     */
    @JSONField(name = "level")
    private String level;

    /**
     * 房屋地址信息
     */
    @JSONField(name = "fullNodeName")
    private String address;

    /**
     * 社区名称
     */
    @JSONField(name = "communityName")
    private String community;

    /**
     * 社区id
     */
    @JSONField(name = "communityUuid")
    private String communityId;

    /**
     * 身份类型 1：业主   2：租户  3：家属 4：成员 5：亲友 6：授权人
     */
    @JSONField(name = "householdType")
    private int role;

    /**
     * "节点类型(1:社区，2：楼号,3:单元号，4：楼层，5：房屋，6：设备,7：岗亭)"
     */
    @JSONField(name = "nodeType")
    private String type;

    /**
     * 与此房产有关的人脸
     */
    @JSONField(name = "faceVoList")
    private final List<Face> faces;

    /**
     * 手机号
     */
    private String phone;

    /**
     * 是否有座机
     */
    private boolean pstn;

    /**
     * The faces list is created here, so it is never null and keeps the same object for the life
     * of the Room2.
     */
    public Room2() {
        this.faces = new ArrayList<>();
    }

    public String getAddress() {
        return address;
    }

    public String getCommunity() {
        return community;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns 0 when unset, which is none of the codes 1 to 6 listed on the field.
     */
    public int getRole() {
        return role;
    }

    /**
     * Returns the node type as a String, so compare it with strings such as "5", not with ints.
     */
    public String getType() {
        return type;
    }

    public Room2 setAddress(final String address) {
        this.address = address;
        return this;
    }

    public Room2 setCommunity(final String community) {
        this.community = community;
        return this;
    }

    public Room2 setCommunityId(final String communityId) {
        this.communityId = communityId;
        return this;
    }

    public Room2 setId(final String id) {
        this.id = id;
        return this;
    }

    public Room2 setLevel(final String level) {
        this.level = level;
        return this;
    }

    public Room2 setName(final String name) {
        this.name = name;
        return this;
    }

    public Room2 setRole(final int role) {
        this.role = role;
        return this;
    }

    public Room2 setType(final String type) {
        this.type = type;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public Room2 setPhone(final String phone) {
        this.phone = phone;
        return this;
    }

    /**
     * Returns false until setPstn(true) is called.
     */
    public boolean isPstn() {
        return pstn;
    }

    public Room2 setPstn(final boolean pstn) {
        this.pstn = pstn;
        return this;
    }

    /**
     * Returns the internal list, not a copy, so callers that change it change this Room2.
     */
    public List<Face> getFaces() {
        return faces;
    }

    /**
     * Clears the list first, then copies the input only when CollectionUtils.isEmpty reports that
     * it has elements. For example, passing an empty list leaves 0 faces rather than keeping the
     * old ones.
     */
    public Room2 setFaces(final List<Face> faces) {
        this.faces.clear();
        if (!CollectionUtils.isEmpty(faces)) {
            this.faces.addAll(faces);
        }
        return this;
    }
}
