/*
 * Offers three helpers: a confirm dialog that leads to the app's settings page, a bound-phone
 * check and a CPU ABI lookup. The bound-phone check answers from a stored flag when it is 1;
 * otherwise it shows the loading popup and posts member/overview. The outcome of that request is
 * handed to UserInfoCallBack with the caller's consumers.
 */
package com.app.zzqx.util

import android.app.Activity
import com.app.zzqx.AppActivity
import com.blankj.utilcode.util.PermissionUtils
import com.lxj.xpopup.XPopup
import io.reactivex.functions.Consumer
import java.io.BufferedReader
import java.io.InputStreamReader

object AppUtil {

    /**
     * 需要授权权限先关弹窗
     */
    fun showAuthorizationRelatedPup(activity: Activity) {

            // Touching outside does not dismiss the dialog, so the user must pick a button; only
            // the confirm button opens the app details settings.
            XPopup
                .Builder(activity)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .dismissOnTouchOutside(false)
                .asConfirm(
                    "",
                    "需要授权相关权限，是否前往授权？",
                    "取消",
                    "前往授权",
                    { PermissionUtils.launchAppDetailsSettings() },
                    null,
                    true
                )
                .show()

    }

    /**
     * A stored flag of 1 answers true at once with no request; any other value triggers the server
     * lookup with no popup-dismiss consumer.
     */
    @Throws(Exception::class)
    fun isbindPhone(activity: Activity, onNext: Consumer<Boolean>) {
        if (Utils.getIsBindPhone(activity) == 1) {
            onNext.accept(true)
        } else {
            getUserInfo(activity, onNext, null)
        }
    }

    /**
     * Same check, but it also passes onLoadingPopupDismiss to the callback.
     */
    @Throws(Exception::class)
    fun isbindPhone(activity: Activity, onNext: Consumer<Boolean>, onLoadingPopupDismiss: Consumer<Boolean>) {
        if (Utils.getIsBindPhone(activity) == 1) {
            onNext.accept(true)
        } else {
            getUserInfo(activity, onNext, onLoadingPopupDismiss)
        }
    }


    private fun getUserInfo(
        activity: Activity,
        onNext: Consumer<Boolean>,
        onLoadingPopupDismiss: Consumer<Boolean>?
    ) {

        // The loading popup is shown only when the activity is an AppActivity.
        if (activity is AppActivity) {
            activity.loadingPopup.show()
        }
        val map = HashMap<Any, Any>()
        map["type"] = "make_center"
        Api.apiPost(activity, "member/overview", map, UserInfoCallBack(activity, onLoadingPopupDismiss, onNext))
    }

    /**
     * 得到Cpu的Abi
     */
    fun getCPUABI(): String {
        try {
            // Reads the first output line of getprop for the device's primary ABI.
            val process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi")
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            val cpuabi = bufferedReader.readLine()
            bufferedReader.close()
            process.destroy()
            // For example, "x86_64" maps to "x86" and "arm64-v8a" to "armeabi-v7a". Any exception,
            // including a null first line, returns "armeabi_2".
            return if (cpuabi.contains("x86")) {
                "x86"
            } else if (cpuabi.contains("armeabi-v7a") || cpuabi.contains("arm64-v8a")) {
                "armeabi-v7a"
            } else {
                "armeabi"
            }
        } catch (e: Exception) {
            return "armeabi_2"
        }

    }

}
