/*
 * Defines the integer type codes that tag each mirror list item and a load state for it; every
 * item bean extends this class. The codes sit in the companion, so they are shared by all
 * instances. Each code is fixed except the device code, which setDeviceType can change at runtime.
 */
package incloud.enn.cn.laikang.activities.mirror.beans

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
open class  MirrorBaseBean {

    companion object {
        private val FACE_ITEM=0 //表情
        private val QUOTE_ITEM=1 //所有指标
        private val ENV_ITEM=2 //环境指标
        private val HEAD_ITEM=3
        /**
         * Declared var, unlike the other codes, because setDeviceType reassigns it; the default 7
         * is returned by deviceType until then.
         */
        private var DEVICE_ITEM=7//最后几个

        private val LOADING=4
        private val FAIL=5
        private val SUCCESS=6
        private val LOGIN_GUARD=8

        val faceType:Int
            get() = FACE_ITEM

        val quoteType:Int
            get() = QUOTE_ITEM


        val envType:Int
            get() = ENV_ITEM

        val headType:Int
            get() = HEAD_ITEM

        val deviceType:Int
            get() = DEVICE_ITEM

        val loadingType:Int
            get() = LOADING

        val failType:Int
            get() = FAIL

        val successType:Int
            get() = SUCCESS

        val loginGuardType:Int
            get() = LOGIN_GUARD

        /**
         * Changes the code for every caller, because the field lives in the companion;
         * MirrorPresenter.buildMirrorItems reads it each time it runs.
         */
        fun setDeviceType(type:Int){
            DEVICE_ITEM=type
        }
    }


    /**
     * 枚举类型的值在：Companion里
     */
    var type: Int = FACE_ITEM


    /**
     * Starts as LOADING (4); the companion's failType (5) and successType (6) are the other load
     * codes.
     */
    var loadType=LOADING//loading_sucess  loade_fall
}
