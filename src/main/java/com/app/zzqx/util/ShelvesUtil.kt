/*
 * Decides whether this build is the one the server currently flags, by posting type=android to
 * upgrade/check_status, and keeps the answer in mIsShelves for later calls.
 */
package com.app.zzqx.util

import com.app.zzqx.bean.BaseBean
import com.app.zzqx.bean.VersionBean
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import io.reactivex.functions.Consumer

object ShelvesUtil {

    /**
     * null means no reply has arrived yet, so every call made before the first reply sends its own
     * request.
     */
    internal var mIsShelves:Boolean? = null

    fun isShelves(onNext: Consumer<Boolean>){

        if (mIsShelves==null){
            val hashMap = HashMap<Any,Any>()
            hashMap["type"]="android"
            RxHtpp.rxPost("upgrade/check_status",hashMap,object :HtppCallBack<VersionBean.DataDTO>{
                override fun onTransition(json: String): BaseBean<VersionBean.DataDTO> {
                    return GsonUtils.fromJson(json,object : TypeToken<BaseBean<VersionBean.DataDTO>>() {}.type)
                }

                override fun onCall(info: BaseBean<VersionBean.DataDTO>) {
                    // True only when the app's version code, as a string, equals data.version and
                    // data.type is 1. For example, code 12 with version "12" and type 0 gives
                    // false. A failed request has no data, so false is cached.
                    mIsShelves = AppUtils.getAppVersionCode().toString() == info.data?.version&&info.data?.type==1
                    onNext.accept(mIsShelves)
                }

            })

        }else{
            onNext.accept(mIsShelves)
        }

    }

}
