// Stand-in for the Qiyu SDK's request callback: the server's code, result and error.
package com.qiyukf.nimlib.sdk;

public abstract class RequestCallbackWrapper {
    public abstract void onResult(int code, Object result, Throwable exception);
}
