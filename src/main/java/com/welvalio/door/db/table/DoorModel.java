/*
 * Holds one door record as a DBFlow row; DoorModelTable fills it from a cursor through the setters
 * and reads the getters when binding inserts, updates and deletes.
 */
package com.welvalio.door.db.table;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.welvalio.door.db.SmartDoorDB;

@Table(database = SmartDoorDB.class)
public class DoorModel extends BaseModel {
    @Column
    private String communityId;//小区表id

    @Column
    private String doorDeviceId;//门禁模组设备id

    @Column
    private String doorId;//门号id

    @Column
    private String doorName;//门号名称

    @Column
    private String fullNodeName;//根据门号id查询的所有节点全名

    /**
     * Stays 0 on an unsaved model, and DoorModelTable.exists treats any value of 0 or less as no
     * row. After an insert, the new row id is written back through setId.
     */
    @Column
    @PrimaryKey(autoincrement = true)
    private int id;//主键

    /**
     * Kept as plain text; nothing here parses or checks it as a date.
     */
    @Column
    private String leaseEndTime;//租赁有效期

    /**
     * Defaults to 0 until a caller sets it; it is stored in an INTEGER column and bound as a long,
     * so it is never NULL.
     */
    @Column
    private long weight = 0;//权重（常用优先级）

    /**
     * 小区表id
     */
    public String getCommunityId() {
        return communityId;
    }

    /**
     * 门禁模组设备id
     */
    public String getDoorDeviceId() {
        return doorDeviceId;
    }

    /**
     * 门号id
     */
    public String getDoorId() {
        return doorId;
    }

    /**
     * 门号名称
     */
    public String getDoorName() {
        return doorName;
    }

    /**
     * 根据门号id查询的所有节点全名
     */
    public String getFullNodeName() {
        return fullNodeName;
    }

    /**
     * 主键
     */
    public int getId() {
        return id;
    }

    /**
     * 租赁有效期
     */
    public String getLeaseEndTime() {
        return leaseEndTime;
    }

    /**
     * 权重（常用优先级）
     */
    public long getWeight() {
        return weight;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setDoorDeviceId(String doorDeviceId) {
        this.doorDeviceId = doorDeviceId;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public void setFullNodeName(String fullNodeName) {
        this.fullNodeName = fullNodeName;
    }

    /**
     * DoorModelTable calls this from updateAutoIncrement and loadFromCursor; changing it on a
     * saved model changes which row update and delete will target.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setLeaseEndTime(String leaseEndTime) {
        this.leaseEndTime = leaseEndTime;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

}
