/*
 * Both senders build the body from signed parameters, resolve the address and attach the token
 * header through request, and enqueue on the shared OkHttp client. apiPost sends JSON and calls
 * back on OkHttp's thread. postUpRequest sends a multipart form whose bytes progressBody counts,
 * and it moves results to the UI thread through the activity.
 */
package com.app.zzqx.util;

import android.app.Activity;

import com.blankj.utilcode.util.GsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Callback-style requests. Addresses and the token header follow RxHtpp; every body also carries
 * the signed time/type/sign fields of RxHtpp.createToken(), so a call without a stored token is
 * still accepted.
 */
public class Api {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    /**
     * 回调在网络线程
     */
    public static void apiPost(Activity activity, String url, Map<Object, Object> map, final MyCallBack callBack) {
        RequestBody body = RequestBody.create(JSON, GsonUtils.toJson(signed(map)));
        Utils.getOkHttpClient().newCall(request(activity, url, body)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse for every HTTP status, so error statuses also land here;
                // string() reads the whole body and closes it.
                callBack.onResponse(response.body().string());
            }
        });
    }

    /**
     * 上传文件：进度在网络线程回调，结果回到主线程
     */
    public static void postUpRequest(final Activity activity, String url, String type, String filePath, int is_transCoding, final HttpUpListener listener) {
        Map<Object, Object> fields = new HashMap<>();
        fields.put("type", type);
        fields.put("is_transCoding", is_transCoding);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each field, including the signing ones, becomes a text part; for example, is_transCoding
        // 1 is sent as "1".
        for (Map.Entry<Object, Object> entry : signed(fields).entrySet()) {
            builder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        File file = new File(filePath);
        // The file is read from disk when the body is written, under the part name "file" with its
        // own file name.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Utils.getOkHttpClient().newCall(request(activity, url, progressBody(builder.build(), listener))).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // The callback is posted to the activity's UI thread, so the listener may touch
                // views.
                activity.runOnUiThread(() -> listener.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the network thread first, and only the text crosses over to
                // the UI thread.
                final String text = response.body().string();
                activity.runOnUiThread(() -> listener.onResponse(text));
            }
        });
    }

    /**
     * The fields with RxHtpp.createToken()'s time/type/sign under them; a field of the call wins.
     */
    private static Map<Object, Object> signed(Map<Object, Object> fields) {
        Map<Object, Object> params = new HashMap<>(RxHtpp.INSTANCE.createToken());
        // putAll after the copy means a field of the call wins, so postUpRequest's "type" replaces
        // any "type" from createToken.
        params.putAll(fields);
        return params;
    }

    private static Request request(Activity activity, String url, RequestBody body) {
        // Any url containing "http" is used as is. Otherwise it is a path under
        // AppSettings.apiBase(): "forum/add_posts" becomes apiBase() + "forum/add_posts".
        String newUrl = url.contains("http") ? url : AppSettings.apiBase() + url;
        return new Request.Builder().url(newUrl).header("token", Utils.getToken(activity)).post(body).build();
    }

    /**
     * Counts the bytes as they are written and reports them with the total.
     */
    private static RequestBody progressBody(final RequestBody body, final HttpUpListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                // Okio.buffer batches the writes, so onUpFile fires once per flushed chunk rather
                // than per byte. The counter lives in a new sink, so a repeated writeTo starts
                // again from 0.
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long sent;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        sent += byteCount;
                        listener.onUpFile(total, sent);
                    }
                });
                body.writeTo(counting);
                // Without this flush the last buffered bytes would stay in counting and never
                // reach the request.
                counting.flush();
            }
        };
    }
}
