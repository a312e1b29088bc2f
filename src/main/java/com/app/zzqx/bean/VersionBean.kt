/*
 * Only the nested DataDTO holds fields, and version and type are both nullable.
 */
package com.app.zzqx.bean

/**
 * upgrade/check_status：线上版本号与类型
 */
class VersionBean {
    class DataDTO {
        var version: String? = null
        var type: Int? = null
    }
}
