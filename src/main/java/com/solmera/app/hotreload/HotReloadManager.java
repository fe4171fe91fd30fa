/*
 * Opens a WebSocket to the dev server URL as soon as the object is built. Each JSON text message
 * becomes a listener call: WXReload calls reload, and WXReloadBundle calls render with the params
 * string. Other method names are ignored, and unparsable text is logged as a warning. destroy
 * closes the socket with the normal-closure code 1000.
 */
package com.solmera.app.hotreload;

import com.taobao.weex.utils.WXLogUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows the Weex dev server at ws; listener calls come on OkHttp's thread.
 */
public class HotReloadManager {

    public interface ActionListener {
        void reload();

        void render(String bundleUrl);
    }

    private final WebSocket mWebSocket;

    public HotReloadManager(String ws, final ActionListener listener) {
        mWebSocket = new OkHttpClient().newWebSocket(new Request.Builder().url(ws).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    JSONObject message = new JSONObject(text);
                    String method = message.optString("method");
                    if ("WXReload".equals(method)) {
                        listener.reload();
                    } else if ("WXReloadBundle".equals(method)) {
                        // getString throws JSONException when params is absent, so such a message
                        // ends in the warning log and render is not called.
                        listener.render(message.getString("params"));
                    }
                } catch (JSONException e) {
                    WXLogUtils.w("HotReloadManager", "bad message: " + text);
                }
            }
        });
    }

    public void destroy() {
        mWebSocket.close(1000, null);
    }
}
