// Stand-in for the Qiyu SDK's handler context: one link of a connection's doubly linked stage chain.
package com.qiyukf.basesdk.net.socket.channel;

import android.util.Log;

import com.qiyukf.basesdk.net.socket.handler.InboundStage;
import com.qiyukf.basesdk.net.socket.handler.OutboundStage;
import com.qiyukf.basesdk.net.socket.handler.Stage;

public class HandlerContext {
    HandlerContext next, prev;
    final Connection connection;
    private final Stage stage;

    public HandlerContext(Connection connection, Stage stage) {
        this.connection = connection;
        this.stage = stage;
    }

    public Stage stage() {
        return stage;
    }

    public HandlerContext nextInbound() {
        HandlerContext ctx = next;
        while (ctx != null && !(ctx.stage() instanceof InboundStage)) {
            ctx = ctx.next;
        }
        return ctx;
    }

    public HandlerContext prevOutbound() {
        HandlerContext ctx = prev;
        while (ctx != null && !(ctx.stage() instanceof OutboundStage)) {
            ctx = ctx.prev;
        }
        return ctx;
    }

    public OutboundStage prevOutboundStage() {
        HandlerContext ctx = prevOutbound();
        return ctx == null ? null : (OutboundStage) ctx.stage();
    }

    public void fireExceptionCaught(Throwable cause) {
        HandlerContext ctx = nextInbound();
        if (ctx != null) {
            ((InboundStage) ctx.stage()).exceptionCaught(cause);
        } else {
            Log.w("HandlerContext", "unhandled", cause);
        }
    }
}
