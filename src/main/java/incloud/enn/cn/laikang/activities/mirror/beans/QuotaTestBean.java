/*
 * Serializable record of one quota test. It holds category code, name, time, icon, unit, reference
 * range, normal range, code, value and matched mark, all as Strings, plus a nested
 * QuotaResultBean. The accessors only set and return fields; nothing validates or converts them.
 */
package incloud.enn.cn.laikang.activities.mirror.beans;

import incloud.enn.cn.laikang.util.NotProguard;

import java.io.Serializable;

@NotProguard
public class QuotaTestBean extends MirrorBaseBean implements Serializable{
    private String quotaCatCode; //类型
    private String quotaName;
    private String time;
    private String quotaImageIcon;
    private String quotaUnit; //单位
    private String quotaRange; //指标参考范围
    private String quotaNormal; //指标范围
    private String quotaCode; //指标编号
    /**
     * A String, so numeric comparison against the range fields needs parsing by the caller.
     */
    private String quotaValue;
    private String quotaMark; //匹配算法得出的结果
    /**
     * Nested full result, so one test entry can carry the whole QuotaResultBean with its UserQuota
     * and SymptomBean lists.
     */
    private QuotaResultBean data;

    /**
     * A public boxed Boolean with no accessor, starting false, unlike the private fields above.
     */
    public Boolean isFirstNoValue = false;

    public QuotaResultBean getData() {
        return data;
    }

    public void setData(QuotaResultBean data) {
        this.data = data;
    }

    public String getQuotaCatCode() {
        return quotaCatCode;
    }

    public void setQuotaCatCode(String quotaCatCode) {
        this.quotaCatCode = quotaCatCode;
    }

    public String getQuotaName() {
        return quotaName;
    }

    public void setQuotaName(String quotaName) {
        this.quotaName = quotaName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getQuotaImageIcon() {
        return quotaImageIcon;
    }

    public void setQuotaImageIcon(String quotaImageIcon) {
        this.quotaImageIcon = quotaImageIcon;
    }

    public String getQuotaUnit() {
        return quotaUnit;
    }

    public void setQuotaUnit(String quotaUnit) {
        this.quotaUnit = quotaUnit;
    }

    public String getQuotaRange() {
        return quotaRange;
    }

    public void setQuotaRange(String quotaRange) {
        this.quotaRange = quotaRange;
    }

    public String getQuotaNormal() {
        return quotaNormal;
    }

    public void setQuotaNormal(String quotaNormal) {
        this.quotaNormal = quotaNormal;
    }

    public String getQuotaCode() {
        return quotaCode;
    }

    public void setQuotaCode(String quotaCode) {
        this.quotaCode = quotaCode;
    }

    public String getQuotaValue() {
        return quotaValue;
    }

    public void setQuotaValue(String quotaValue) {
        this.quotaValue = quotaValue;
    }

    public String getQuotaMark() {
        return quotaMark;
    }

    public void setQuotaMark(String quotaMark) {
        this.quotaMark = quotaMark;
    }
}
