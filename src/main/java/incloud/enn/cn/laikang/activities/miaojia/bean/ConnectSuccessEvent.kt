/*
 * Declares a class with no fields and only a no-argument constructor.
 */
package incloud.enn.cn.laikang.activities.miaojia.bean

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class ConnectSuccessEvent {

    constructor()

}
