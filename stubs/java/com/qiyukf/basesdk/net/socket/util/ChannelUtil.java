// Stand-in for the Qiyu SDK's channel helpers.
package com.qiyukf.basesdk.net.socket.util;

import android.util.Log;

import com.qiyukf.basesdk.net.socket.channel.ConnectionException;
import com.qiyukf.basesdk.net.socket.channel.NioChannel;
import com.qiyukf.basesdk.net.socket.handler.TaskExecutor;

import java.util.concurrent.RejectedExecutionException;

public final class ChannelUtil {
    public static void safeExecute(TaskExecutor executor, Runnable task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            Log.w("ChannelUtil", "task rejected", e);
        }
    }

    public static ConnectionException closedException(NioChannel channel) {
        return new ConnectionException("Channel closed: " + channel.socket());
    }
}
