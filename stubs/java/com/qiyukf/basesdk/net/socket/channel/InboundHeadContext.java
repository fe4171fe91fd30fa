// Stand-in for the Qiyu SDK's chain head: does the real connect, write and flush on the channel.
package com.qiyukf.basesdk.net.socket.channel;

import com.qiyukf.basesdk.net.socket.handler.OutboundStage;
import com.qiyukf.basesdk.net.socket.handler.Stage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.util.ArrayDeque;

public class InboundHeadContext extends HandlerContext implements OutboundStage {
    private final ArrayDeque<Object[]> queue = new ArrayDeque<>();

    public InboundHeadContext(Connection connection) {
        super(connection, null);
    }

    @Override
    public Stage stage() {
        return this;
    }

    @Override
    public void attach(HandlerContext ctx) {
    }

    @Override
    public boolean connect(InetSocketAddress address) throws IOException {
        NioChannel ch = connection.getChannel();
        boolean done = ch.socket().connect(address);
        ch.connection = connection;
        ch.key = ch.socket().register(connection.getExecutor().selector(), done ? 0 : SelectionKey.OP_CONNECT, ch);
        if (done) {
            connection.getExecutor().execute(connection::onReady);
        }
        return done;
    }

    @Override
    public void write(Object msg, OperationFuture future) {
        if (msg instanceof ByteBuffer) {
            queue.add(new Object[]{msg, future});
        } else {
            future.setFailure(new ConnectionException("Not a ByteBuffer: " + msg));
        }
    }

    @Override
    public void flush(OperationFuture future) {
        NioChannel ch = connection.getChannel();
        try {
            for (Object[] w; (w = queue.peek()) != null; queue.poll(), ((OperationFuture) w[1]).setSuccess()) {
                ByteBuffer buf = (ByteBuffer) w[0];
                ch.socket().write(buf);
                if (buf.hasRemaining()) {
                    ch.key.interestOps(ch.key.interestOps() | SelectionKey.OP_WRITE);
                    return;
                }
            }
            future.setSuccess();
        } catch (Exception e) {
            for (Object[] w; (w = queue.poll()) != null; ) {
                ((OperationFuture) w[1]).setFailure(e);
            }
            future.setFailure(e);
            ch.close();
        }
    }
}
