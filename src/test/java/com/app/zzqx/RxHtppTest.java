/*
 * Tests the Rx HTTP helper against the recording backend. post and get wrap rxPost and rxGet in
 * callbacks that store the final BaseBean in an AtomicReference and wait for it. post also copies
 * the raw text given to onTransition into a one-element array. The cases cover a token request
 * before the data call, error bodies cut down to errno and errmsg, errno 101 starting phone
 * binding, and failures answered with errno -100. They also cover a GET query being passed
 * through, and Api.apiPost signing its params with no token call before it.
 */
package com.app.zzqx;

import android.app.Activity;
import android.content.Intent;

import com.app.zzqx.bean.BaseBean;
import com.app.zzqx.util.Api;
import com.app.zzqx.util.HtppCallBack;
import com.app.zzqx.util.MyCallBack;
import com.app.zzqx.util.RxHtpp;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RxHtppTest extends AppTest {

    /**
     * url is relative to the API base; onTransition parses the text with Gson into a BaseBean
     * holding a list of maps, and json[0] keeps the exact text for assertions.
     */
    private BaseBean<List<Map<String, Object>>> post(String url, Map<Object, Object> params, String[] json) {
        // An AtomicReference holds the answer so it can be set from the callback and read from the
        // test thread.
        AtomicReference<BaseBean<List<Map<String, Object>>>> result = new AtomicReference<>();
        RxHtpp.INSTANCE.rxPost(url, params, new HtppCallBack<List<Map<String, Object>>>() {
            @Override
            public BaseBean<List<Map<String, Object>>> onTransition(String text) {
                json[0] = text;
                return GsonUtils.fromJson(text, new TypeToken<BaseBean<List<Map<String, Object>>>>() {
                }.getType());
            }

            @Override
            public void onCall(BaseBean<List<Map<String, Object>>> info) {
                result.set(info);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    private BaseBean<Object> get(Map<String, String> query) {
        AtomicReference<BaseBean<Object>> got = new AtomicReference<>();
        // Every call goes to emailBox/my_email; onTransition returns null here, yet the GET tests
        // still expect a filled bean to reach onCall.
        RxHtpp.INSTANCE.rxGet(backend.apiBase() + "emailBox/my_email", query, new HtppCallBack<Object>() {
            @Override
            public BaseBean<Object> onTransition(String text) {
                return null;
            }

            @Override
            public void onCall(BaseBean<Object> info) {
                got.set(info);
            }
        });
        await(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void postFetchesATokenThenAnswersTheData() {
        start(MainActivity.class, new Intent());
        String[] json = new String[1];
        BaseBean<List<Map<String, Object>>> plates = post("forum/plate_list", new HashMap<>(), json);

        assertTrue(plates.isSuccessful());
        assertEquals("社区杂谈", plates.getData().get(0).get("name"));
        // The first recorded call is the token request, with type recorded as 2251.0; the data
        // call comes second.
        assertEquals("api/index/attestation {type=2251.0}", backend.calls.get(0));
        assertEquals("api/forum/plate_list", backend.calls.get(1));
    }

    @Test
    public void errorBodiesKeepOnlyErrnoAndErrmsg() {
        start(MainActivity.class, new Intent());
        String[] json = new String[1];
        BaseBean<List<Map<String, Object>>> answer = post("no/such/path", new HashMap<>(), json);

        assertEquals(404, answer.getErrno());
        assertEquals("接口不存在", answer.getErrmsg());
        // The raw text is rebuilt with only errno and errmsg; errno is the string "404" there, but
        // getErrno still reads 404.
        assertEquals("{\"errno\":\"404\",\"errmsg\":\"接口不存在\"}", json[0]);
    }

    @Test
    public void errno101OpensPhoneBinding() {
        Activity top = start(MainActivity.class, new Intent());
        // Setting the backend user's is_bind_phone to 0 makes add_posts answer errno 101, and the
        // helper then starts BindMobilePhoneActivity from the top activity.
        backend.state.getAsJsonObject("user").addProperty("is_bind_phone", 0);
        Map<Object, Object> params = new HashMap<>();
        params.put("plate_id", "1");
        params.put("title", "t");
        BaseBean<List<Map<String, Object>>> answer = post("forum/add_posts", params, new String[1]);

        assertEquals(101, answer.getErrno());
        assertEquals(BindMobilePhoneActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failuresAnswerMinus100() {
        start(MainActivity.class, new Intent());
        // With the backend stopped, post and get each end with errno -100, and the get's errmsg is
        // fixed text.
        backend.stop();
        assertEquals(-100, post("forum/plate_list", new HashMap<>(), new String[1]).getErrno());

        // A null query map is passed to rxGet.
        BaseBean<Object> got = get(null);
        assertEquals(-100, got.getErrno());
        assertEquals("请求错误...", got.getErrmsg());
    }

    @Test
    public void getSendsTheQueryWithTheToken() {
        start(MainActivity.class, new Intent());
        Map<String, String> query = new HashMap<>();
        query.put("page", "2");
        assertTrue(get(query).isSuccessful());
        // Index 1, because index 0 holds the token request made before the GET.
        assertEquals("api/emailBox/my_email {page=2}", backend.calls.get(1));
    }

    @Test
    public void apiPostIsSignedWithoutAToken() throws Exception {
        Activity activity = start(MainActivity.class, new Intent());
        AtomicReference<String> body = new AtomicReference<>();
        Map<Object, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("limit", 10);
        // Api.apiPost is used directly, with a MyCallBack whose failure branch stores "failed".
        Api.apiPost(activity, "emailBox/my_email", params, new MyCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                body.set("failed");
            }

            @Override
            public void onResponse(String response) {
                body.set(response);
            }
        });
        await(() -> body.get() != null);
        // The body is the assertion message, so a failure shows what came back.
        assertTrue(body.get(), body.get().startsWith("{\"errno\":0"));
        // The signed call is the first recorded one, so no token request came before it;
        // type=2251.0 is added to the params, and numbers are recorded as doubles.
        assertEquals("api/emailBox/my_email {limit=10.0, page=1.0, type=2251.0}", backend.calls.get(0));
    }
}
