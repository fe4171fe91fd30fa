// Stand-in for the Qiyu SDK's message builder: text and custom (attachment) messages.
package com.qiyukf.nimlib.sdk.msg;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, int sessionType, String text) {
        return new IMMessage(sessionId, sessionType, text, null);
    }

    public static IMMessage createCustomMessage(String sessionId, int sessionType, Object attachment) {
        return new IMMessage(sessionId, sessionType, null, attachment);
    }
}
