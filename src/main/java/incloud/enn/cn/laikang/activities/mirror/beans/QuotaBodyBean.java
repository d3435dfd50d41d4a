/*
 * Wraps a list of QuotaTestBean. The no-arg constructor leaves an empty ArrayList; the other keeps
 * the given list reference.
 */
package incloud.enn.cn.laikang.activities.mirror.beans;

import incloud.enn.cn.laikang.util.NotProguard;

import java.util.ArrayList;
import java.util.List;

@NotProguard
public class QuotaBodyBean extends MirrorBaseBean {
    public List<QuotaTestBean> beans = new ArrayList<>();

    public QuotaBodyBean() {
    }

    public QuotaBodyBean(List<QuotaTestBean> beans) {
        this.beans = beans;
    }
}
