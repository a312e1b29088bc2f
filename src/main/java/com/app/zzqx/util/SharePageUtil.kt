/*
 * Opens an in-app screen chosen by the pageType entry of a string map, passing either the id or
 * the url and title as Intent extras. A key missing from the map gives a null extra, and an
 * unknown or absent pageType opens nothing.
 */
package com.app.zzqx.util

import android.app.Activity
import android.content.Intent
import com.app.zzqx.BBSDetailsActivity
import com.app.zzqx.VoteDetailsActivity
import com.app.zzqx.VoteListActivity
import com.app.zzqx.WebActivity
import com.app.zzqx.util.klog.KLog

object SharePageUtil {
    public fun toPageByType(activity: Activity,mapInfo:Map<String,String>) {
        val pageType = mapInfo.get("pageType")
        val id = mapInfo.get("id")
        val idType = mapInfo.get("idType")
        val url = mapInfo.get("url")
        val title = mapInfo.get("title")
        KLog.i("mlzh","toPageByType======pageType=="+pageType)
        KLog.i("mlzh","toPageByType======id=="+id)
        KLog.i("mlzh","toPageByType======idType=="+idType)
        when (pageType) {
            //1=帖子
            "1" -> {
               // A post page opens only when idType is "2". Any other idType does nothing.
               if (idType=="2"){
                   val intent = Intent(activity, BBSDetailsActivity::class.java)
                   intent.putExtra("posts_id",id)
                   activity.startActivity(intent)
               }
            }
            //2=投票页
            "2" -> {
                // Types 2 and 3 pass the same id under different extra names, vote_id and
                // target_id.
                val intent = Intent(activity, VoteListActivity::class.java)
                intent.putExtra("vote_id",id)
                activity.startActivity(intent)
            }
            //3=投票详情
            "3" ->{
                val intent = Intent(activity, VoteDetailsActivity::class.java)
                intent.putExtra("target_id", id)
                activity.startActivity(intent)
            }
            //4=跳转指定链接
            "4" -> {
                // For example, {pageType=4, url=u, title=t} opens WebActivity with extras url=u
                // and title=t, and id is ignored.
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("title", title)
                activity.startActivity(intent)
            }
            else -> {
            }
        }
    }
}
