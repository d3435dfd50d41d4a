/*
 * Serializable flat record of one user quota reading held in public fields. Its bounds are floats,
 * its value is a String, and quotaNormal, quotaType and flag are int markers.
 */
package incloud.enn.cn.laikang.activities.mirror.beans;

import incloud.enn.cn.laikang.util.NotProguard;

import java.io.Serializable;

@NotProguard
public class UserQuota implements Serializable {
    public int id;
    public int quotaIndex;
    public String quotaName;
    public String quotaValue;
    public float minValue;
    public float maxValue;
    public String quotaCode;
    public String quotaUnit;
    public String quotaText;
    public String quotaIcon;
    public int quotaNormal;
    public String quotaCatCode;
    public int quotaType;   //quotaType = 1:轨迹图中只有一组数据的标记;2:轨迹图中两组数据的标记;
    public String userHistorySeqNo;
    public int userId;
    public String medical;
    /**
     * An int default of 0 means a new instance counts as having no value until flag is set to 1.
     */
    public int flag ; //是否有该值，标记用否用，0 无  1有
}
