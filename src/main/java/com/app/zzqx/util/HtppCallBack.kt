package com.app.zzqx.util

import com.app.zzqx.bean.BaseBean

/**
 * onTransition turns the response text into the bean on the network thread; onCall gets it on the
 * main thread.
 */
interface HtppCallBack<T> {
    fun onTransition(json: String): BaseBean<T>

    fun onCall(info: BaseBean<T>)
}
