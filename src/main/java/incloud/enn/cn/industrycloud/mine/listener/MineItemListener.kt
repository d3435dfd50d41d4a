/*
 * Declares ten parameterless callbacks for a caller to implement; the interface holds no state and
 * sets no call order.
 */
package incloud.enn.cn.industrycloud.mine.listener

interface MineItemListener{
    fun lifeDirect()
    fun healthRecord()
    fun evaluation()
    fun fanilyClick()
    fun decviceClick()
    fun invitation()
    fun addMineClick()
    fun updatePsw()
    fun aboutMineClick()
    fun help()
}
