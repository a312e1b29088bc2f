/*
 * Stand-in for the QQ SDK's UnionInfo: answers the union id of the token's user.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UnionInfo {
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(IUiListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new UiError(100016, "access token invalid", null));
            return;
        }
        try {
            // Built locally from the open id, whereas the SDK fetches the union id from QQ's
            // servers.
            listener.onComplete(new JSONObject().put("client_id", token.getAppId()).put("openid", token.getOpenId())
                    .put("unionid", "UID_" + token.getOpenId()));
        } catch (Exception e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
    }
}
