/*
 * Board id defaults to 0 and name to null until parsed.
 */
package com.app.zzqx.bean

/**
 * 社区板块
 */
class ForumPlateListBean {
    var id: Int = 0
    var name: String? = null
}
