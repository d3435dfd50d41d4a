/*
 * Mutable holder for address parts and coordinates. All fields are nullable strings that start
 * empty, and latitude and longitude are kept as text.
 */
package incloud.enn.cn.laikang.activities.discover.location

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class LocalLocation {
    var address: String? = ""
    var street: String? = ""
    var latitude: String? = ""
    var longitude: String? = ""
    var city: String? = ""
    var country: String? = ""
    var province: String? = ""
    var district: String? = ""
    var cityCode: String? = ""
}
