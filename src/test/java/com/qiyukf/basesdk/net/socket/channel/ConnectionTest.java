/*
 * Robolectric tests that drive a Connection against a loopback ServerSocket on a free port,
 * building the stage chain with initializers that add Probe stages. They cover a full connect,
 * read, send, flush and close cycle, a refused connect, a pending connect reaching its timeout,
 * and an initializer that throws.
 */
package com.qiyukf.basesdk.net.socket.channel;

import android.os.SystemClock;
import com.qiyukf.basesdk.net.socket.handler.*;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private ServerSocket server;
    private Connection conn;

    @Before
    public void setUp() throws IOException {
        // Port 0 picks a free port; the socket is bound to loopback only.
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        conn = new Connection(new NioChannel(), new TaskExecutor());
    }

    @After
    public void tearDown() throws IOException {
        server.close();
    }

    private OperationFuture connect(ConnectionInitializer initializer, long timeoutMillis) {
        return conn.connect("127.0.0.1", server.getLocalPort(), null, initializer, timeoutMillis);
    }

    /**
     * Fails the test unless the future completes within 5 s; the successful cases expect a null
     * cause.
     */
    private static Throwable causeOf(OperationFuture future) throws Exception {
        assertTrue(future.await(5000));
        return future.cause();
    }

    /**
     * Records inbound events in a queue and passes outbound calls to the previous stage. An empty
     * tag encodes the written string to UTF-8, any other tag appends itself, and "hold" makes
     * connect return false without passing it on.
     */
    static class Probe implements InboundStage, OutboundStage {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        final String tag;
        HandlerContext ctx;
        int connects;
        Probe(String tag) { this.tag = tag; }
        public void attach(HandlerContext ctx) { this.ctx = ctx; }
        public void onActive() { events.add("active"); }
        public void onRead(ByteBuffer buf) { events.add(UTF_8.decode(buf).toString()); }
        public void onInactive() { events.add("inactive"); }
        public void exceptionCaught(Throwable cause) {}
        public boolean connect(InetSocketAddress address) throws IOException {
            connects++;
            // Counts every call, held or not.
            return !tag.equals("hold") && ctx.prevOutboundStage().connect(address);
        }
        public void write(Object msg, OperationFuture f) {
            ctx.prevOutboundStage().write(tag.isEmpty() ? UTF_8.encode((String) msg) : msg + tag, f);
        }
        public void flush(OperationFuture f) { ctx.prevOutboundStage().flush(f); }
    }

    @Test
    public void connectsReadsSendsAndFlushesThroughStagesInOrder() throws Exception {
        // Outbound calls run from the last added stage back to the first: "hi" becomes "hi2", then
        // "hi21", and the empty-tag stage encodes those 4 bytes.
        Probe first = new Probe(""), second = new Probe("1");
        assertNull(causeOf(connect(c -> {
            c.addStage(first);
            c.addStage(second);
            c.addStage(new Probe("2"));
        }, 5000)));
        Socket peer = server.accept();
        peer.getOutputStream().write("hello".getBytes(UTF_8));
        // Inbound events reach the first added stage; Probe does not pass them on, so second stays
        // empty, as the final assertion checks.
        assertEquals("active", first.events.poll(5, SECONDS));
        assertEquals("hello", first.events.poll(5, SECONDS));

        OperationFuture sent = conn.send("hi");
        // send only queues, so the future stays incomplete until flush.
        assertFalse(sent.await(200));
        conn.flush();
        assertNull(causeOf(sent));
        assertEquals("hi21", new String(peer.getInputStream().readNBytes(4), UTF_8));

        peer.close();
        assertEquals("inactive", first.events.poll(5, SECONDS));
        assertTrue(second.events.isEmpty());
    }

    @Test
    public void connectWhereNothingListensFails() throws Exception {
        // With the server closed, the connect is refused.
        server.close();
        assertTrue(causeOf(connect(c -> {}, 5000)) instanceof IOException);
    }

    @Test
    public void pendingConnectFailsAtItsTimeoutAndCloses() throws Exception {
        Probe hold = new Probe("hold");
        // The hold stage keeps this connect pending, so a second connect is rejected and a send on
        // the unconnected channel fails at once.
        OperationFuture f = connect(c -> c.addStage(hold), 200);
        assertEquals("Already in connection progress", causeOf(connect(c -> {}, 200)).getMessage());
        assertTrue(causeOf(conn.send("x")).getMessage().startsWith("Channel closed"));
        // Still pending after a 500 ms real wait; only advancing the clock with SystemClock.sleep
        // lets the 200 ms timeout fire and close the socket.
        assertFalse(f.await(500));
        assertTrue(conn.getChannel().socket().isOpen());

        SystemClock.sleep(200);
        assertTrue(causeOf(f) instanceof ConnectionException);
        assertFalse(conn.getChannel().socket().isOpen());
        // Only the first connect reached the stage.
        assertEquals(1, hold.connects);
    }

    @Test
    public void throwingInitializerFailsAndCloses() throws Exception {
        Probe hold = new Probe("hold");
        // The initializer's exception becomes the future's cause, and the channel closes before
        // connect reaches the added stage, so its count stays 0.
        assertEquals("init", causeOf(connect(c -> {
            c.addStage(hold);
            throw new IllegalStateException("init");
        }, 5000)).getMessage());
        assertFalse(conn.getChannel().socket().isOpen());
        // A send after the failure still completes within 5 s.
        causeOf(conn.send("x"));
        assertEquals(0, hold.connects);
    }
}
