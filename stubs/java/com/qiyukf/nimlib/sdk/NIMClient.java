// Stand-in for the Qiyu SDK's service registry: hands out the message service.
package com.qiyukf.nimlib.sdk;

import com.qiyukf.nimlib.sdk.msg.MsgService;

public class NIMClient {
    private static final MsgService msgService = new MsgService();

    public static <T> T getService(Class<T> type) {
        return type.cast(msgService);
    }
}
