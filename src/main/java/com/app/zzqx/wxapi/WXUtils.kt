/*
 * Wraps the WeChat open SDK to register the app, share a web page and request login authorization.
 * regToWx must run first, because it creates the shared api handle that shareWebPage and login
 * both use. Sharing is asynchronous: createWXMediaMessage builds the message and loads the
 * thumbnail through Glide, and only then passes the message to a callback that picks the scene and
 * sends the request.
 */
package com.app.zzqx.wxapi

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.app.zzqx.util.klog.KLog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.functions.Consumer
import java.io.ByteArrayOutputStream

object WXUtils {

    val APP_ID = "YOUR_WECHAT_APP_ID"
    /**
     * This is lateinit, so any call before regToWx throws UninitializedPropertyAccessException.
     */
    private lateinit var api:IWXAPI
    fun regToWx() {
        api = WXAPIFactory.createWXAPI(Utils.getApp(), APP_ID, true)
        api.registerApp(APP_ID)
    }
    fun shareWebPage(type:Int, webpageUrl: String, title: String, description: String,thumbUrl:String) {
        createWXMediaMessage(webpageUrl, title, description,thumbUrl, Consumer {
            val req = SendMessageToWX.Req()
            // The current time in milliseconds, as text, tags this request.
            req.transaction = TimeUtils.getNowMills().toString()
            req.message = it;
            // Only 0 and 1 set a scene here, so any other type leaves scene untouched.
            when (type) {
                0 ->//"微信好友"
                    req.scene = SendMessageToWX.Req.WXSceneSession
                1 -> //"朋友圈"
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
            } ;
            // This check runs inside the callback, so it happens only after the thumbnail load has
            // finished or failed.
            if (!api.isWXAppInstalled()) {
                ToastUtils.showShort("您还没有下载微信");
                return@Consumer;
            }
            api.sendReq(req);
        })

    }

    /**
     * The thumbnail is shrunk toward this limit of 32768 bytes.
     */
    const val IMAGE_SIZE = 32 * 1024 //微信分享图片限制大小
    private fun createWXMediaMessage(
        url: String,
        title: String,
        describe: String,
        thumUrl: String,
        onNext: Consumer<WXMediaMessage> ) {
        val webpageObj = WXWebpageObject();
        webpageObj.webpageUrl = url;
        val msg = WXMediaMessage(webpageObj);
        msg.title = title;
        msg.description = describe;
        KLog.i("msg.thumbData===createWXMediaMessage")
        var netNum =0
        // The Glide load is bound to whatever activity is currently on top.
        Glide.with(ActivityUtils.getTopActivity()).asBitmap()
            .load(thumUrl)
            .into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(bmp: Bitmap, transition: Transition<in Bitmap?>?) {
                    //压缩图片
                    val output = ByteArrayOutputStream()
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
                    var options:Int = 100
                    // If the PNG is over the limit, JPEG passes run at quality 100, 90 and so on
                    // down to 20. The loop ends once options reaches 10, so at most nine passes
                    // run, and the last one is kept even if it is still over the limit.
                    while (output.toByteArray().size > IMAGE_SIZE && options != 10) {
                        output.reset()   // 清空output
                        bmp.compress(Bitmap.CompressFormat.JPEG, options, output)   // 这里压缩options%，把压缩后的数据存放到output中
                        options -= 10
                    }
                    msg.thumbData = output.toByteArray()
                    KLog.i("msg.thumbData===${msg.thumbData.size}")
                    onNext.accept(msg)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    KLog.i("msg.thumbData===图片获取失败")
                    //加载失败时只回调一次。
                    if(netNum==0)
                    onNext.accept(msg)
                    netNum ++
                }
            })
    }
    fun login(){
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还没有下载微信");
            return
        }
        // This asks for the snsapi_userinfo scope, with a fixed state string sent along with the
        // request.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        api.sendReq(req)
    }
}
