/*
 * Wraps one mutable progress integer in a plain class with no behavior.
 */
package incloud.enn.cn.laikang.activities.home.model

class ProgressHolder(var progress:Int){}
