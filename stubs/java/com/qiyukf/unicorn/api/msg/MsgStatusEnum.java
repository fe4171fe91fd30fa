// Stand-in for the Qiyu SDK's message status.
package com.qiyukf.unicorn.api.msg;

public enum MsgStatusEnum {
    sending, success
}
