// Stand-in for the Qiyu SDK's stage: one step of a connection's chain, handed its context when added.
package com.qiyukf.basesdk.net.socket.handler;

import com.qiyukf.basesdk.net.socket.channel.HandlerContext;

public interface Stage {
    void attach(HandlerContext ctx);
}
