/*
 * Manages one NIO channel and a doubly linked chain of handler contexts between a fixed inbound
 * head and an outbound tail. Stages are inserted just before the tail, so inbound events go from
 * the head to the first inbound stage, and writes, connects and flushes go from the tail back to
 * the nearest outbound stage. Sends and connects run as tasks on the TaskExecutor and report
 * through an OperationFuture that is returned at once. A connect that is still in progress keeps
 * its future in pending and schedules a ConnectTimeoutTask. finishConnect or notifyPending later
 * completes that future, and while one is pending a second connect fails.
 */
package com.qiyukf.basesdk.net.socket.channel;

import android.os.SystemClock;
import android.util.SparseArray;

import com.qiyukf.basesdk.net.socket.handler.InboundStage;
import com.qiyukf.basesdk.net.socket.handler.OutboundStage;
import com.qiyukf.basesdk.net.socket.handler.Stage;
import com.qiyukf.basesdk.net.socket.handler.TaskExecutor;
import com.qiyukf.basesdk.net.socket.util.ChannelUtil;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

/**
 * ******************************************************************
 * 说明：Connection代表一个连接，
 * 仅与 Channel、Future、EventExecutor 相关，
 * 仅关注与连接、数据流、状态、超时、类型、地址 相关属性
 * ******************************************************************
 */
public final class Connection {

    /**
     * def: Channel实例
     */
    private NioChannel channel;

    /**
     * def: 数据处理链
     * description:
     *    1.所有组件以线性双向链表形式组织,可操作该链表的头部和尾部。
     *    因此Connection是作为线性双向链表的管理者
     */
    private InboundHeadContext inbound;
    /**
     * The head and tail are fixed ends of the chain. addStage and the lookups nextInbound and
     * prevOutbound rely on both ends existing and being linked.
     */
    private OutboundTailContext outbound;

    /**
     * def: 连接超时任务
     */
    private ConnectTimeoutTask timeoutTask;

    /**
     * def: 异步多任务执行器
     */
    private TaskExecutor executor;

    /**
     * def: 正在进行的异步连接的回调
     */
    private OperationFuture pending;

    /**
     * Links head.next to the tail and tail.prev to the head, so the chain starts with no stages
     * and outbound.prev is never null when addStage runs.
     */
    public Connection(NioChannel channel, TaskExecutor executor) {
        super();
        this.channel  = channel;
        this.executor = executor;

        //init inbound handler context
        this.inbound = new InboundHeadContext(this);

        //init outbound handler context
        this.outbound = new OutboundTailContext(this);

        this.inbound.next = outbound;
        this.outbound.prev = inbound;
    }

    public final NioChannel getChannel(){
        return this.channel;
    }

    /**
     * Returns before the message is written. A socket that is not connected when the task runs
     * shows up as a failure on the returned future, not as an exception here.
     */
    public final OperationFuture send(Object msg){
        OperationFuture future = new OperationFuture(channel);
        Runnable task = new SendTask(this.outbound, msg, future);
        ChannelUtil.safeExecute(this.executor, task);
        return future;
    }

    //异步连接
    public final OperationFuture connect(final String host, final int port, final SparseArray<Object> options, final ConnectionInitializer initializer,
            final long timeoutMillis){
        final OperationFuture future = new OperationFuture(channel);
        this.executor.execute(new Runnable() {
            public final void run() {
                // This check runs on the executor thread, so the pending test and the assignment
                // below are not interleaved with other executor tasks.
                if(Connection.this.pending != null){
                    future.setFailure(new ConnectionException("Already in connection progress"));
                    return;
                }
                // If applying the options or the initializer throws, the channel is closed and the
                // future fails before any address is resolved.
                try {
                    channel.setOptions(options);
                    initializer.init(Connection.this);
                } catch (Throwable ex) {
                    channel.close();
                    future.setFailure(ex);
                    return;
                }
                InetSocketAddress address = new InetSocketAddress(host, port);
                HandlerContext handlerContext = Connection.this.outbound.prevOutbound();
                if (handlerContext != null) {
                    try {
                        // If the stage returns true, the connect finished at once: reading is
                        // enabled and the future succeeds now. If it returns false, the future
                        // waits in pending with a deadline on the monotonic clock; for example,
                        // elapsedRealtime 10,000 ms plus a 5,000 ms timeout gives a deadline of
                        // 15,000 ms.
                        if (((OutboundStage) handlerContext.stage()).connect(address)) {
                            Connection.this.enableRead();
                            future.setSuccess();
                        } else {
                            Connection.this.pending = future;
                            // Any earlier timeout task is cancelled so that only one can fire
                            // against this connection.
                            if (Connection.this.timeoutTask != null) {
                                Connection.this.timeoutTask.cancel();
                            }
                            Connection.this.timeoutTask = new ConnectTimeoutTask(Connection.this, SystemClock.elapsedRealtime() + timeoutMillis);
                            Connection.this.executor.schedule(Connection.this.timeoutTask);
                        }
                    } catch (Exception e) {
                        future.setFailure(e);
                    }
                }
            }
        });
        return future;
    }

    //事件组件（处理组件，拦截组件）链添加
    public final void addStage(Stage stage){
        // Inserts the new context just before the tail: head<->tail becomes head<->A<->tail, and
        // adding B then gives head<->A<->B<->tail, so stages keep insertion order. ctx.prev must
        // read outbound.prev before the last assignment overwrites it, and the old predecessor's
        // next must be set before outbound.prev changes.
        HandlerContext ctx = new StageContext(this, stage);
        stage.attach(ctx);

        ctx.next = this.outbound;
        ctx.prev = this.outbound.prev;
        this.outbound.prev.next = ctx;
        this.outbound.prev = ctx;
    }

    /**
     * def:
     * description:
     *    1.调用入站Context维护的Stage的错误处理逻辑
     */
    public final void onError(Throwable throwable) {
        this.inbound.fireExceptionCaught(throwable);
    }

    /**
     * def:
     * description:
     *    1.获取下一个入站Context
     *    2.调用该Context维护的Stage的数据整理逻辑
     */
    final void onRead(ByteBuffer byteBuffer) {
        // Only the first inbound stage after the head receives the buffer. Passing it further
        // along is left to that stage.
        HandlerContext ctx = this.inbound.nextInbound();
        if (ctx != null) {
            ((InboundStage) ctx.stage()).onRead(byteBuffer);
        }
    }

    /**
     * The pending future succeeds once the socket's finishConnect returns without throwing, and
     * reading is enabled only if the socket reports connected. The finally block cancels the
     * timeout and clears pending on every path, including the early return.
     */
    public final void finishConnect() {
        try {
            this.channel.socket().finishConnect();
            notifyPending(null);
            if (this.channel.socket().isConnected()) {
                enableRead();
                return;
            }
        } catch (Throwable e) {
            notifyPending(e);
        } finally {
            if (this.timeoutTask != null) {
                this.timeoutTask.cancel();
                this.timeoutTask = null;
            }
            this.pending = null;
        }
    }

    //异步连接回调结果
    final void notifyPending(Throwable ex) {
        // pending is read and cleared before the future is completed. A second call therefore
        // finds null and does nothing, and code run from the future sees no pending connect.
        OperationFuture future = this.pending;
        this.pending = null;
        if (future != null) {
            if (ex != null) {
                future.setFailure(ex);
            } else {
                future.setSuccess();
            }
        }
    }

    /**
     * def: 强制刷新即提交
     * description:
     *    1.当前线程为执行器线程时直接提交，否则投递到执行器中提交。
     */
    public final void flush() {
        // Each flush gets its own new future that is not returned, so the caller cannot observe
        // the flush result.
        if(this.executor.inExecutorThread()){
            this.outbound.prevOutboundStage().flush(new OperationFuture(channel));
        } else{
            ChannelUtil.safeExecute(this.executor, new Runnable() {
                public void run() {
                    outbound.prevOutboundStage().flush(new OperationFuture(channel));
                }
            });
        }
    }

    public final TaskExecutor getExecutor() {
        return this.executor;
    }

    /**
     * def:
     * description:
     *    1.获取下一个入站Context
     *    2.调用该Context维护的Stage 生命周期通知逻辑
     */
    final void onReady() {
        HandlerContext ctx = this.inbound.nextInbound();
        if (ctx != null) {
            ((InboundStage) ctx.stage()).onActive();
        }
    }

    /**
     * def:
     * description:
     *    1.调用入站Context维护的Stage 生命周期通知逻辑
     *    2.回收超时任务
     */
    final void onClose() {
        HandlerContext ctx = this.inbound.nextInbound();
        if (ctx != null) {
            ((InboundStage) ctx.stage()).onInactive();
        }
        // Cancelling the timeout on close stops a leftover connect deadline from firing against a
        // closed connection.
        if (this.timeoutTask != null) {
            this.timeoutTask.cancel();
            this.timeoutTask = null;
        }
    }

    /**
     * description: 开启读事件(OP_READ)监听，失败时通知错误并关闭Channel
     */
    private void enableRead() {
        try {
            SelectionKey key = this.channel.selectionKey();
            if (key.isValid()) {
                // The read bit is ORed into the existing set without clearing other bits. For
                // example, OP_CONNECT (8) becomes 8 | OP_READ (1) = 9.
                int old = key.interestOps();
                // The interest set is only rewritten when read is not already enabled.
                if ((old & SelectionKey.OP_READ) == 0) {
                    key.interestOps(old | SelectionKey.OP_READ);
                }
            }
        } catch (final Exception ex) {
            // The error is delivered to the chain later, on the executor, but the channel is
            // closed right away on the current thread.
            this.executor.execute(new Runnable() {
                public final void run() {
                    inbound.fireExceptionCaught(ex);
                }
            });
            this.channel.close();
        }
    }

    /**
     * def: 数据子转发任务
     * description:
     *    1.使用完后通过解除相互引用，自动进入GC
     */
    private final class SendTask implements Runnable {
        private OperationFuture callback;
        private Object message;
        private HandlerContext handler;

        public SendTask(HandlerContext handler, Object msg, OperationFuture future) {
            super();
            this.handler = handler;
            this.message = msg;
            this.callback = future;
        }

        /**
         * The connection state is checked when the task runs, not when send was called, so a
         * socket that closes in between fails the future.
         */
        public final void run() {
            try {
                //若未连接则通知失败
                if (!Connection.this.channel.socket().isConnected()) {
                    this.callback.setFailure(ChannelUtil.closedException(Connection.this.channel));
                } else {
                    //交给出站方向的Stage提交消息
                    OutboundStage stage = this.handler.prevOutboundStage();
                    if (stage != null) {
                        stage.write(this.message, this.callback);
                    }
                }
            } finally {
                // Clearing the fields after the run means the task keeps no reference to the
                // message or future once it has executed.
                this.handler = null;
                this.message = null;
                this.callback = null;
            }
        }
    }
}
