/*
 * An empty class that carries no data; only its type identifies it.
 */
package incloud.enn.cn.laikang.activities.mirror.adapter

class ChangeUserEvent
