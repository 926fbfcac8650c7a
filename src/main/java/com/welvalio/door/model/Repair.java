/*
 * Models one repair order as received: the applicant, the content, times kept as strings, the
 * assigned location node, photos, status and grading fields, and the list of Operation steps
 * recorded while the order was handled. status and gradeStatus are String codes, so compare them
 * with strings such as "13", not with ints. The setters return void and store lists by reference.
 */
package com.welvalio.door.model;

import java.util.List;

public class Repair {



    /**
     * 申请日期
     */
    private String applyTime;

    /**
     * 内容
     */
    private String content;

    /**
     * 期望开始日期
     */
    private String expectTime;

    /**
     * 组织名称
     */
    private String fullNodeName;

    /**
     * 等级
     */
    private String grade;

    /**
     * 等级图片
     */
    private List<String> gradePhotos;


    /**
     * 评价状态 0：待审核、1：未通过、2通过、3：待评价、4：已评价
     */
    private String gradeStatus;

    /**
     * 更新时间
     */
    private String modifyTime;

    /**
     * 被分配住址id
     */
    private String nodeId;

    //处理流程
    private List<Operation> operationList;

    /**
     * 提交人联系方式
     */
    private String phone;

    /**
     * 备注
     */
    private String remark;

    /**
     * 报修单id
     */
    private int repairId;

    /**
     * 报修人姓名
     */
    private String repairName;

    /**
     * 报修保修单照片
     */
    private List<String> repairPhotos;

    /*保修单状态
    0：未审核、1：已拒绝、2：已审核、5：已作废、11:已取消、12：抢单中、13：施工中、14:已完工、15:已结束、16：已退单

    28：未提交、31:待验收、32:待评价
            */
    private String status;


    /**
     * 状态描述
     */
    private String statusDesc;

    /**
     * applyTime, expectTime and modifyTime are kept as strings. Parsing them and checking their
     * format is left to callers.
     */
    public String getApplyTime() {
        return applyTime;
    }

    public String getContent() {
        return content;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public String getFullNodeName() {
        return fullNodeName;
    }

    public String getGrade() {
        return grade;
    }

    /**
     * Returns the stored list reference, which is null until setGradePhotos is called.
     */
    public List<String> getGradePhotos() {
        return gradePhotos;
    }

    /**
     * Returns the raw String code. An unset value is null, not "0", so it is not the same as
     * "pending review".
     */
    public String getGradeStatus() {
        return gradeStatus;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getNodeId() {
        return nodeId;
    }

    /**
     * Returns the stored list of handling steps by reference. It is null until setOperationList is
     * called, so check before iterating.
     */
    public List<Operation> getOperationList() {
        return operationList;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * This is an int id and reads 0 when it was never set.
     */
    public int getRepairId() {
        return repairId;
    }

    public String getRepairName() {
        return repairName;
    }

    /**
     * Returns the stored list reference, which is null until setRepairPhotos is called. Changes
     * made by a caller reach this object.
     */
    public List<String> getRepairPhotos() {
        return repairPhotos;
    }

    /**
     * Returns the raw code string. statusDesc holds its text, and nothing here keeps the two in
     * step.
     */
    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setApplyTime(final String applyTime) {
        this.applyTime = applyTime;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setExpectTime(final String expectTime) {
        this.expectTime = expectTime;
    }

    public void setFullNodeName(final String fullNodeName) {
        this.fullNodeName = fullNodeName;
    }

    public void setGrade(final String grade) {
        this.grade = grade;
    }

    public void setGradePhotos(final List<String> gradePhotos) {
        this.gradePhotos = gradePhotos;
    }

    public void setGradeStatus(final String gradeStatus) {
        this.gradeStatus = gradeStatus;
    }

    public void setModifyTime(final String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setNodeId(final String nodeId) {
        this.nodeId = nodeId;
    }

    public void setOperationList(final List<Operation> operationList) {
        this.operationList = operationList;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public void setRepairId(final int repairId) {
        this.repairId = repairId;
    }

    public void setRepairName(final String repairName) {
        this.repairName = repairName;
    }

    public void setRepairPhotos(final List<String> repairPhotos) {
        this.repairPhotos = repairPhotos;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setStatusDesc(final String statusDesc) {
        this.statusDesc = statusDesc;
    }
}
