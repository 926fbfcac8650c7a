/*
 * Holds one face entry: fastjson reads the faceUuid JSON key into id and the remark key into
 * remark, and the setters store values unchanged.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;

public class Face {

    @JSONField(name = "faceUuid")
    private String id;

    @JSONField(name = "remark")
    private String remark;

    public String getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public Face setId(String id) {
        this.id = id;

        return this;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
