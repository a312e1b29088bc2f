package com.app.zzqx.bean

class TokenBean {
    var errno: Int = 0
    var data: DataBean? = null

    class DataBean {
        var token: String = ""
    }
}
