/*
 * Response wrapper whose data.token defaults to an empty string and data to null.
 */
package com.app.zzqx.bean

class TokenBean {
    var data: DataBean? = null

    class DataBean {
        var token: String = ""
    }
}
