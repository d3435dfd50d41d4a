/*
 * Public name and icon URL fields on top of MirrorBaseBean; it has no methods.
 */
package incloud.enn.cn.laikang.activities.mirror.beans;

import incloud.enn.cn.laikang.util.NotProguard;

@NotProguard
public class MirrorHeadBean extends MirrorBaseBean{
    public String name;
    public String iconUrl;
}
