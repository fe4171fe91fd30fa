// Stand-in for the Qiyu SDK's task executor: one thread running tasks, timed tasks and a java.nio selector.
package com.qiyukf.basesdk.net.socket.handler;

import android.os.SystemClock;
import android.util.Log;

import com.qiyukf.basesdk.net.socket.channel.ConnectTimeoutTask;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.RejectedExecutionException;

public class TaskExecutor {
    private final Selector selector = Selector.open();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PriorityQueue<ConnectTimeoutTask> timed = new PriorityQueue<>(Comparator.comparingLong(ConnectTimeoutTask::deadline));
    private final Thread thread = new Thread(this::loop, "TaskExecutor");

    public TaskExecutor() throws IOException {
        thread.setDaemon(true);
        thread.start();
    }

    public Selector selector() {
        return selector;
    }

    public boolean inExecutorThread() {
        return Thread.currentThread() == thread;
    }

    public void execute(Runnable task) {
        if (!thread.isAlive()) {
            throw new RejectedExecutionException("TaskExecutor stopped");
        }
        tasks.add(task);
        selector.wakeup();
    }

    /** Runs the task on this thread once SystemClock.elapsedRealtime() reaches its deadline. */
    public void schedule(ConnectTimeoutTask task) {
        execute(() -> timed.add(task));
    }

    private void loop() {
        try {
            while (true) {
                ConnectTimeoutTask next = timed.peek();
                long wait = next == null ? 0 : next.deadline() - SystemClock.elapsedRealtime();
                if (!tasks.isEmpty() || (next != null && wait <= 0)) {
                    selector.selectNow();
                } else {
                    selector.select(wait);
                }
                for (SelectionKey key : selector.selectedKeys()) {
                    run((Runnable) key.attachment());
                }
                selector.selectedKeys().clear();
                while ((next = timed.peek()) != null && next.deadline() <= SystemClock.elapsedRealtime()) {
                    run(timed.poll());
                }
                for (Runnable task; (task = tasks.poll()) != null; ) {
                    run(task);
                }
            }
        } catch (IOException e) {
            Log.e("TaskExecutor", "selector failed", e);
        }
    }

    private static void run(Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            Log.e("TaskExecutor", "task failed", e);
        }
    }
}
