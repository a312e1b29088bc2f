/*
 * Gson parses the envelope with its full generic type through TypeToken. onCall merges the
 * positions into the shared AdwareManage map, where a repeated key replaces the old list and other
 * keys stay.
 */
package com.app.zzqx.util

import com.app.zzqx.bean.AdwareBean
import com.app.zzqx.bean.BaseBean
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import io.reactivex.functions.Consumer

/**
 * index/getAdvertisement 的回调：广告按位置存进 AdwareManage.adwareInfos，再交给 call
 */
class ActiveVoteCallBack(
    private val call: Consumer<Map<String, List<AdwareBean>>>,
    private val adwareManage: AdwareManage
) : HtppCallBack<Map<String, List<AdwareBean>>> {

    override fun onTransition(json: String): BaseBean<Map<String, List<AdwareBean>>> {
        return GsonUtils.fromJson(json, object : TypeToken<BaseBean<Map<String, List<AdwareBean>>>>() {}.type)
    }

    override fun onCall(info: BaseBean<Map<String, List<AdwareBean>>>) {
        // Null data merges nothing, yet call still receives the existing map.
        info.data?.let { adwareManage.adwareInfos.putAll(it) }
        call.accept(adwareManage.adwareInfos)
    }
}
