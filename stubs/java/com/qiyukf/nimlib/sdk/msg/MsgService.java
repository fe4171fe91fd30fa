// Stand-in for the Qiyu SDK's message store: keeps the messages it is asked to update, by uuid.
package com.qiyukf.nimlib.sdk.msg;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class MsgService {
    public final Map<String, IMMessage> stored = new HashMap<>();

    public void updateIMMessageStatus(IMMessage message, boolean notify) {
        stored.put(message.getUuid(), message);
    }
}
