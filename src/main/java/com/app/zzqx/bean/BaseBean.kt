/*
 * Response envelope: isSuccessful is true only when errno equals 0.
 */
package com.app.zzqx.bean

/**
 * 接口返回的外层：errno 为 0 表示成功
 */
class BaseBean<T> {
    var errno: Int = 0
    var errmsg: String? = null
    var data: T? = null

    fun isSuccessful(): Boolean = errno == 0
}
