/*
 * Keeps advertisement lists keyed by position and turns them into inflated views, forum list items
 * or RecyclerView holders. The adwareInfos map is shared state: every add and get method checks it
 * through isAreData. With no entry for a position they add nothing and return "", null or an empty
 * list. apiActiveVote posts the ad request for a page and hands both the caller's consumer and
 * this instance to ActiveVoteCallBack. Single-view methods use the first ad of a position,
 * getForumHotListBeanByAdware picks one at random, and getForumHotListBeanByAdwareList converts
 * all of them.
 */
package com.app.zzqx.util

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.zzqx.R
import com.app.zzqx.WebActivity
import com.app.zzqx.bean.AdwareBean
import com.app.zzqx.bean.ForumHotListBean
import com.app.zzqx.util.klog.KLog
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 广告信息管理
 */
class AdwareManage {
    /**
     * Factory for the RecyclerView holder; it inflates with attachToRoot false so the RecyclerView
     * attaches the view itself.
     */
    companion object {
        public fun getViewHolderAdwareType3(parentView: ViewGroup): ViewHolderAdwareType3 {
            var view = LayoutInflater.from(parentView.context).inflate(R.layout.adware_type3, parentView, false)
            return ViewHolderAdwareType3(view)
        }

    }

    /**
     * Maps a position key to its ads; a key that is absent or maps to an empty list means no ad
     * for that position.
     */
    val adwareInfos = HashMap<String, List<AdwareBean>>()

    public fun clearAdwareInfos() {
        adwareInfos.clear()
    }

    /**
     * Appends a view showing the first ad's image for the position to parentView and returns that
     * ad's url. It returns "" and adds nothing when the position has no ads.
     */
    fun addAdwareType1(activity: Activity, parentView: ViewGroup, position: String): String {
        if (isAreData(position)) {
            val view = View.inflate(activity, R.layout.adware_type1, null)
            val image: ImageView = view.findViewById(R.id.image)
            val adwareInfo = adwareInfos[position]!![0]
            ImageLoad.loadByActivity(activity, image, adwareInfo.path_value, R.mipmap.news_placeholder, R.mipmap.news_error)
            parentView.addView(view)
            return adwareInfo.url
        }
        return ""
    }

    /**
     * Same flow as addAdwareType1 with the adware_type2 layout.
     */
    fun addAdwareType2(activity: Activity, parentView: ViewGroup, position: String): String {
        if (isAreData(position)) {
            val view = View.inflate(activity, R.layout.adware_type2, null)
            val image: ImageView = view.findViewById(R.id.image)
            val adwareInfo = adwareInfos[position]!![0]
            ImageLoad.loadByActivity(activity, image, adwareInfo.path_value, R.mipmap.news_placeholder, R.mipmap.news_error)
            parentView.addView(view)
            return adwareInfo.url
        }
        return ""
    }

    /**
     * Same flow with the adware_type4 layout, plus a log of the image size.
     */
    fun addAdwareType4(activity: Activity, parentView: ViewGroup, position: String): String {
        if (isAreData(position)) {
            val view = View.inflate(activity, R.layout.adware_type4, null)
            val image: ImageView = view.findViewById(R.id.image)
            val adwareInfo = adwareInfos[position]!![0]
            ImageLoad.loadByActivity(activity, image, adwareInfo.path_value, R.mipmap.news_placeholder, R.mipmap.news_error)
            parentView.addView(view)
            // Posted so the log runs after the view has been laid out, when the image width is
            // measured rather than 0.
            view.post {
               KLog.i( "mlzh","广告布局的信息==width==${image.width}")
               KLog.i( "mlzh","广告布局的信息==width==${image.width}")
               KLog.i( "mlzh","广告布局的信息==layoutParams==${image.layoutParams}")
            }
            return adwareInfo.url
        }
        return ""
    }


    /**
     * Requests ads of type 2 for the given page.
     */
    public fun apiActiveVote(page: String, call: Consumer<Map<String, List<AdwareBean>>>) {
        val map = HashMap<Any, Any>()
        map["type"] = 2
        map["page"] = page
        RxHtpp.rxPost("index/getAdvertisement", map, ActiveVoteCallBack(call, this@AdwareManage))
    }


    /**
     * Returns a random index in the inclusive range a..e; for example, (0, 2) yields 0, 1 or 2.
     * The range must be non-empty, i.e. a <= e, or random() throws.
     */
    fun getAdwareShowIndex(a: Int, e: Int): Int {
        if (a == e) {
            return e
        }
        return (a..e).random()
    }

    /**
     * Wraps one randomly chosen ad for the position as a forum item flagged is_adware; returns
     * null when the position has no ads.
     */
    public fun getForumHotListBeanByAdware(position: String): ForumHotListBean? {
        var adwareInfo: ForumHotListBean? = null
        if (isAreData(position)) {
            val ads = adwareInfos[position]!!
            // isAreData guarantees at least one ad, so the range is never empty; with 3 ads the
            // index is drawn from 0..2.
            val ad = ads[getAdwareShowIndex(0, adwareInfos[position]!!.size - 1)]
            adwareInfo = ForumHotListBean()
            adwareInfo.is_adware = true
            adwareInfo.path_value = ad.path_value
            adwareInfo.url = ad.url
        }
        KLog.i( "mlzh","adwareInfo.path_value====${adwareInfo?.path_value}")
        return adwareInfo
    }


    fun isAreData(position: String): Boolean {
        // The elvis operator binds tighter than >, so this reads (size ?: 0) > 0. A missing key or
        // an empty list gives false.
        return adwareInfos.size > 0 && adwareInfos[position] != null && adwareInfos[position]?.size ?: 0 > 0
    }

    /**
     * Converts every ad for the position, in order, into forum items flagged is_adware. Returns an
     * empty list when there are none.
     */
    public fun getForumHotListBeanByAdwareList(position: String): List<ForumHotListBean> {
        val list = ArrayList<ForumHotListBean>()
        var adwareInfos = ArrayList<AdwareBean>()
        if (isAreData(position)) {
            // Copies the stored list, so the map's list is not touched.
            adwareInfos.addAll(this.adwareInfos[position] ?: ArrayList())
        }
        if (adwareInfos.size > 0) {
            list.addAll(adwareInfos.map {
                ForumHotListBean().apply {
                    is_adware = true
                    path_value = it.path_value
                    url = it.url
                }
            })
        }

        return list
    }

    /**
     * Views are looked up lazily on first access; setBean only uses image and the item view.
     */
    public class ViewHolderAdwareType3(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image by lazy { itemView.findViewById<ImageView>(R.id.image) }
        val tv_name by lazy { itemView.findViewById<TextView>(R.id.tv_name) }
        val tv_look by lazy { itemView.findViewById<TextView>(R.id.tv_look) }
        val tv_time by lazy { itemView.findViewById<TextView>(R.id.tv_time) }


        /**
         * Loads the ad image and opens the ad URL in WebActivity on click. throttleFirst ignores
         * clicks within 600 ms of the last accepted one.
         */
        public fun setBean(info: AdwareBean) {
            Glide.with(image).load(info.path_value)
                .placeholder(R.mipmap.news_placeholder)
                .error(R.mipmap.news_error).into(image)

            /*
            * 跳转至广告页面
            *   */
            RxView.clicks(itemView).throttleFirst(600, TimeUnit.MILLISECONDS).subscribe {
                // The top activity serves as the launch context, so no activity reference is held
                // by the holder.
                val intent = Intent(ActivityUtils.getTopActivity(), WebActivity::class.java)
                intent.putExtra("url", info.url)
                intent.putExtra("title", "")
                ActivityUtils.getTopActivity().startActivity(intent)
            }

        }

    }


}
