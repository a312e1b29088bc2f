/*
 * Runs JSON POST and query-string GET calls on an RxJava observable, adding a token header to
 * each. Inside the observable the token comes from Utils.getToken, or from a blocking apiToken
 * call when that is empty. createRequest then builds the request, the shared client executes it
 * blocking, and responseCall normalises the body before parsing. Both results and failures reach
 * the caller's HtppCallBack.onCall, failures as a BaseBean with errno -100. createToken returns
 * the same time/type/sign map that apiToken posts, for callers that authenticate on their own.
 */
package com.app.zzqx.util

import android.content.Intent
import com.app.zzqx.BindMobilePhoneActivity
import com.app.zzqx.bean.BaseBean
import com.app.zzqx.bean.TokenBean
import com.app.zzqx.util.klog.KLog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.util.Date

object RxHtpp {

    /**
     * Created on first use from Utils.getOkHttpClient and shared by both public calls and the
     * token fetch.
     */
    private val client:OkHttpClient by lazy { Utils.getOkHttpClient() }

    /**
     * map is serialised as the JSON body, and call.onTransition turns the normalised response text
     * into the bean, so parsing is left to the caller.
     */
    fun <T:Any> rxPost(url: String, map: Map<Any, Any>?, call: HtppCallBack<T>){
        Observable.create<BaseBean<T>> ({ subscriber: ObservableEmitter<BaseBean<T>> ->
            try {
                var token = Utils.getToken(ActivityUtils.getTopActivity())
                if (StringUtils.isEmpty(token)){
                    // An empty stored token causes a second, blocking request to index/attestation
                    // before the real call is made.
                    token = apiToken()
                }
                val headers = HashMap<String, String>()
                headers["token"] = token
                val response: Response = client.newCall(createRequest(url, map, "POST",headers)).execute()
                subscriber.onNext(call.onTransition(responseCall(response)))
            }catch (e:Exception){
                e.printStackTrace()
                // Any failure in this block, including the token fetch or onTransition throwing,
                // goes to the error consumer below.
                subscriber.onError(e)
            }

        }).compose(RxUtils.applySchedulers()).subscribe({
            call.onCall(it)
        },{
            it.printStackTrace()
            // On error the caller still gets a bean, with errno -100 and no data, instead of an
            // exception.
            val info = BaseBean<T>()
            info.errno = -100
            call.onCall(info)
        })
    }
    /**
     * Unlike rxPost, map entries go into the query string, and the bean is parsed here with Gson
     * instead of through call.onTransition.
     */
    fun <T:Any> rxGet(url: String, map: Map<String, String>?, call: HtppCallBack<T>){
        Observable.create<BaseBean<T>> ({ subscriber: ObservableEmitter<BaseBean<T>> ->
            try {
                var token  = Utils.getToken(ActivityUtils.getTopActivity())
                if (StringUtils.isEmpty(token)){
                    token = apiToken()
                }
                val headers = HashMap<String, String>()
                headers["token"] = token!!
                val httpUrl = HttpUrl.parse(url)!!.newBuilder()
                // Each key becomes an encoded query parameter, and a null value is sent as an
                // empty string.
                map?.keys?.forEach {
                    httpUrl.addQueryParameter(it,map[it]?:"")
                }
                val response: Response = client.newCall(createRequest(httpUrl.build().toString(), null, "GET",headers)).execute()
                val fromJson = GsonUtils.fromJson<BaseBean<T>>(responseCall(response), object : TypeToken<BaseBean<T>>() {}.type)

                subscriber.onNext(fromJson)
            }catch (e:Exception){
                e.printStackTrace()
                subscriber.onError(e)
            }

        }).compose(RxUtils.applySchedulers()).subscribe({
            call.onCall(it)
        },{
            // Same error shape as rxPost, but an errmsg text is set as well.
            val info = BaseBean<T>()
            info.errmsg = "请求错误..."
            info.errno = -100
            call.onCall(info)
        })
    }

    /**
     * Reads the body once as text. Whenever errno is not "0", the body is replaced with JSON
     * holding only errno and errmsg, so {"errno":"5","errmsg":"x","data":{...}} becomes
     * {"errno":"5","errmsg":"x"}. errno "101" also opens BindMobilePhoneActivity from the top
     * activity. A body that JsonUtils cannot read is logged and returned unchanged.
     */
    private fun responseCall(response: Response):String{
            var re = response.body()?.string()?:""
            KLog.i("okhttp",re?:"")
            try {
                var errno = JsonUtils.getString(re,"errno")
                if ("0"!=errno){
                    var errmsg = JsonUtils.getString(re,"errmsg")
                    var hashMap = HashMap<String,String>()
                    hashMap["errno"] = errno
                    hashMap["errmsg"] = errmsg
                    re = GsonUtils.toJson(hashMap)
                }
                if ("101"==errno){
                    ActivityUtils.getTopActivity().apply {
                        startActivity(Intent(this,BindMobilePhoneActivity::class.java))
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
            KLog.i("okhttp","地址=${response.request().url()}")
            KLog.i("okhttp","返回值="+re?:"")


        return re
    }

    /**
     * A null map gives an empty JSON body rather than no body; a GET carries none.
     */
    private fun createRequest(url: String, map: Map<Any, Any>?,method:String,headers:Map<String,String> = HashMap()):Request{
        var data:String? = null
        if (map!=null){
            data = GsonUtils.toJson(map)
        }
        data?.let {
            KLog.i("okhttp","参数="+data)
        }
        // The body text is the Gson JSON of map, or an empty string when map is null.
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data?:"")
        var newUrl = url
        // relative paths are resolved against the api base address
        if (!url.contains("http")){
            newUrl = AppSettings.apiBase()+url
        }

        val builder = Request.Builder()
        headers.keys.forEach {
            builder.addHeader(it,headers[it]?:"")
        }
        // OkHttp's Request.Builder rejects a body on GET, so the body is dropped for that method.
        return builder.url(newUrl).method(method,if (method == "GET") null else body).build()
    }

    /**
     * Posts time, type and sign to index/attestation with no token header, then returns data.token
     * from the TokenBean parsed out of the normalised reply. Any exception thrown here ends up as
     * the errno -100 result of rxPost or rxGet.
     */
    private fun apiToken():String{
        val d = Date()
        val second = Utils.getSecondTimestamp(d)
        val sign = Utils.getSign(second)
        val map = HashMap<Any, Any>()
        map["time"] = second
        map["type"] = 2251
        map["sign"] = sign
        val response = client.newCall(createRequest("index/attestation", map, "POST")).execute()
        return GsonUtils.fromJson(responseCall(response),TokenBean::class.java).data!!.token
    }

    /**
     * Builds the same signed map that apiToken posts, but does not send it.
     */
    fun createToken():HashMap<Any, Any>{
        val d = Date()
        val second = Utils.getSecondTimestamp(d)
        val sign = Utils.getSign(second)
        val map = HashMap<Any, Any>()
        map["time"] = second
        map["type"] = 2251
        map["sign"] = sign
        return map
    }


}
