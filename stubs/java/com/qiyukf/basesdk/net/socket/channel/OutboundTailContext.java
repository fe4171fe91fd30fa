// Stand-in for the Qiyu SDK's chain tail: where sends enter the outbound direction.
package com.qiyukf.basesdk.net.socket.channel;

public class OutboundTailContext extends HandlerContext {
    public OutboundTailContext(Connection connection) {
        super(connection, null);
    }
}
