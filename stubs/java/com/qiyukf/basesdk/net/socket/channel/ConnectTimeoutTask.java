// Stand-in for the Qiyu SDK's connect timeout: fails the pending connect and closes the channel at its deadline unless cancelled.
package com.qiyukf.basesdk.net.socket.channel;

public class ConnectTimeoutTask implements Runnable {
    private final Connection connection;
    private final long deadline;
    private volatile boolean cancelled;

    public ConnectTimeoutTask(Connection connection, long deadline) {
        this.connection = connection;
        this.deadline = deadline;
    }

    public long deadline() {
        return deadline;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (!cancelled) {
            connection.notifyPending(new ConnectionException("Connect timed out"));
            connection.getChannel().close();
        }
    }
}
