/*
 * Loads images into ImageViews through Glide, from URL strings or local files, and also delivers a
 * decoded Bitmap to a callback or opens a full-screen image viewer through XPopup. Every load goes
 * through the private requestManager, which takes the first non-null of context, activity and
 * fragment in that order. When all three are null it returns null, and the safe-call chains then
 * end without loading anything. The overloads differ in their defaults. Some use resource 0 as
 * both placeholder and error image, while others use PLACEHOLDERRES and ERRORRES.
 */
package com.app.zzqx.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.app.zzqx.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lxj.xpopup.util.SmartGlideImageLoader
import io.reactivex.functions.Consumer
import java.io.File

object ImageLoad {
    /** 占位图 */
    @JvmField
    val PLACEHOLDERRES = R.mipmap.news_placeholder
    /** 错误时的图片 */
    @JvmField
    val ERRORRES = R.mipmap.news_error
    /** 加载常规图片 */
    fun load(imageView: ImageView, url: String, context: Context? = null, activity: Activity? = null, fragment: Fragment? = null,  @DrawableRes placeholderRes: Int?=0){
        // A null placeholderRes becomes 0, and the same value is used for the error image. If
        // context, activity and fragment are all null, nothing is loaded and the view keeps its
        // current content.
        requestManager(context,activity,fragment)?.load(url)?.placeholder(placeholderRes?:0)?.error(placeholderRes?:0)?.into(imageView)
    }
    /** 加载常规图片 */
    fun load(context: Context, imageView: ImageView,url: String,  @DrawableRes placeholderRes: Int=PLACEHOLDERRES,  @DrawableRes errorRes: Int=ERRORRES,){
        requestManager(context)?.load(url)?.placeholder(placeholderRes)?.error(errorRes)?.into(imageView)
    }

    fun load(activity: Activity, imageView: ImageView,url: String? = "",  @DrawableRes placeholderRes: Int=PLACEHOLDERRES,  @DrawableRes errorRes: Int=ERRORRES,){
        requestManager(activity=activity)?.load(url?.replace("\\","/")?:"http://a")?.placeholder(placeholderRes)?.error(errorRes)?.into(imageView)
    }

    fun loadByActivity(activity: Activity, imageView: ImageView,url: String? = "",  @DrawableRes placeholderRes: Int=PLACEHOLDERRES,  @DrawableRes errorRes: Int=ERRORRES,){
        // Delegates to the Activity overload, so the same slash rewrite and null-url handling
        // apply.
        load(activity,imageView,url,placeholderRes,errorRes)
    }
    fun load(fragment: Fragment, imageView: ImageView,url: String? = "",  @DrawableRes placeholderRes: Int=PLACEHOLDERRES,  @DrawableRes errorRes: Int=ERRORRES,){
        // Same rewrite as the Activity overload, but the request is bound to the fragment through
        // Glide.with(fragment).
        requestManager(fragment = fragment)?.load(url?.replace("\\","/")?:"http://a")?.placeholder(placeholderRes)?.error(errorRes)?.into(imageView)
    }

    fun load(imageView: ImageView,url: String,  @DrawableRes placeholderRes: Int? = 0,){
        // The request manager comes from the view's own context, so the caller needs no extra
        // argument.
        requestManager(context = imageView.context)?.load(url)?.placeholder(placeholderRes?:0)?.error(placeholderRes?:0)?.into(imageView)
    }
    /** 加载file */
    fun load(imageView: ImageView, file: File, context: Context? = null, activity: Activity? = null, fragment: Fragment? = null){
        // skipMemoryCache(true) means a file rewritten at the same path is not served from Glide's
        // memory cache. Disk caching keeps Glide's default here.
        requestManager(context,activity,fragment)?.load(file)?.skipMemoryCache(true)?.into(imageView)
    }
    fun load(imageView: ImageView, file: File){
        // A missing file loads nothing at all, so neither a placeholder nor an error image is
        // shown.
        if (file.exists()) load(imageView,file,imageView.context)
    }
    /** 加载file成bitmap */
    fun loadBitmap(file: File, context: Context?=null, activity: Activity?=null, fragment: Fragment?=null, placeholderRes: Int?=0, onNext: Consumer<Bitmap?>){
        // Both the memory and the disk cache are bypassed, so the file is decoded again on every
        // call. onNext is called only when decoding succeeds. On failure, or when no request
        // manager can be made, the callback is never invoked.
        requestManager(context,activity,fragment)?.asBitmap()?.load(file)?.skipMemoryCache(true)?.diskCacheStrategy(DiskCacheStrategy.NONE)?.into(object :
            SimpleTarget<Bitmap?>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                onNext.accept(resource)
            }
        })
    }

    fun showImageViewer(activity: Activity, position: Int, imageUrls: List<String>){
        XPopup.Builder(activity)
            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
            .setPopupCallback(object : SimpleCallback() {
                override fun beforeShow(popupView: BasePopupView?) {
                }

                override fun beforeDismiss(popupView: BasePopupView?) {
                    super.beforeDismiss(popupView)
                }
            })
            .asImageViewer(
                null,
                position,
                imageUrls,
                false,
                true,
                R.mipmap.news_placeholder,
                -1,
                -1,
                false,
                Color.rgb(32, 36, 46),
                { _, _ ->  },
                SmartGlideImageLoader(),
                null
            )
            .show()
    }

    /** 按 context、activity、fragment 的顺序取第一个非空的来创建 RequestManager */
    private fun requestManager(context: Context?=null, activity: Activity? = null, fragment: Fragment?=null): RequestManager? {
        // The first non-null argument wins. If both context and fragment are given, the request is
        // bound to the context and the fragment is ignored.
        return if (context!=null) Glide.with(context)
        else if (activity!=null) Glide.with(activity)
        else if (fragment!=null) Glide.with(fragment)
        else null
    }
}
