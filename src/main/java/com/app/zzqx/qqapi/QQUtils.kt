/*
 * Wraps the QQ Connect SDK for login and web-page sharing in a singleton that holds the host
 * activity, one Tencent instance and its listeners. regToQq must run before login or shareWebPage,
 * because it creates the Tencent instance that their !! calls need. Login works as a chain: login
 * starts authorization, and the host activity forwards its result to onActivityResultData.
 * mIUiListener then stores the token, getUnionId asks for the union id, and mUnionIdListener
 * stores it and asks for user info, which is only logged. onDestroy drops the shared references,
 * so regToQq must run again before the next use.
 */
package com.app.zzqx.qqapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.app.zzqx.AppActivity
import com.app.zzqx.util.klog.KLog
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.tencent.connect.UnionInfo
import com.tencent.connect.UserInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import io.reactivex.functions.Consumer
import org.json.JSONObject

object QQUtils {
    /**
     * 申请到的APP_ID
     */
    val APP_ID = "YOUR_QQ_APP_ID"

    /**
     * Context passed to the SDK for login, union id, user info and share calls; set by regToQq and
     * cleared by onDestroy.
     */
    private var mActivity: AppActivity? = null
    /**
     * Null until regToQq runs and again after onDestroy; every !! use here depends on that order.
     */
    private var mTencent: Tencent? = null
    /**
     * The same instance goes to login and to Tencent.onActivityResultData, so the forwarded
     * activity result reaches this listener.
     */
    private var mIUiListener: IUiListener? = null

    /**
     * 初始化
     */
    fun regToQq(activity: AppActivity) {
        mActivity = activity
        // 初始化tencent
        mTencent = Tencent.createInstance(APP_ID, Utils.getApp())
        mIUiListener = object : IUiListener {

            override fun onComplete(response: Any?) {
                Log.i("mlzh", "onComplete=======" + response)
                if (response != null) {
                    try {
                        // A response that is not a JSONObject, or one missing any of the three
                        // keys, throws inside the try. Then nothing is stored and no union id
                        // request is made.
                        val jsonObject = response as JSONObject
                        val openId = jsonObject.getString("openid")
                        val expireTime = jsonObject.getString("expires_in")
                        val accessToken = jsonObject.getString("access_token")
                        // The openid and token must be on the Tencent instance before getUnionId,
                        // which builds its request from mTencent.qqToken.
                        mTencent!!.setOpenId(openId)
                        mTencent!!.setAccessToken(accessToken, expireTime)
                        getUnionId()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onError(error: UiError?) {
                Log.i("mlzh", "onError=======" + error)
            }

            override fun onCancel() {
                Log.i("mlzh", "onCancel=======")
            }

            override fun onWarning(i: Int) {
                Log.i("mlzh", "onWarning=======" + i)
            }
        }
        // Second stage of the login chain: it only proceeds when the response is a JSONObject.
        mUnionIdListener = object : IUiListener {

            override fun onComplete(response: Any?) {
                Log.i("mlzh", "unionId onComplete=======" + response)
                if (response is JSONObject) {
                    // optString stores "" rather than failing when the key is absent, and
                    // getUserInfo still runs.
                    unionid = response.optString("unionid")
                    getUserInfo()
                }
            }

            override fun onError(error: UiError?) {
                Log.i("mlzh", "unionId onError=======" + error)
            }

            override fun onCancel() {
            }

            override fun onWarning(i: Int) {
            }
        }
        // Last stage of the chain; the user info response is only logged.
        mUserInfoListener = object : IUiListener {

            override fun onComplete(response: Any?) {
                Log.i("mlzh", "userInfo onComplete=======" + response)
            }

            override fun onError(error: UiError?) {
                Log.i("mlzh", "userInfo onError=======" + error)
            }

            override fun onCancel() {
            }

            override fun onWarning(i: Int) {
            }
        }
    }

    /**
     * 登录
     */
    fun login() {
        // The "all" scope is requested; the outcome arrives only through onActivityResultData.
        mTencent!!.login(mActivity, "all", mIUiListener)
    }

    /**
     * 结果回调
     */

    fun onActivityResultData(requestCode: Int, resultCode: Int, data: Intent?) {
        // The host activity's onActivityResult must call this, or the login listener never
        // receives a result.
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener)
    }

    /**
     * 在onDestroy方法中调用
     */
    fun onDestroy() {
        mActivity = null;
        mTencent = null;
        mIUiListener = null;
        mUnionIdListener = null;
    }

    private var mUnionIdListener: IUiListener? = null

    /**
     * 得到UnionId
     */
    private fun getUnionId() {
        // Uses the token set in mIUiListener.onComplete, so this runs only after a successful
        // login response.
        val unionInfo = UnionInfo(mActivity, mTencent!!.qqToken)
        unionInfo.getUnionId(mUnionIdListener)
    }

    private var unionid: String? = null

    private var mUserInfoListener: IUiListener? = null

    /**
     * 得到User信息
     */
    private fun getUserInfo() {
        val userInfo = UserInfo(mActivity, mTencent!!.qqToken)
        userInfo.getUserInfo(mUserInfoListener)
    }

    /**
     * Builds the share bundle through newBundle, which invokes its consumer at once, then shares
     * to QQ. A toast is shown on success or cancel, and errors are only logged.
     */
    fun shareWebPage(type: Int, webpageUrl: String, title: String, description: String, thumbUrl: String) {
        newBundle(title = title, url = webpageUrl, content = description, imgUrl = thumbUrl, onNext = Consumer { bundle ->
            mTencent!!.shareToQQ(mActivity, bundle, object : IUiListener {
                override fun onComplete(o: Any?) {
                    ToastUtils.showShort("分享成功")
                }

                override fun onWarning(i: Int) {

                }

                override fun onError(uiError: UiError?) {
                    KLog.i("thumbUrl=错误==" + uiError)
                    if (uiError != null) {
                        if (uiError.errorCode == 0) {
                        }
                    }
                }

                override fun onCancel() {
                    ToastUtils.showShort("取消分享")

                }
            })
        })

    }

    /**
     * Fills a link-share bundle with req_type 1, title, summary, target URL and the app name.
     * imageUrl is added only when imgUrl is non-empty, and onNext is called once, synchronously,
     * in both branches.
     */
    private fun newBundle(
        title: String,
        url: String,
        content: String,
        imgUrl: String,
        onNext: Consumer<Bundle>
    ) {
        val params = Bundle()
        params.putInt("req_type", 1)//分享类型
        params.putString("title", title)//标题

        params.putString("summary", content)//摘要

        params.putString("targetUrl", url)//内容地址

        params.putString("appName", AppUtils.getAppName())//应用名称


        if (!StringUtils.isEmpty(imgUrl)) {
            params.putString("imageUrl", imgUrl)//网络图片
            onNext.accept(params)
        } else {

            onNext.accept(params)
        }
    }

}
