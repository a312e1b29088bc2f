/*
 * AppMapUtil.getObjectToMap turns these fields into request parameters and drops the null ones.
 */
package com.app.zzqx.bean

/**
 * forum/add_posts 的参数，每个字段按名字发送
 */
class ForumAddPostsBean {
    var title: String? = null
    var plate_id: String? = null
    var content: String? = null
    var cover: String? = null
    var file_id: String? = null
}
