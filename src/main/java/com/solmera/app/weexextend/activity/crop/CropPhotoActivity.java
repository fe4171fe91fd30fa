/*
 * Lets the user pan and zoom a photo inside a crop frame, then cuts the framed region from the
 * source file, resizes and rotates it, and writes it to the output path carried in the CropParams
 * extra. onCreate reads the params and configures the PhotoView and the ShelterView mask, and
 * onStart loads the image and sets scale limits from its dimensions. The PhotoView's ready
 * callback enables confirm. Confirm maps the view's center and scale back to a source-pixel
 * rectangle, decodes that region and returns RESULT_OK with the output URI. Cancel, a load error
 * or a failed decode return RESULT_CANCELED instead, and a loading dialog covers both the load and
 * the crop.
 */
package com.solmera.app.weexextend.activity.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.solmera.app.R;
import com.solmera.app.weexextend.util.ImageTypeUtils;
import com.solmera.app.weexextend.util.PhotoBitmapUtils;
import com.solmera.app.weexextend.util.ScreenUtil;
import com.solmera.app.weexextend.util.SystemUtil;
import com.solmera.app.weexextend.widget.TransparentLoadingDialog;
import com.solmera.app.weexextend.widget.photoview.ImageSource;
import com.solmera.app.weexextend.widget.photoview.ImageViewState;
import com.solmera.app.weexextend.widget.photoview.PhotoView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CropPhotoActivity extends Activity {
    public static final String BUNDLE_TAG_CROP_PARAMS = "CROP_PARAMS";//裁剪参数
    private CropParams params;//裁剪相关参数

    private TransparentLoadingDialog loadingDialog;

    PhotoView photoView;//图片
    ShelterView shelterView;//遮罩
    /**
     * Stays false until the PhotoView reports onReady, so confirm does nothing while the image is
     * still loading.
     */
    private boolean canClickConfirm = false;
    /**
     * Time of the last accepted confirm; clickConfirm compares it with clickConfirmThreshold so
     * taps less than 200 ms apart are dropped.
     */
    private long lastClickConfirmTimestamp = 0L;
    private long clickConfirmThreshold = 200L;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        init();
        initVars();
        // initVars has already called finish() in this case; returning here keeps initViews from
        // dereferencing null params.
        if (params == null) {
            return;
        }
        initViews();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the one SystemUtil returns before the activity uses it, so
        // resources resolve through that context.
        super.attachBaseContext(SystemUtil.getLanguageContext(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the image is set again after the activity
        // returns from the background; it reads params, which Android guarantees here because a
        // finish() inside onCreate skips onStart.
        loadPhoto();
    }

    private void init() {
        photoView = findViewById(R.id.activity_crop_photo_photoview);
        shelterView = findViewById(R.id.activity_crop_photo_shelter);

        findViewById(R.id.activity_crop_photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCancel();
            }
        });
        findViewById(R.id.activity_crop_photo_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickConfirm();
            }
        });
    }

    private void initVars() {
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra(BUNDLE_TAG_CROP_PARAMS)) {
            finish();
        } else {
            params = (CropParams) intent.getSerializableExtra(BUNDLE_TAG_CROP_PARAMS);
            if (params == null) {
                finish();
            }
        }
    }

    private void initViews() {
        // Avatar mode shows the mask and hides the PhotoView's own shader and edge line; other
        // modes do the reverse.
        shelterView.setVisibility(params.isCropAvatar() ? View.VISIBLE : View.GONE);
        photoView.setPanLimitShaderEnabled(!params.isCropAvatar());
        photoView.setPanLimitEdgeLineEnabled(!params.isCropAvatar());
        photoView.setPanLimitEdgeLineWidth(3);
        photoView.setPanLimitSquareEnabled(!params.isFreeStyle());
        photoView.setPanLimit(PhotoView.PAN_LIMIT_RECT);
        photoView.setMaxScale(20f);
        // The crop frame is the view inset by the shelter's horizontal space on all four sides,
        // the same margin loadPhoto uses to compute freeValidW.
        photoView.setPanLimitRect(new Rect(shelterView.getHorizontalSpace(), shelterView.getHorizontalSpace(), shelterView.getHorizontalSpace(), shelterView.getHorizontalSpace()));
    }

    private void loadPhoto() {
        // The raw size is read without rotation, so the 90/270 branch below swaps width and height
        // to match what is shown on screen.
        int[] size = PhotoBitmapUtils.getBitmapSize(this, params.getInputUri());//当前选中图的原始大小
        int orientationDegree = PhotoBitmapUtils.getOrientationDegree(params.getInputPath());//当前选中图的旋转角度
        ImageViewState state = new ImageViewState(1f, new PointF(0, 0), 0);

        // If the size can't be read, the default state at scale 1 is kept and no minimum scale is
        // set.
        if (size != null && size.length == 2 && size[0] > 0 && size[1] > 0) {
            int w, h;
            if (orientationDegree == 90 || orientationDegree == 270) {
                w = size[1];
                h = size[0];
            } else {
                w = size[0];
                h = size[1];
            }

            int screenW = ScreenUtil.getScreenWidth(this);
            int freeValidW = screenW - shelterView.getHorizontalSpace() * 2;
            float minScale;
            float initScale;

            // Scaling by the shorter side makes it fill the frame at minimum scale and the screen
            // at initial scale. Example: 4000x3000, screen 1080, margin 60 gives freeValidW 960,
            // so minScale 960/3000 = 0.32 and initScale 1080/3000 = 0.36.
            if (h < w) {//若h小于w，则以h为基准计算缩放率
                minScale = (float) freeValidW / (float) h;
                initScale = (float) screenW / (float) h;
            } else {//若h大于等于w，则以w为基准计算缩放率
                minScale = (float) freeValidW / (float) w;
                initScale = (float) screenW / (float) w;
            }
            photoView.setMinScale(minScale);
            photoView.setMinimumScaleType(PhotoView.SCALE_TYPE_CUSTOM);
            state = new ImageViewState(initScale, new PointF(0, 0), 0);
        }

        photoView.setOnImageEventListener(new PhotoView.OnImageEventListenerAdapter() {
            @Override
            public void onReady() {
                super.onReady();
                canClickConfirm = true;
                hideLoading();
            }

            @Override
            public void onImageLoadError(Exception e) {
                super.onImageLoadError(e);
                hideLoading();
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        showLoading();
        // GIFs are decoded to a single bitmap and handed over already in memory; other images load
        // from the URI with the EXIF-derived orientation applied.
        if(ImageTypeUtils.isGIF(params.getInputPath())){
            Bitmap bitmap = BitmapFactory.decodeFile(params.getInputPath());
            photoView.setImage(ImageSource.cachedBitmap(bitmap), state);
        }else{
            photoView.setImage(ImageSource.uri(params.getInputUri()), state);
            photoView.setOrientation(PhotoBitmapUtils.getOrientationDegree(params.getInputPath()));
        }

    }

    public void clickCancel() {
        setResult(RESULT_CANCELED);
        finish();

    }

    public void clickConfirm() {
        // Without an output URI there is nowhere to write, so confirm ends the activity as
        // cancelled.
        if (params.getOutputUri() == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // Proceeds only when the image is ready and at least clickConfirmThreshold ms have
            // passed since the last accepted tap.
            if (canClickConfirm) {
                long now = System.currentTimeMillis();
                if (now - lastClickConfirmTimestamp >= clickConfirmThreshold) {
                    lastClickConfirmTimestamp = now;
                } else {
                    return;
                }
            } else {
                return;
            }


            showLoading();

            float scale = photoView.getScale();//当前放大率
            PointF center = photoView.getCenter();//当前中心坐标
            // Dividing the frame size in view pixels by scale gives source pixels; a 960 px frame
            // at scale 0.32 covers 3000 source pixels.
            float screenWidth = photoView.getPanLimitWidth() / scale;//当前选中画面的宽度
            float screenHeight = photoView.getPanLimitHeight() / scale;//当前选中画面的高度
            RectF screenRect = new RectF();


            int degree = PhotoBitmapUtils.getOrientationDegree(params.getExifOrientation());//当前选中图的旋转角度, bitmap需旋转angle度，才能得到原图角度
            // For 90 and 270 the view's x and y axes correspond to the source's y and x, so the
            // rect is built with swapped axes and one axis mirrored against the source width or
            // height.
            if (degree == 90) {
                screenRect.left = center.y - screenHeight / 2f;
                screenRect.top = photoView.getSHeight() - (center.x + screenWidth / 2f);
                screenRect.right = center.y + screenHeight / 2f;
                screenRect.bottom = photoView.getSHeight() - (center.x - screenWidth / 2f);

                // In avatar mode the shelter margin lies inside the visible area, so the rect
                // grows by that margin, divided by scale into source pixels, on the axis that is
                // horizontal on screen, which is top/bottom after a 90 or 270 rotation.
                if(params.isCropAvatar()){//若为头像裁剪模式，则新的截图区域需扩大
                    screenRect.top = screenRect.top - shelterView.getHorizontalSpace() / scale;
                    screenRect.bottom = screenRect.bottom + shelterView.getHorizontalSpace() / scale;
                }
            } else if (degree == 270) {
                screenRect.left = photoView.getSWidth() - (center.y + screenHeight / 2f);
                screenRect.top = center.x - screenWidth / 2f;
                screenRect.right = photoView.getSWidth() - (center.y - screenHeight / 2f);
                screenRect.bottom = center.x + screenWidth / 2f;

                if(params.isCropAvatar()){//若为头像裁剪模式，则新的截图区域需扩大
                    screenRect.top = screenRect.top - shelterView.getHorizontalSpace() / scale;
                    screenRect.bottom = screenRect.bottom + shelterView.getHorizontalSpace() / scale;
                }
            } else {
                // For 0 or any other degree the center maps straight to source coordinates and the
                // rect is centered on it.
                if (degree == 180) {// 180 mirrors the center on both axes, which mirrors the rect
                    center.set(photoView.getSWidth() - center.x, photoView.getSHeight() - center.y);
                }
                screenRect.left = center.x - screenWidth / 2f;
                screenRect.top = center.y - screenHeight / 2f;
                screenRect.right = center.x + screenWidth / 2f;
                screenRect.bottom = center.y + screenHeight / 2f;

                if(params.isCropAvatar()){//若为头像裁剪模式，则新的截图区域需扩大
                    screenRect.left = screenRect.left - shelterView.getHorizontalSpace() / scale;
                    screenRect.right = screenRect.right + shelterView.getHorizontalSpace() / scale;
                }
            }

            // The rect is clamped to the unrotated source bounds before decoding, since the avatar
            // widening above can push it past the image edge.
            int[] sourceSizeForRound = PhotoBitmapUtils.getBitmapSize(params.getInputPath());//当前选中图的未旋转时原大小
            if (screenRect.left < 0) {//若为头像裁剪模式，则可能出现负值或越界现象，需进行矫正
                screenRect.left = 0;
            }
            if (screenRect.top < 0) {//若为头像裁剪模式，则可能出现负值或越界现象，需进行矫正
                screenRect.top = 0;
            }
            if (screenRect.right > sourceSizeForRound[0]) {//若为头像裁剪模式，则可能出现负值或越界现象，需进行矫正
                screenRect.right = sourceSizeForRound[0];
            }
            if (screenRect.bottom > sourceSizeForRound[1]) {//若为头像裁剪模式，则可能出现负值或越界现象，需进行矫正
                screenRect.bottom = sourceSizeForRound[1];
            }


            Bitmap selectBitmap = null;
            try {
                BitmapRegionDecoder decoder;
                // GIF data is re-encoded to JPEG in memory so BitmapRegionDecoder, which does not
                // read GIF, can decode a region from it.
                if (ImageTypeUtils.isGIF(params.getInputPath())){
                    Bitmap bitmap = BitmapFactory.decodeFile(params.getInputPath());
                    ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream);
                    decoder = BitmapRegionDecoder.newInstance(jpegStream.toByteArray(),
                            0, jpegStream.size(), false);
                }else {
                    decoder = BitmapRegionDecoder.newInstance(params.getInputPath(), false);
                }
                // Float edges are truncated to whole pixels, so the region can be up to one pixel
                // smaller than the computed rect.
                Rect srcRect = new Rect((int) screenRect.left, (int) screenRect.top, (int) screenRect.right, (int) screenRect.bottom);

                //设置缩放参数，防止裁剪区域可能相对过大，则缩放到合适的大小再截取指定区域
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode of the full file reads its size; inSampleSize from a
                // 1000x1000 target then shrinks the decoded region by that factor.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(params.getInputPath(), options);
                options.inSampleSize = PhotoBitmapUtils.calculateInSampleSize(options, 1000, 1000);
                options.inJustDecodeBounds = false;

                selectBitmap = decoder.decodeRegion(srcRect, options);
                decoder.recycle();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (selectBitmap != null) {
                // Square mode caps each requested side at the decoded size and then takes the
                // smaller one; a request of 800x800 with a 600x700 region gives 600x600.
                if (!params.isFreeStyle()) {
                    params.setOutputWidth(Math.min(params.getOutputWidth(), selectBitmap.getWidth()));
                    params.setOutputHeight(Math.min(params.getOutputHeight(), selectBitmap.getHeight()));
                    int finalSize=Math.min(params.getOutputWidth(),params.getOutputHeight());
                    params.setOutputWidth(finalSize);
                    params.setOutputHeight(finalSize);
                } else {
                    // Free style keeps the region's height/width ratio and adjusts one requested
                    // side; a 500x1000 region (ratio 2) with output 600x900 sets width to 900/2 =
                    // 450, giving 450x900.
                    float imgHWRatio = (float) selectBitmap.getHeight() / (float) selectBitmap.getWidth();
                    float outputHWRatio = (float) params.getOutputHeight() / (float) params.getOutputWidth();
                    if (imgHWRatio > 1f && outputHWRatio > 1f) {
                        params.setOutputWidth((int) (params.getOutputHeight() / imgHWRatio));
                    } else if (imgHWRatio < 1f && outputHWRatio < 1f) {
                        params.setOutputHeight((int) (params.getOutputWidth() * imgHWRatio));
                    } else if (imgHWRatio > 1f && outputHWRatio < 1f) {
                        params.setOutputWidth((int) (params.getOutputHeight() / imgHWRatio));
                    } else {
                        params.setOutputHeight((int) (params.getOutputWidth() * imgHWRatio));
                    }
                }

                // Scaling runs only when the size differs, with filtering off, and before
                // rotation, so the output sides are in unrotated orientation.
                if (selectBitmap.getWidth() != params.getOutputWidth() || selectBitmap.getHeight() != params.getOutputHeight()) {
                    selectBitmap = Bitmap.createScaledBitmap(selectBitmap, params.getOutputWidth(), params.getOutputHeight(), false);
                }
                // Rotation uses the EXIF degree, the same value that chose the rect mapping above,
                // so the saved image matches what was shown.
                selectBitmap = PhotoBitmapUtils.rotateBitmap(selectBitmap, PhotoBitmapUtils.getOrientationDegree(params.getExifOrientation()));
                // Avatar output is cut to a circle and saved as PNG so the area outside the circle
                // can stay transparent; other output goes through compressBitmap.
                if (params.isCropAvatar()) {
                    selectBitmap = PhotoBitmapUtils.cropCircle(selectBitmap);
                    PhotoBitmapUtils.compressPNG(selectBitmap, params.getOutputPath(), 100);
                } else {
                    PhotoBitmapUtils.compressBitmap(selectBitmap, params.getOutputPath(), 100);
                }

                hideLoading();

                // The caller receives the output URI as the result data; the file itself was
                // written to the output path above.
                Intent intent = new Intent();
                intent.setData(params.getOutputUri());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                hideLoading();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Creates the dialog on first use and reuses it for every later show and hide.
     */
    private TransparentLoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TransparentLoadingDialog(this);
        }
        return loadingDialog;
    }

    private void showLoading() {
        // isDestroyed exists only from API 17, so older devices check isFinishing alone; this
        // keeps the dialog from being shown on an activity that is going away.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())
                && !isFinishing()
                && !getLoadingDialog().isShowing()) {
            getLoadingDialog().show("");
        }
    }

    private void hideLoading() {
        // Uses the same lifecycle guard as showLoading and dismisses only a dialog that is
        // currently showing.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())
                && !isFinishing()
                && getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

}
