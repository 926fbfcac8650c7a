/*
 * Mutable holder of ten string fields, each with a getter and a setter and no other logic; every
 * field is null until its setter runs.
 */
package com.welvalio.door.event;

public class ShowInform {

    /**
     * Values are stored exactly as given, with no parsing or validation, so the time fields, ids
     * and status remain raw strings.
     */
    private String apply_time;
    private String community_id;
    private String context;
    private String context_type;
    private String entry_time;
    private String id;
    private String modify_time;
    private String property_id;
    private String status;
    private String title;

    /**
     * Getters return the stored reference directly and may return null.
     */
    public String getApply_time() {
        return apply_time;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public String getContext() {
        return context;
    }

    public String getContext_type() {
        return context_type;
    }

    public String getEntry_time() {
        return entry_time;
    }

    public String getId() {
        return id;
    }

    public String getModify_time() {
        return modify_time;
    }

    public String getProperty_id() {
        return property_id;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters overwrite unconditionally, including with null.
     */
    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setContext_type(String context_type) {
        this.context_type = context_type;
    }

    public void setEntry_time(String entry_time) {
        this.entry_time = entry_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
