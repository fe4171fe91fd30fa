/*
 * Robolectric tests of WXPageActivity and the app around it. They cover routing from intent data
 * (local routes, http bundles, and dev config JSON with a hot-reload websocket), module and
 * component registration, splash startup with boot image and global events, the unsupported-CPU
 * path, the permission broadcast, the update dialog and APK download, and CommonFeatureModule
 * features. open records each controller so tearDown can pause, stop and destroy it, and waits
 * until the instance has a template or a page error.
 */
package com.solmera.app;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import com.solmera.app.weexextend.module.CommonFeatureModule;
import com.solmera.app.weexextend.util.*;
import com.taobao.weex.*;
import com.taobao.weex.bridge.JSCallback;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import okhttp3.*;
import okhttp3.mockwebserver.*;
import okhttp3.mockwebserver.Dispatcher;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXPageActivityTest {
    private final List<ActivityController<WXPageActivity>> controllers = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A single slot overwritten by callback, so each assertion must directly follow the call it
     * checks.
     */
    private final Object[] answer = new Object[1];
    private final JSCallback callback = data -> answer[0] = data;
    private MockWebServer server;

    @Before
    public void setUp() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @After
    public void tearDown() throws Exception {
        // Tests that already tore a page down remove its controller first, so it is not driven
        // through the lifecycle again.
        for (ActivityController<WXPageActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.shutdown();
        }
    }

    /**
     * AppStart uses it too. Up to 250 rounds of running due main-looper tasks and sleeping 20 ms,
     * about 5 s in all, so background work can post its result back; on timeout it returns
     * silently and leaves the failure to the caller's assertions.
     */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private WXPageActivity start(String data) throws InterruptedException {
        // A null string leaves the intent without data.
        return open(new Intent(app, WXPageActivity.class).setData(data == null ? null : Uri.parse(data)));
    }

    private WXPageActivity open(Intent intent) throws InterruptedException {
        ActivityController<WXPageActivity> controller = Robolectric.buildActivity(WXPageActivity.class, intent).setup();
        controllers.add(controller);
        WXPageActivity page = controller.get();
        idleUntil(() -> page.mInstance.getTemplate() != null || page.isPageError);
        return page;
    }

    private static CommonFeatureModule common(WXSDKInstance instance) throws Exception {
        // Creates the module by its registered name, so the tests call features directly without
        // going through JavaScript.
        return (CommonFeatureModule) WXSDKEngine.createModule("commonModule", instance);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void localRouteStoresParamAndAccountAnimatesAndMissingBundleErrs() throws Exception {
        // The local scheme turns the path into a bundle under assets/dist/native named after the
        // page, and stores the params query in the router map under that page name.
        WXPageActivity page = start("local:///account.js?params={\"id\":1}");
        assertEquals("{\"id\":1}", WXApplication.getRouterParam().get("account"));
        assertEquals("account", page.getPageName());
        assertEquals("file://assets/dist/native/account.js", page.mInstance.getBundleUrl());
        // Opening uses popup_in with fade_out; pausing while finishing switches to fade_in with
        // popup_out.
        assertEquals(R.anim.popup_in, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_out, shadowOf(page).getPendingTransitionExitAnimationResourceId());
        // account.js is not found, so the page reports an error, and back then finishes it.
        assertTrue(page.isPageError);
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // Removed so tearDown leaves it alone; pausing it triggers the exit transition.
        controllers.remove(0).pause();
        assertEquals(R.anim.fade_in, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.popup_out, shadowOf(page).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void httpBundleAndDevConfigRenderAndHotReloadFollows() throws Exception {
        WebSocket[] socket = new WebSocket[1];
        boolean[] closed = new boolean[1];
        List<String> bundles = new ArrayList<>();
        server = new MockWebServer();
        // Every non-websocket request is recorded and answered with a comment naming its path and
        // the running request count, so "// /tpl.js1" means the first fetch served tpl.js.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().equals("/ws")) {
                    bundles.add(request.getPath());
                    return new MockResponse().setBody("// " + request.getPath() + bundles.size());
                }
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        socket[0] = webSocket;
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        // Marks that the page closed the socket and answers the close handshake.
                        closed[0] = true;
                        webSocket.close(1000, null);
                    }
                });
            }
        });
        String tpl = server.url("/tpl.js").toString();
        String ws = server.url("/ws").toString().replace("http", "ws");
        // In dev config JSON, a _wx_tpl query makes the page load the tpl url instead of a.js, and
        // Ws names the hot-reload socket.
        WXPageActivity page = start("{\"WeexBundle\":\"" + server.url("/a.js") + "?_wx_tpl=" + tpl + "\",\"Ws\":\"" + ws + "\"}");
        assertEquals(tpl, page.mInstance.getBundleUrl());
        assertEquals("// /tpl.js1", page.mInstance.getTemplate());
        idleUntil(() -> socket[0] != null);
        // WXReload fetches the same bundle again (count 2); WXReloadBundle loads the url in params
        // (count 3).
        socket[0].send("{\"method\":\"WXReload\"}");
        idleUntil(() -> "// /tpl.js2".equals(page.mInstance.getTemplate()));
        socket[0].send("{\"method\":\"WXReloadBundle\",\"params\":\"" + server.url("/other.js") + "\"}");
        idleUntil(() -> "// /other.js3".equals(page.mInstance.getTemplate()));
        assertEquals("// /other.js3", page.mInstance.getTemplate());

        // Destroying the page closes the socket.
        controllers.remove(0).pause().stop().destroy();
        idleUntil(() -> closed[0]);
        assertTrue(closed[0]);

        // Without Ws, and for a plain http url, no socket opens; counts 4 and 5 show each page
        // fetched its bundle once.
        socket[0] = null;
        assertEquals("// /c.js4", start("{\"WeexBundle\":\"" + server.url("/c.js") + "\"}").mInstance.getTemplate());
        assertEquals("// /page.js5", start(server.url("/page.js").toString()).mInstance.getTemplate());
        assertNull(socket[0]);
    }

    @Test
    public void appRegistersModulesAndSplashOpensRootPageWithBootImageAndEvents() throws Exception {
        // Each registered name must create the expected class; components are created with null
        // dom and parent.
        WXSDKInstance instance = new WXSDKInstance(app);
        String[][] modules = {{"stream", "YWStreamModule"}, {"event", "WXEventModule"}, {"MyModule", "MyModule"},
                {"pay", "PayModule"}, {"kefu", "CustomerServiceModule"}, {"EWImagePickerModule", "EWImagePickerModule"},
                {"YWNavigator", "YWNavigatorModule"}, {"commonModule", "CommonFeatureModule"}, {"navigator", "CustomWXNavigatorModule"},
                {"shareModule", "ShareModule"}, {"webview", "YWWebViewModule"}, {"DownloadModule", "DownloadModule"},
                {"WeexSensorsDataAnalyticsModule", "WeexSensorsDataAnalyticsModule"}};
        for (String[] module : modules) {
            assertEquals(module[1], WXSDKEngine.createModule(module[0], instance).getClass().getSimpleName());
        }
        String[][] components = {{"input", "YWInput"}, {"native-web", "NativeWeb"}, {"image", "YWImage"}, {"img", "YWImage"}};
        for (String[] component : components) {
            assertEquals(component[1], WXSDKEngine.createComponent(component[0], instance, null, null).getClass().getSimpleName());
        }

        // The splash's next intent opens rootpage.js.
        Intent next = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), next.getComponent().getClassName());
        WXPageActivity page = open(next);
        assertEquals("file://assets/dist/native/rootpage.js", page.mInstance.getBundleUrl());
        assertNotNull(page.mInstance.getTemplate());
        assertEquals("rootpage", page.getPageName());
        View boot = page.findViewById(R.id.bootImage);
        assertEquals(View.VISIBLE, boot.getVisibility());
        // nativeResume is fired twice by the time setup and idling finish.
        assertEquals("[nativeResume, nativeResume]", page.mInstance.getGlobalEvents().toString());
        // On the root page, back is passed to Weex as AndroidBackPress and the activity does not
        // finish.
        page.onBackPressed();
        assertEquals("AndroidBackPress", page.mInstance.getGlobalEvents().get(2));
        assertFalse(page.isFinishing());
        // Advancing the looper 5 s hides the boot image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, boot.getVisibility());

        // dismissLaunch hides the boot image at once on a second page.
        WXPageActivity second = start(null);
        common(second.mInstance).dismissLaunch();
        assertEquals(View.GONE, second.findViewById(R.id.bootImage).getVisibility());
        // A JS framework init error restarts SplashActivity and finishes both pages.
        second.onException(second.mInstance, "-1", "wx_create_instance_error isJSFrameworkInit==false");
        assertEquals(SplashActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing() && second.isFinishing());
    }

    @Test
    public void unsupportedCpuShowsTipAndRendersNothing() throws Exception {
        String[] abis = Build.SUPPORTED_ABIS;
        // Reports mips as the only ABI; restored in finally because the static field outlives this
        // test.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"mips"});
        try {
            WXPageActivity page = start(null);
            // No bundle is loaded, a dialog shows, and the index tip carries the CPU message.
            assertNull(page.mInstance.getBundleUrl());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(page.getString(R.string.cpu_not_support_tip), ((TextView) page.findViewById(R.id.index_tip)).getText().toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
        }
    }

    @Test
    public void permissionResultsAreBroadcastLocally() throws Exception {
        WXPageActivity page = start(null);
        Intent[] received = new Intent[1];
        LocalBroadcastManager.getInstance(page).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent;
            }
        }, new IntentFilter("requestPermission"));
        String[] camera = {Manifest.permission.CAMERA};
        // The result is rebroadcast locally as "requestPermission" with the code, permissions and
        // results as extras; idling delivers it.
        page.onRequestPermissionsResult(7, camera, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, received[0].getIntExtra("REQUEST_PERMISSION_CODE", 0));
        assertArrayEquals(camera, received[0].getStringArrayExtra("permissions"));
        assertArrayEquals(new int[]{0}, received[0].getIntArrayExtra("grantResults"));
    }

    @Test
    public void updatePromptDownloadsAndInstalls() throws Exception {
        WXPageActivity page = start(null);
        // A non-forced update shows the left button.
        common(page.mInstance).newVersion("http://localhost/app.apk", "notes", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update", text(dialog, R.id.dialog_centercontent_title));
        assertEquals("notes", text(dialog, R.id.dialog_centercontent_content));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_centercontent_button_left).getVisibility());

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Confirming asks for storage permission with code 1001 and queues no download yet.
        dialog.findViewById(R.id.dialog_centercontent_button_right).performClick();
        assertEquals(1001, shadowOf(page).getLastRequestedPermission().requestCode);
        DownloadManager manager = app.getSystemService(DownloadManager.class);
        assertEquals(0, shadowOf(manager).getRequestCount());

        // Once granted, the result starts the download of the url and finishes the page.
        shadowOf(app).grantPermissions(storage);
        page.onRequestPermissionsResult(1001, storage, new int[]{0});
        long id = DownloadApkUtil.DownloadApkCompleteReceiver.downloadId;
        assertEquals(Uri.parse("http://localhost/app.apk"), shadowOf(shadowOf(manager).getRequest(id)).getUri());
        assertTrue(page.isFinishing());

        // A successful completion broadcast for that id launches an APK install view whose uri
        // ends with the id.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/" + id));
    }

    @Test
    public void forcedUpdateDeniedOffersSettingsAndAsksAgain() throws Exception {
        WXPageActivity page = start(null);
        // A forced update hides the left button and cannot be cancelled.
        common(page.mInstance).newVersion("http://localhost/app.apk", "notes", true);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, update.findViewById(R.id.dialog_centercontent_button_left).getVisibility());
        assertFalse(shadowOf(update).isCancelable());

        // A denial shows a settings dialog under a reopened update prompt; its confirm opens the
        // app details settings.
        page.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        Dialog settings = dialogs.get(dialogs.size() - 2);
        assertEquals(page.getString(R.string.permission_set), text(settings, R.id.dialog_centercontent_title));
        settings.findViewById(R.id.dialog_centercontent_button_right).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        assertEquals("notes", text(ShadowDialog.getLatestDialog(), R.id.dialog_centercontent_content));
    }

    @Test
    public void commonModuleFeatureLoadingCacheAndLanguage() throws Exception {
        WXPageActivity page = start(null);
        CommonFeatureModule module = common(page.mInstance);
        // True only on the first call.
        assertTrue(module.showNewFeature());
        assertFalse(module.showNewFeature());

        module.showLoading(true, "tip");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("tip", text(loading, R.id.dialog_loading_text));
        // An empty tip hides the text view while the dialog stays shown.
        module.showLoading(true, "");
        assertEquals(View.GONE, loading.findViewById(R.id.dialog_loading_text).getVisibility());
        module.showLoading(false, null);
        assertFalse(loading.isShowing());

        // Cleaning an empty cache answers an empty string; the size sums files recursively, 10 + 5
        // = 15, as a Long; cleaning then removes both files and the subdirectory.
        File cache = page.getCacheDir();
        module.cacheClean(callback);
        assertEquals("", answer[0]);
        new File(cache, "d").mkdirs();
        Files.write(new File(cache, "a").toPath(), new byte[10]);
        Files.write(new File(cache, "d/b").toPath(), new byte[5]);
        module.cacheSize(callback);
        assertEquals(15L, answer[0]);
        module.cacheClean(callback);
        assertEquals(0, cache.list().length);

        // The answer follows the current locale qualifiers.
        module.getSystemLanguage(callback);
        assertEquals("en", answer[0]);
        RuntimeEnvironment.setQualifiers("zh");
        module.getSystemLanguage(callback);
        assertEquals("zh", answer[0]);
        // setLanguage switches the strings returned by both helpers.
        module.setLanguage("zh");
        assertEquals("更新", StringFormatUtil.formatForRes(R.string.update));
        assertEquals("更新", SystemUtil.getLanguageContext(page).getString(R.string.update));
        module.setLanguage("en");
        assertEquals("Update", StringFormatUtil.formatForRes(R.string.update));
    }
}
