// Stand-in for the Qiyu SDK's message list adapter: keeps the session's messages; d() takes new ones.
package com.qiyukf.unicorn.ui.b;

import android.content.Context;

import com.qiyukf.basesdk.c.d.g;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter {
    public final Context context;
    public final List<IMMessage> messages = new ArrayList<>();
    private final Proxy proxy = new Proxy();

    public MsgAdapter(Context context) {
        this.context = context;
        g.init(context);
    }

    public Proxy d() {
        return proxy;
    }

    public class Proxy {
        // the session screen's step after an unhelpful answer: this stand-in has no screen
        public void c() {
        }

        public void c(IMMessage message) {
            messages.add(message);
        }
    }
}
