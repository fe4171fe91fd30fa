// Stand-in for the Qiyu SDK's outbound stage: connects, writes and flushes towards the socket.
package com.qiyukf.basesdk.net.socket.handler;

import com.qiyukf.basesdk.net.socket.channel.OperationFuture;

import java.io.IOException;
import java.net.InetSocketAddress;

public interface OutboundStage extends Stage {
    /** False while the connect is in progress. */
    boolean connect(InetSocketAddress address) throws IOException;

    void write(Object msg, OperationFuture future);

    void flush(OperationFuture future);
}
