/*
 * Hot-list item with an is_adware flag, false by default, and nullable path_value and url strings.
 */
package com.app.zzqx.bean

class ForumHotListBean {
    var is_adware: Boolean = false
    var path_value: String? = null
    var url: String? = null
}
