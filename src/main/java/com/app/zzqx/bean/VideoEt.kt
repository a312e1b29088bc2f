package com.app.zzqx.bean

/**
 * 视频基础信息，宽高读不到时为 0
 */
data class VideoEt(
    var width: Float = 0f,
    var height: Float = 0f,
    var codec: String = "",
    var bitrate: String? = null,
    var duration: String? = null,
    var rotate: String? = null,
    var frameRate: String? = null,
    var fileSize: String? = null,
    var mimeType: String? = null
)
