package com.app.zzqx.bean

/**
 * 广告：path_value 为图片地址，url 为点击后打开的链接
 */
class AdwareBean {
    var path_value: String? = null
    var url: String = ""
}
