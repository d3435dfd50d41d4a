/*
 * Serializable symptom entry: disease id and name, plus an int medical marker.
 */
package incloud.enn.cn.laikang.activities.mirror.beans;

import incloud.enn.cn.laikang.util.NotProguard;

import java.io.Serializable;

@NotProguard
public class SymptomBean implements Serializable {
    public String diseaseId;
    public String diseaseName;
    public int medical; //1,关注.2,无
}
