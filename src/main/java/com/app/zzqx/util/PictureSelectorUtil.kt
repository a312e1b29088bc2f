/*
 * Opens the PictureSelector gallery for images or videos, using a Glide-based engine for
 * thumbnails. For images, an edit request from the selector is sent to imageEditPage. That method
 * builds an Intent for ImageEditActivity, registers a static result listener and starts the
 * editor. When the editor returns a path, the listener points the LocalMedia at the edited file
 * and refreshes the preview pager. The listener is then cleared, on both result and cancel.
 */
package com.app.zzqx.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.app.zzqx.util.klog.KLog
import com.luck.picture.lib.PictureSelectorPreviewFragment
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnMediaEditInterceptListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.zhongjh.imageedit.ImageEditActivity

object PictureSelectorUtil {
    fun openImage(activity: Activity){
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setEditMediaInterceptListener(object : OnMediaEditInterceptListener {
                override fun onStartMediaEdit(fragment: Fragment, currentLocalMedia: LocalMedia, requestCode: Int) {
                    KLog.i("appdev","编辑图片===========")
                    // The selector's fragment is passed on. It supplies the activity that starts
                    // the editor and, when it is a preview fragment, the pager to refresh.
                    imageEditPage(fragment, currentLocalMedia)
                }

            })
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                }

                override fun onCancel() {
                }
            })
    }

    fun openVideo(activity: Activity){
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofVideo())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setEditMediaInterceptListener(object : OnMediaEditInterceptListener {
                override fun onStartMediaEdit(fragment: Fragment?, currentLocalMedia: LocalMedia?, requestCode: Int) {
                    // For videos, an edit request is only logged and no editor is opened.
                    KLog.i("appdev","编辑视频===========")
                }

            })
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                }

                override fun onCancel() {
                }
            })
    }


    /**
     * start to ImageEditActivity
     *
     * @param fragment  Fragment
     * @param info 需要编辑的图片
     */
    fun imageEditPage(fragment: Fragment, info: LocalMedia) {
        // The output name is "editor_" plus the current time in milliseconds plus ".png", so each
        // call writes a new file. Two calls within the same millisecond would produce the same
        // path.
        val savePath = AppPathUtils.getImagePath() + "editor_" + TimeUtils.getNowMills() + ".png"
        Log.i("appdev","savePath====$savePath")
        Log.i("appdev","info.cutPath====${info.cutPath}")
        Log.i("appdev","getTopActivity====${ActivityUtils.getTopActivity()}")
        val intent = Intent()
        intent.setClass(fragment.requireActivity(), ImageEditActivity::class.java)
        // Hands the host activity's requested orientation to the editor as an extra.
        intent.putExtra("EXTRA_SCREEN_ORIENTATION", fragment.requireActivity().requestedOrientation)
        // An already cropped item is sent as a plain file path. Otherwise its path string is
        // parsed into a Uri under a different key.
        if (info.isCut) { // 裁剪过
            intent.putExtra("IMAGE_PATH", info.cutPath) // 直接塞入图片路径
        } else {
            intent.putExtra("IMAGE_URI", Uri.parse(info.path))
        }
        intent.putExtra("IMAGE_SAVE_PATH", savePath)
        // The listener is a static field, so each call replaces the previous one. It keeps this
        // fragment and info until the editor answers, and is cleared then.
        ImageEditActivity.onCallListener = object : ImageEditActivity.OnCallImageEditListener {
            override fun onResult(path: String?) {
                Log.i("appdev","ImageEditActivity==onResult====$path")
                ImageEditActivity.onCallListener = null
                Log.i("appdev","ImageEditActivity==fragment====$fragment")
                // Marking the item as cut means a second edit of the same item takes the
                // IMAGE_PATH branch and starts from the edited file, not the original.
                info.isCut=true
                info.cutPath=path
                // The adapter index is info.position minus one, so an item with position 1
                // refreshes index 0. Only a PictureSelectorPreviewFragment gets this refresh.
                if (fragment is PictureSelectorPreviewFragment) fragment.viewPager2.adapter?.notifyItemChanged(info.position-1)
            }

            override fun onCancel() {
                Log.i("appdev","ImageEditActivity==onCancel===")
                // On cancel, the LocalMedia is left unchanged and only the static listener is
                // released.
                ImageEditActivity.onCallListener = null
            }
        }
        // The editor is started without a request code, so its result reaches this code only
        // through the static onCallListener.
        fragment.requireActivity().startActivity(intent)
    }
}
