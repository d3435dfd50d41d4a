/*
 * Maps one stored glucose reading to a row of the SC_BloodSuger table; GlucoseDatabase writes
 * these rows and finds them by creatTime and macAddress, and UploadRequests turns them back into
 * upload entries.
 */
package com.dortano.upload;

import com.lidroid.sn.db.annotation.Column;
import com.lidroid.sn.db.annotation.Id;
import com.lidroid.sn.db.annotation.NotNull;
import com.lidroid.sn.db.annotation.Table;

import java.util.Date;

@Table(name = "SC_BloodSuger")
public class GlucoseRecord {
    /**
     * Row id read through getRowId; trimOldRecords builds its id condition from it.
     */
    @Id
    @NotNull
    private int id;
    @Column(column = "macAddress")
    private String macAddress;
    /**
     * Stored as text made from a float with + ""; buildEncryptedPayload parses it back with
     * Double.valueOf.
     */
    @Column(column = "bloodSuger")
    private String bloodSugar;
    @Column(column = "tempreture")
    private String temperature;
    @Column(column = "uploadTime")
    private Date uploadTime;
    /**
     * The column string "creatTime" is used verbatim in GlucoseDatabase's selectors, so it must
     * change together with them.
     */
    @Column(column = "creatTime")
    private Date createTime;
    @Column(column = "isHistory")
    // "1" history data, "-1" normal
    private String history;
    @Column(column = "addTime")
    private Date addTime;
    /**
     * Starts false. getUncommittedRecords selects rows where it is not true, and
     * markRecordsCommitted sets it together with uploadTime.
     */
    @Column(column = "isCommitServer")
    private boolean isCommitServer = false;

    public int getRowId() {
        return id;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setCommitted(boolean committed) {
        isCommitServer = committed;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setBloodSugar(String bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public String getBloodSugar() {
        return bloodSugar;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public String getHistory() {
        return history;
    }
}
