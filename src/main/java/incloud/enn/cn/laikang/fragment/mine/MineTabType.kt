/*
 * Int codes for the kinds of row in the mine tab list, assigned by mineListData. The codes are not
 * unique: defaultType, initialType and headerType all equal 1.
 */
package incloud.enn.cn.laikang.fragment.mine

class MineTabType {

    companion object {
        const val noneType: Int = 0
        const val defaultType: Int = 1
        const val initialType: Int = 1

        const val headerType: Int = 1

        const val healthRecordType: Int = 2

        const val planType: Int = 3
        const val lifeType: Int = 4

        const val evaluationType: Int = 7

        const val feedbackType: Int = 8

        const val invitationType: Int = 9

        const val  passwordType: Int = 10

        const val  familyType: Int = 11

        const val deviceType: Int = 12

        const val aboutType: Int = 13
        const val joinType: Int = 14
    }
}
