/*
 * Wraps the list of search terms that InfoSearchActivity saves and reloads.
 */
package incloud.enn.cn.laikang.activities.health.info.model

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class SearchHistoryBean(
        var history: MutableList<String> = mutableListOf()
)
