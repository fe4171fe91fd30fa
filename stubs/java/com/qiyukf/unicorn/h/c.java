// Stand-in for the Qiyu SDK's sender to the customer-service server: keeps each request, answers with code.
package com.qiyukf.unicorn.h;

import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;

import java.util.ArrayList;
import java.util.List;

public class c {
    public static int code = 200;
    public static final List<Object> sent = new ArrayList<>();

    public static Call a(Object request, String sessionId, boolean b) {
        sent.add(request);
        return new Call();
    }

    public static class Call {
        public void setCallback(RequestCallbackWrapper callback) {
            callback.onResult(code, null, null);
        }
    }
}
