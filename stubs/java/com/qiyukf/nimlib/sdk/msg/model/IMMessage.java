// Stand-in for the Qiyu SDK's message: a session's text or attachment, with its uuid and status.
package com.qiyukf.nimlib.sdk.msg.model;

import com.qiyukf.unicorn.api.msg.MsgStatusEnum;

import java.util.UUID;

/**
 * A plain class built by its constructor here, whereas the NIM SDK's IMMessage is an interface
 * whose instances come from MessageBuilder.
 */
public class IMMessage {
    private final String uuid = UUID.randomUUID().toString();
    private final String sessionId;
    private final int sessionType;
    private final String content;
    private final Object attachment;
    private MsgStatusEnum status = MsgStatusEnum.sending;

    public IMMessage(String sessionId, int sessionType, String content, Object attachment) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.content = content;
        this.attachment = attachment;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public String getContent() {
        return content;
    }

    public Object getAttachment() {
        return attachment;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }
}
