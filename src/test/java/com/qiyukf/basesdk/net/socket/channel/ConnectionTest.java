package com.qiyukf.basesdk.net.socket.channel;

import android.util.SparseArray;
import com.qiyukf.basesdk.net.socket.handler.*;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private static final String HOST = "127.0.0.1";
    private ServerSocket server;
    private TaskExecutor executor;
    private Connection conn;

    @Before
    public void setUp() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getByName(HOST));
        executor = new TaskExecutor();
        conn = new Connection(new NioChannel(), executor);
    }

    @After
    public void tearDown() throws IOException {
        server.close();
    }

    static class In implements InboundStage {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        public void attach(HandlerContext ctx) {}
        public void onActive() { events.add("active"); }
        public void onRead(ByteBuffer buf) { events.add(UTF_8.decode(buf).toString()); }
        public void onInactive() { events.add("inactive"); }
        public void exceptionCaught(Throwable cause) { events.add("error"); }
    }

    /** Appends its tag to a message, "" encodes it; "hold" answers connect with false. */
    static class Out implements OutboundStage {
        final String tag;
        HandlerContext ctx;
        int connects;
        Out(String tag) { this.tag = tag; }
        public void attach(HandlerContext ctx) { this.ctx = ctx; }
        public boolean connect(InetSocketAddress address) throws IOException {
            connects++;
            return !tag.equals("hold") && ctx.prevOutboundStage().connect(address);
        }
        public void write(Object msg, OperationFuture f) {
            ctx.prevOutboundStage().write(tag.isEmpty() ? UTF_8.encode((String) msg) : msg + tag, f);
        }
        public void flush(OperationFuture f) { ctx.prevOutboundStage().flush(f); }
    }

    @Test
    public void connectsReadsSendsAndFlushesThroughStagesInOrder() throws Exception {
        In in = new In(), second = new In();
        SparseArray<Object> options = new SparseArray<>();
        options.put(NioChannel.TCP_NODELAY, true);
        OperationFuture f = conn.connect(HOST, server.getLocalPort(), options, c -> {
            c.addStage(new Out(""));
            c.addStage(in);
            c.addStage(second);
            c.addStage(new Out("1"));
            c.addStage(new Out("2"));
        }, 5000);
        assertTrue(f.await(5000) && f.isSuccess());
        Socket peer = server.accept();
        peer.getOutputStream().write("hello".getBytes(UTF_8));
        assertEquals("active", in.events.poll(5, SECONDS));
        assertEquals("hello", in.events.poll(5, SECONDS));

        OperationFuture sent = conn.send("hi");
        assertFalse(sent.await(200));
        conn.flush();
        assertTrue(sent.await(5000) && sent.isSuccess());
        byte[] got = new byte[4];
        new DataInputStream(peer.getInputStream()).readFully(got);
        assertEquals("hi21", new String(got, UTF_8));

        peer.close();
        assertEquals("inactive", in.events.poll(5, SECONDS));
        assertTrue(second.events.isEmpty());
    }

    @Test
    public void sendBeforeConnectFailsAsClosed() throws Exception {
        OperationFuture sent = conn.send("x");
        assertTrue(sent.await(5000));
        assertTrue(sent.cause() instanceof ConnectionException);
    }

    @Test
    public void connectWhereNothingListensFails() throws Exception {
        server.close();
        OperationFuture f = conn.connect(HOST, server.getLocalPort(), null, c -> {}, 5000);
        assertTrue(f.await(5000));
        assertTrue(f.cause() instanceof IOException);
    }

    @Test
    public void pendingConnectFailsAtItsTimeoutAndCloses() throws Exception {
        Out hold = new Out("hold");
        OperationFuture f = conn.connect(HOST, server.getLocalPort(), null, c -> c.addStage(hold), 200);
        OperationFuture again = conn.connect(HOST, server.getLocalPort(), null, c -> c.addStage(hold), 200);
        assertTrue(again.await(5000));
        assertEquals("Already in connection progress", again.cause().getMessage());
        assertFalse(f.await(500));
        assertTrue(conn.getChannel().socket().isOpen());

        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        assertTrue(f.await(5000));
        assertTrue(f.cause() instanceof ConnectionException);
        assertFalse(conn.getChannel().socket().isOpen());
        assertEquals(1, hold.connects);
    }

    @Test
    public void throwingInitializerFailsAndCloses() throws Exception {
        Out hold = new Out("hold");
        OperationFuture f = conn.connect(HOST, server.getLocalPort(), null, c -> {
            c.addStage(hold);
            throw new IllegalStateException("init");
        }, 5000);
        assertTrue(f.await(5000));
        assertEquals("init", f.cause().getMessage());
        assertFalse(conn.getChannel().socket().isOpen());
        CountDownLatch drained = new CountDownLatch(1);
        executor.execute(drained::countDown);
        assertTrue(drained.await(5, SECONDS));
        assertEquals(0, hold.connects);
    }
}
