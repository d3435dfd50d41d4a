/*
 * Declares an empty class with no members or behaviour.
 */
package incloud.enn.cn.laikang.activities.mine.info.event

class MineInfoEvents
{
}
