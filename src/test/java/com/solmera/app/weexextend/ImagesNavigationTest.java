/*
 * Covers three Weex extensions on a plain host Activity: the img component loading remote and
 * local sources, the download module saving into the DCIM folder, and the navigator module opening
 * and closing pages. A MockWebServer serves the app's boot_image.png as remote content. callback
 * stores whatever a module answers in answer[0], and background work is awaited with
 * WXPageActivityTest.idleUntil before asserting.
 */
package com.solmera.app.weexextend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.solmera.app.*;
import com.solmera.app.weexextend.component.YWImage;
import com.solmera.app.weexextend.module.*;
import com.solmera.app.weexextend.util.FolderUtil;
import com.taobao.weex.*;
import com.taobao.weex.bridge.JSCallback;
import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import okhttp3.mockwebserver.*;
import okio.Buffer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import static com.solmera.app.WXPageActivityTest.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesNavigationTest {
    /**
     * A one-element array lets the lambda write the answer; tests reset it to null before a second
     * call, so idleUntil waits for the new answer.
     */
    private final Object[] answer = new Object[1];
    private final JSCallback callback = data -> answer[0] = data;
    private Activity activity;
    private WXSDKInstance instance;

    @Before
    public void setUp() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new WXSDKInstance(activity);
    }

    private static byte[] png() throws IOException {
        // Read from the source tree through a relative path, so the test depends on the module
        // directory being the working directory.
        return Files.readAllBytes(new File("src/main/res/drawable/boot_image.png").toPath());
    }

    @Test
    public void imageLoadsUrlThroughAdapterAndLocalSrcFromDrawable() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png())));
        YWImage image = (YWImage) WXSDKEngine.createComponent("img", instance, null, null);
        final ImageView view = image.getHostView();
        // Gives the view a fixed nonzero size; Glide waits for a target size before it loads into
        // a view.
        view.setLayoutParams(new ViewGroup.LayoutParams(4, 4));
        image.setSrc(server.url("/a.png").toString());
        idleUntil(() -> view.getDrawable() != null);
        // A remote src goes through Glide, which sets its own drawable type.
        assertTrue(view.getDrawable() instanceof GlideBitmapDrawable);
        server.shutdown();

        image.setSrc("local:///boot_image");
        // The sleep lets background decoding finish; the main looper then runs the posted result,
        // and idleFor also runs posts delayed by up to 50 ms.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(0xFF1E88E5, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void downloadCopiesImageToDcimAndFailsOnBadUrl() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png())));
        // The second queued response answers the second download with 404.
        server.enqueue(new MockResponse().setResponseCode(404));
        DownloadModule module = (DownloadModule) WXSDKEngine.createModule("DownloadModule", instance);
        module.download(server.url("/a.png").toString(), callback);
        idleUntil(() -> answer[0] != null);
        assertEquals(true, answer[0]);
        // The DCIM folder must hold exactly one file, byte for byte the served PNG.
        File[] saved = new File(FolderUtil.DCIM_PATH).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(png(), Files.readAllBytes(saved[0].toPath()));
        // A media-scanner broadcast for the saved file's path must follow the download.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getPath(), scan.getData().getPath());

        answer[0] = null;
        module.download(server.url("/missing.png").toString(), callback);
        idleUntil(() -> answer[0] != null);
        // The 404 must make the module answer false rather than true.
        assertEquals(false, answer[0]);
        server.shutdown();
    }

    @Test
    public void navigatorPushOpensRouteInPageAndPopCloses() throws Exception {
        CustomWXNavigatorModule module = (CustomWXNavigatorModule) WXSDKEngine.createModule("navigator", instance);
        module.push("{\"url\":\"local:///goods.js?params=7\"}", callback);
        // push answers WX_SUCCESS synchronously, before any page is built.
        assertEquals("WX_SUCCESS", answer[0]);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Robolectric.buildActivity(WXPageActivity.class, intent).setup();
        // Building WXPageActivity from the pushed intent records the route parameter under the
        // page name goods with the query value 7.
        assertEquals("7", WXApplication.getRouterParam().get("goods"));

        answer[0] = null;
        // pop finishes the Activity that the instance is bound to.
        module.pop("{}", callback);
        assertEquals("WX_SUCCESS", answer[0]);
        assertTrue(activity.isFinishing());
    }
}
