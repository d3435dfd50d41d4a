/*
 * One test result: face, moss and tongue quota lists, symptom list ur, creation time, record id
 * and evaluation.
 */
package incloud.enn.cn.laikang.activities.mirror.beans;

import incloud.enn.cn.laikang.util.NotProguard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@NotProguard
public class QuotaResultBean extends MirrorBaseBean implements Serializable {
    public List<UserQuota> face = new ArrayList<>();
    /**
     * Unlike face, tongue and ur, this list starts null rather than empty.
     */
    public List<UserQuota> moss ;
    public List<UserQuota> tongue = new ArrayList<>();
    public List<SymptomBean> ur = new ArrayList<>();
    public String createTime;
    public String seqNo; //历史记录Id
    public String evaluate; //体质测试结果
}
