// Stand-in for the Qiyu SDK's NIO channel: a non-blocking java.nio SocketChannel with its selection key.
package com.qiyukf.basesdk.net.socket.channel;

import android.util.SparseArray;

import java.io.IOException;
import java.net.SocketOption;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class NioChannel implements Runnable {
    public static final int TCP_NODELAY = 0, SO_KEEPALIVE = 1, SO_RCVBUF = 2, SO_SNDBUF = 3;
    private static final SocketOption<?>[] OPTIONS = {StandardSocketOptions.TCP_NODELAY,
            StandardSocketOptions.SO_KEEPALIVE, StandardSocketOptions.SO_RCVBUF, StandardSocketOptions.SO_SNDBUF};

    private final SocketChannel socket;
    private boolean closed;
    SelectionKey key;
    Connection connection;

    public NioChannel() throws IOException {
        socket = SocketChannel.open();
        socket.configureBlocking(false);
    }

    public SocketChannel socket() {
        return socket;
    }

    public SelectionKey selectionKey() {
        return key;
    }

    @SuppressWarnings("unchecked")
    public void setOptions(SparseArray<Object> options) throws IOException {
        for (int i = 0; options != null && i < options.size(); i++) {
            socket.setOption((SocketOption<Object>) OPTIONS[options.keyAt(i)], options.valueAt(i));
        }
    }

    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) { }
        if (connection != null) {
            connection.getExecutor().execute(connection::onClose);
        }
    }

    /** Run by the executor when the key is ready. */
    @Override
    public void run() {
        if (!key.isValid()) {
            return;
        }
        try {
            int ops = key.readyOps();
            if ((ops & SelectionKey.OP_CONNECT) != 0) {
                key.interestOps(key.interestOps() & ~SelectionKey.OP_CONNECT);
                connection.finishConnect();
                if (socket.isConnected()) {
                    connection.onReady();
                }
                return;
            }
            if ((ops & SelectionKey.OP_WRITE) != 0) {
                key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
                connection.flush();
            }
            if ((ops & SelectionKey.OP_READ) != 0) {
                ByteBuffer buf = ByteBuffer.allocate(8192);
                if (socket.read(buf) < 0) {
                    close();
                } else {
                    buf.flip();
                    connection.onRead(buf);
                }
            }
        } catch (IOException e) {
            connection.onError(e);
            close();
        }
    }
}
