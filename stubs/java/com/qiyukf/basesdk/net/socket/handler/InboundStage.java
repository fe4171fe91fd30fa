// Stand-in for the Qiyu SDK's inbound stage: gets the connection's events and the bytes read.
package com.qiyukf.basesdk.net.socket.handler;

import java.nio.ByteBuffer;

public interface InboundStage extends Stage {
    void onActive();

    void onRead(ByteBuffer buffer);

    void onInactive();

    void exceptionCaught(Throwable cause);
}
