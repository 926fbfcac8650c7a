/*
 * Describes one node in an enrollment tree. Each node carries its own identifiers, community and
 * household data, apply status and rejection text, plus an optional list of child nodes of the
 * same type, so a whole hierarchy is one nested object. Values are only stored and returned; the
 * class walks no tree and checks no field.
 */
package com.welvalio.door.model;

import java.util.List;

public class EnrollNode {
    /**
     * Boxed Integer, so null marks a node with no status, while the int householdType below reads
     * 0 when unset.
     */
    private Integer applyStatus;
    private Long authorityId;
    /**
     * Self-referencing list that forms the tree. It may be null as well as empty, so recursive
     * walks should check for both.
     */
    private List<EnrollNode> children;
    private String communityId;
    private String communityName;
    private String fullNodeName;
    private String householdName;
    private int householdType;
    private String nodeId;
    private String personId;
    private String phone;
    private String propertyId;
    private String rejectContent;

    public Integer getApplyStatus() {
        return applyStatus;
    }

    public Long getAuthorityId() {
        return authorityId;
    }

    /**
     * Returns the stored list itself, so changes made through it change this node's children.
     */
    public List<EnrollNode> getChildren() {
        return children;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getFullNodeName() {
        return fullNodeName;
    }

    public String getHouseholdName() {
        return householdName;
    }

    public int getHouseholdType() {
        return householdType;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getPersonId() {
        return personId;
    }

    public String getPhone() {
        return phone;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public String getRejectContent() {
        return rejectContent;
    }

    public EnrollNode setApplyStatus(Integer applyStatus) {
        this.applyStatus = applyStatus;
        return this;
    }

    public EnrollNode setAuthorityId(Long authorityId) {
        this.authorityId = authorityId;
        return this;
    }

    /**
     * Stores the caller's list reference without copying it, so later edits to that list show up
     * here.
     */
    public EnrollNode setChildren(List<EnrollNode> children) {
        this.children = children;
        return this;
    }

    public EnrollNode setCommunityId(String communityId) {
        this.communityId = communityId;
        return this;
    }

    /**
     * Returns void, so it cannot continue a chain; setPersonId and setPhone behave the same way.
     */
    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public EnrollNode setFullNodeName(String fullNodeName) {
        this.fullNodeName = fullNodeName;
        return this;
    }

    public EnrollNode setHouseholdName(String householdName) {
        this.householdName = householdName;
        return this;
    }

    public EnrollNode setHouseholdType(int householdType) {
        this.householdType = householdType;
        return this;
    }

    public EnrollNode setNodeId(String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public EnrollNode setPropertyId(String propertyId) {
        this.propertyId = propertyId;
        return this;
    }

    public EnrollNode setRejectContent(String rejectContent) {
        this.rejectContent = rejectContent;
        return this;
    }

}
