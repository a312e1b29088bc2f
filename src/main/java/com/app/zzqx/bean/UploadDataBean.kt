/*
 * With the defaults, errno -1 and status 0, neither success value holds until the response sets
 * one.
 */
package com.app.zzqx.bean

/**
 * 上传结果：图片接口用 errno 0，视频接口用 status 1
 */
class UploadDataBean {
    var errno: Int = -1
    var status: Int = 0
    var data: DataBean? = null

    class DataBean {
        var id: String? = null
        var suffix: String? = null
        var path: String? = null
        var cover: String? = null
        var absolute_path: String? = null
    }
}
