/*
 * TouSuHuiFuAdapter shows each AnswerTabulationBean from data.list as one row with its title and
 * create_time.
 */
package com.app.zzqx.bean

/**
 * emailBox/my_email：我的信件
 */
class TouSuHuiFuBean {
    var errno: Int = 0
    var data: DataBean? = null

    class DataBean {
        var list: List<AnswerTabulationBean>? = null

        class AnswerTabulationBean {
            var id: Int = 0
            var title: String? = null
            var create_time: String? = null
        }
    }
}
