/*
 * Turns quota codes and device names into the numbers and addresses used elsewhere in the mirror
 * screens. mapQuotaCodeToType reads a quota code string and returns a small type number.
 * mapTypeToCode maps that number onto a second numbering. buildDeviceUrl joins a configured base
 * address, a per-device id and the login query into one string.
 */
package incloud.enn.cn.laikang.activities.mirror.beans

import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.utils.ConfigManager

internal object MirrorHelper{

    /**
     * Uses substring matching, not equality, and checks the branches in order, so the first match
     * wins. For example "XYZBXY0010241" returns 5, "XYZBXY001003" returns 2, and a code that
     * matches none of the branches returns -1.
     */
    fun mapQuotaCodeToType(quotaCode:String):Int{
        //TODO 检查具体的编码
        return if( quotaCode.contains("XYZBXY0010240") ||
                   quotaCode.contains("XYZBXY0010241")||
                   quotaCode.contains("XYZBXY001007")){
            //血氧饱和度
            5
        }else if(
        quotaCode.contains("XYZBXY001008") ){
            //空腹胰岛素
            3
        }else if(
        quotaCode.contains("XYZBXY001006")){
            //甘油三酯

            6

        }else if(
        quotaCode.contains("XYZBXY001004")){
            //低密度脂蛋白

            7
        }else if(
        quotaCode.contains("XYZBXY001005")){
            //胆固醇
            4
        }else if(
        quotaCode.contains("XYZBXY001003")){
            //空腹血糖
            2
        }else if(
        quotaCode.contains("XYZBXY001028")){
            //提氏指数
            1


        }else if(
        quotaCode.contains("PHRYD0001001")){
            //静息心率

            0
        }else 
            //不支持
            -1
        
    }

    //类型转为编码
    fun mapTypeToCode(type:Int):Int{
        // Maps the type numbers 0 to 7 onto a different numbering. For example, 4 gives 8 and 6
        // gives 5; any other input, including the -1 from mapQuotaCodeToType, gives 101.
        return when (type) {
            0 -> 1
            1 -> 2
            2 -> 3
            3 -> 4
            4 -> 8
            5 -> 7
            6 -> 5
            7 -> 9
            else -> 101
        }
    }


    /**
     * The device name must match one of the six literal strings exactly, including full-width
     * punctuation, to get its id. Any other name gets "00". The base address comes from the
     * miaoDeviceStore config entry.
     */
    fun buildDeviceUrl(deviceName:String):String{


        var url=ConfigManager.getConfig("miaoDeviceStore")
        val buffer=StringBuffer()
        buffer.append(url)
        when(deviceName){
            "Comper基础体温计(备孕仪）"->{

                buffer.append("664")

            }
            "爱奥乐 G-427B蓝牙血糖仪"->{
                buffer.append("639")
            }
            "云康宝（Yolanda）智能蓝牙体脂仪CS20E（Mini13）"->{
                //cloundBody
                buffer.append("605")

            }
            "邦邦熊云体温计"->{
                buffer.append("660")

            }
            "拉卡拉手环"->{
                //retornBand
                buffer.append("566")
            }

            "云康宝（Yolanda）智能蓝牙体脂秤（萌熊系列）CS20K"->{
                //smartCount
                buffer.append("592")

            }
            else->{
                //最后找不到情况
                buffer.append("00")
            }
        }

        // With no login info the safe call yields null, and string concatenation writes it as the
        // text "null" in the user_id value.
        buffer.append("?user_id="+ BaseApplication.getLoginInfo()?.id+
                      "&open_appid="+ConfigManager.getConfig("miaoOpen_id"))
        return buffer.toString()
    }
}
