/*
 * Groups the face, environment, body and head beans into one object; MirrorPresenter saves it and
 * reloads it under the MIRROR_INFO key.
 */
package incloud.enn.cn.laikang.activities.mirror.beans

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class MirrorCache{
    var head=MirrorHeadBean()

    var face= QuotaResultBean()

    var env=EnvBean()

    var body=QuotaBodyBean()

}
