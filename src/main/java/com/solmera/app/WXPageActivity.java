/*
 * Hosts one Weex page in an Android activity and picks what to load from the intent data: an http
 * address, a local route that maps to a bundled asset script, or a JSON config that may name a
 * bundle and a hot-reload socket. When none of these sets a bundle, it falls back to the bundled
 * root page with a boot image. Render callbacks drive a loading dialog and an error flag, and
 * resume, back-press and render success are passed to the page script as global events. While
 * started, the activity listens on EventBus, and a new-version event opens an update dialog whose
 * confirm path goes through storage permission checks before the APK download. Permission results
 * are also rebroadcast locally for other listeners.
 */
package com.solmera.app;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXSoInstallMgrSdk;
import com.solmera.app.hotreload.HotReloadManager;
import com.solmera.app.weexextend.constants.Constant;
import com.solmera.app.weexextend.mode.event.CloseBootImageEvent;
import com.solmera.app.weexextend.mode.event.MessageFinishActivity;
import com.solmera.app.weexextend.mode.event.NewVersionEvent;
import com.solmera.app.weexextend.util.AppManager;
import com.solmera.app.weexextend.util.DownloadApkUtil;
import com.solmera.app.weexextend.util.StatusBarUtil;
import com.solmera.app.weexextend.util.StringFormatUtil;
import com.solmera.app.weexextend.util.SystemUtil;
import com.solmera.app.weexextend.widget.CenterContentDialog;
import com.solmera.app.weexextend.widget.TransparentLoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class WXPageActivity extends AbsWeexActivity implements WXSDKInstance.NestedInstanceInterceptor, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "WXPageActivity";
    private TextView mLoadingTip;
    private boolean mFromSplash = false;
    private ImageView mBootImage;
    /**
     * Bound to the main looper; its only use here is to hide the boot image after a delay.
     */
    private Handler mHandler = new Handler();
    private HotReloadManager mHotReloadManager;
    private TextView mTipView;
    /**
     * Set by onException and cleared by onRenderSuccess; while true, back press uses the default
     * behaviour instead of going to the script.
     */
    boolean isPageError = false;
    private TransparentLoadingDialog mLoadingDialog;


    private boolean isActivityFront = false;
    /**
     * Holds the last new-version event received; showDialog, downLoad and onPermissionsDenied read
     * it, so they expect an event to have arrived first.
     */
    private NewVersionEvent mEvent;


    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
        Log.d(TAG, "Nested Instance created.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpage);

        mContainer = findViewById(R.id.container);
        mLoadingTip = findViewById(R.id.loading_tip);
        mBootImage = findViewById(R.id.bootImage);
        mTipView = findViewById(R.id.index_tip);

        mLoadingDialog = new TransparentLoadingDialog(this);

        StatusBarUtil.fullScreenNotFit(this, false);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String from = intent.getStringExtra("from");
        // True only when the "from" extra is exactly "splash"; a missing extra gives false.
        mFromSplash = "splash".equals(from);

        if (uri == null) {
            // With no intent data, "{}" later parses as an empty JSON object, so no bundle or
            // socket is found and the root-page fallback below is used.
            uri = Uri.parse("{}");
        }

        if (uri != null) {
            try {
                // A remote address is loaded as it is, and the early return skips the root-page
                // fallback and the CPU check below.
                if (uri.toString().startsWith("http")) { //http
                    createWeexInstance();
                    loadUrl(uri.toString());
                    return;
                } else if (uri.toString().startsWith("local")) { //路由
                    //get local param
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().hide();
                    }

                    String url = uri.toString();
                    // The page name is the text from index 9 up to the first ".js", so the route
                    // must contain ".js" after the name.
                    String page = url.substring(9, url.indexOf(".js"));
                    // Everything after the first "?params=" becomes the parameter, so
                    // "...?params=abc" gives "abc"; without the marker it is the empty string.
                    String param = url.contains("?params=") ? url.substring(url.indexOf("?params=") + "?params=".length()) : "";
                    // Stored in the application-wide router map under the page name, so the
                    // parameter can be read outside this activity.
                    WXApplication.getRouterParam().put(page, param);

                    // The account page enters with a pop-up animation, and onPause sets the
                    // matching exit animation.
                    if (TextUtils.equals(page, "account")) {
                        overridePendingTransition(R.anim.popup_in, R.anim.fade_out);
                    }
                    setPageName(page);

                    createWeexInstance();
                    loadUrl("file://assets/dist/native/" + page + ".js");
                    return;
                } else { //默认页面
                    // Any other data must be a JSON object; malformed text throws JSONException,
                    // which is printed, and the root-page fallback runs if mUri is still null.
                    JSONObject data = new JSONObject(uri.toString());
                    String weexBundle = data.optString("WeexBundle", null);
                    if (weexBundle != null) {
                        this.mUri = Uri.parse(weexBundle);
                    }

                    String ws = data.optString("Ws", null);
                    // Hot reload starts only for a non-empty "Ws" value; the manager is kept so
                    // that onDestroy can tear it down.
                    if (!TextUtils.isEmpty(ws)) {
                        mHotReloadManager = new HotReloadManager(ws, new HotReloadManager.ActionListener() {

                            @Override
                            public void reload() {
                                // Each listener callback moves to the UI thread before it shows a
                                // toast or rebuilds the Weex instance, because views may only be
                                // touched there.
                                WXPageActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(WXPageActivity.this, "Hot reload", Toast.LENGTH_SHORT).show();
                                        // reload renders the current bundle again in a fresh
                                        // instance, while render below loads the bundle address
                                        // the manager passes in.
                                        createWeexInstance();
                                        renderPage();
                                    }
                                });
                            }

                            @Override
                            public void render(final String bundle) {
                                WXPageActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(WXPageActivity.this, "Render: " + bundle, Toast.LENGTH_SHORT).show();
                                        createWeexInstance();
                                        loadUrl(bundle);
                                    }
                                });
                            }
                        });
                    } else {
                        WXLogUtils.w("Weex", "can not get hot reload config");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The boot image covers the root page for at most five seconds, and a CloseBootImageEvent
        // can hide it sooner.
        if (mUri == null) {
            mUri = Uri.parse("file://assets/dist/native/rootpage.js");
            mBootImage.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBootImage.setVisibility(View.GONE);
                }
            }, 5 * 1000);
            setPageName("rootpage");
        }

        // On an unsupported CPU nothing is loaded: the loading dialog stays up and the tip view
        // says why.
        if (!WXSoInstallMgrSdk.isCPUSupport()) {
            mLoadingDialog.show();
            mTipView.setText(R.string.cpu_not_support_tip);
        } else {
            // A remote page may carry its real bundle address in _wx_tpl, which getUrl pulls out.
            String url = getUrl(mUri);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(url);
                getSupportActionBar().hide();
            }
            loadUrl(url);
        }
    }

    /**
     * Returns the _wx_tpl query value for a hierarchical http or https address when that value is
     * non-empty, and the whole address otherwise; an https page whose query sets _wx_tpl to a
     * bundle address yields the bundle address, and a file address comes back unchanged.
     */
    private String getUrl(Uri data) {
        String url = data.toString();
        String scheme = data.getScheme();
        if (data.isHierarchical() && (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https"))) {
            String wxTpl = data.getQueryParameter("_wx_tpl");
            if (!TextUtils.isEmpty(wxTpl)) {
                url = wxTpl;
            }
        }

        return url;
    }

    @Override
    protected void preRenderPage() {
        // Shown before rendering, and dismissed by onRenderSuccess or onException.
        mLoadingDialog.show();
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        isPageError = false;
        mLoadingDialog.dismiss();
        mTipView.setVisibility(View.GONE);
        Map<String, Object> params = new HashMap<>();
        // Sends nativeResume once rendering finishes, so the script also receives it on first
        // display, on top of the one sent in each onResume.
        mInstance.fireGlobalEventCallback("nativeResume", params);
        Log.d("LogDebug", "nativeResume in Native " + getPageName());
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        isPageError = true;
        mLoadingDialog.dismiss();
        // Only the error text saying the JS framework was not initialised restarts from
        // SplashActivity through AppManager; other errors just leave the page flagged as failed.
        if (msg.contains("wx_create_instance_error isJSFrameworkInit==false")) {
            AppManager.getInstance().startAndFinishOtherAll(this, new Intent(this, SplashActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // A working page gets AndroidBackPress and decides for itself whether to leave, so the
        // activity does not close by default.
        if (isPageError) {
            super.onBackPressed();
        } else {
            Map<String, Object> params = new HashMap<>();
            mInstance.fireGlobalEventCallback("AndroidBackPress", params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the event handlers run only while the activity
        // is started; EventBus throws if the same subscriber registers twice, so the pair must
        // stay balanced.
        EventBus.getDefault().register(this);
        Log.d("LogDebug", "activity life onStart: " + getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityFront = true;
        Map<String, Object> params = new HashMap<>();
        // Tells the script, on every resume, that the native page is visible again.
        mInstance.fireGlobalEventCallback("nativeResume", params);
        Log.d("LogDebug", "nativeResume in Native " + getPageName());
        Log.d("LogDebug", "activity life onResume: " + getPageName());
    }

    @Override
    public void onPause() {
        isActivityFront = false;
        super.onPause();
        // This exit animation mirrors the pop-up entry that onCreate sets for the account page.
        if (getPageName().contains("account")) {
            overridePendingTransition(R.anim.fade_in, R.anim.popup_out);
        }
        Log.d("LogDebug", "activity life onPause: " + getPageName());
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        Log.d("LogDebug", "activity life onStop: " + getPageName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHotReloadManager != null) {
            // Closes the hot-reload connection opened in onCreate, if there is one.
            mHotReloadManager.destroy();
        }
        Log.d("LogDebug", "activity life onDestroy:" + getPageName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageFinishActivity event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseBootImageEvent event) {
        Log.d("LogDebug", "onMessageEvent: dismissLaunch");
        // Lets the page end the boot image before the five-second timer does.
        mBootImage.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NewVersionEvent event) {
        Log.d("LogDebug", "onMessageEvent: NewVersionEvent" + event.getVersionUrl() + getPageName());
        // Kept for showDialog and the permission callbacks, which read the release note, download
        // URL and force flag from it.
        mEvent = event;
        showDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results are rebroadcast through LocalBroadcastManager under the "requestPermission"
        // action with code, permissions and grant results, so receivers registered elsewhere in
        // the app can react; EasyPermissions then routes them to onPermissionsGranted or
        // onPermissionsDenied.
        Intent intent = new Intent("requestPermission");
        intent.putExtra("REQUEST_PERMISSION_CODE", requestCode);
        intent.putExtra("permissions", permissions);
        intent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the storage-write request is handled here; the permission is checked again because
        // this callback can report a partial grant, and it is requested again if storage write is
        // still missing.
        if (Constant.RequestPermissionsCode.PER_REQ_WRITE_EXTERNAL_STORAGE == requestCode) {
            if (EasyPermissions.hasPermissions(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                downLoad();
            } else {
                EasyPermissions.requestPermissions(this, StringFormatUtil.formatForRes(R.string.permission_need),
                        Constant.RequestPermissionsCode.PER_REQ_WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (Constant.RequestPermissionsCode.PER_REQ_WRITE_EXTERNAL_STORAGE == requestCode) {
            // A permanently denied permission can only be restored in system settings, so a dialog
            // offers the way there; for a forced update the update dialog opens again, so refusing
            // does not get rid of it.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                SystemUtil.showGoSettingDialog(this, StringFormatUtil.formatForRes(R.string.permission_set));
            }
            if (mEvent.isForceUpdate()) {
                showDialog();
            }
        }
    }

    private void downLoad() {
        // The download id goes into the completion receiver's static field so that receiver can
        // recognise this download, and then AppManager finishes all activities.
        DownloadApkUtil.DownloadApkCompleteReceiver.downloadId = DownloadApkUtil.downloadApk(this, StringFormatUtil.formatForRes(R.string.update), mEvent.getVersionUrl());
        AppManager.getInstance().finishAll();
    }

    /**
     * Builds the update dialog from mEvent; for a forced update the left button is hidden and
     * disabled and outside taps do not cancel it, which leaves only the right button.
     */
    public void showDialog() {
        CenterContentDialog dialog = new CenterContentDialog(this)
                .setTitle(StringFormatUtil.formatForRes(R.string.update))
                .setContent(mEvent.getReleaseNote())
                .highlightRight()
                .setContentGravity(Gravity.START)
                .canCanceledOutside(!mEvent.isForceUpdate())
                .setLeftEnabled(!mEvent.isForceUpdate())
                .setLeftGone(mEvent.isForceUpdate())
                .setListener(new CenterContentDialog.OnClickListener() {
                    @Override
                    public void onClick(final Dialog dialog, View button, int which) {
                        // The right button downloads at once if storage write is granted and
                        // otherwise requests it; the answer comes back through
                        // onPermissionsGranted or onPermissionsDenied.
                        if (which == CenterContentDialog.RIGHT) {
                            if (EasyPermissions.hasPermissions(WXPageActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                downLoad();
                            } else {
                                EasyPermissions.requestPermissions(WXPageActivity.this, StringFormatUtil.formatForRes(R.string.permission_need),
                                        Constant.RequestPermissionsCode.PER_REQ_WRITE_EXTERNAL_STORAGE,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                    }
                });
        // The dialog is not shown once the activity is finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }
}
