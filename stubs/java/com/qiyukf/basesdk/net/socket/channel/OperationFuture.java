// Stand-in for the Qiyu SDK's operation future on a channel: completes once, with success or a cause.
package com.qiyukf.basesdk.net.socket.channel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OperationFuture {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Throwable cause;

    public OperationFuture(NioChannel channel) {
    }

    public void setSuccess() {
        complete(null);
    }

    public void setFailure(Throwable cause) {
        complete(cause);
    }

    private synchronized void complete(Throwable cause) {
        if (done.getCount() > 0) {
            this.cause = cause;
            done.countDown();
        }
    }

    /** True once completed, waiting up to timeoutMillis. */
    public boolean await(long timeoutMillis) throws InterruptedException {
        return done.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public Throwable cause() {
        return cause;
    }
}
