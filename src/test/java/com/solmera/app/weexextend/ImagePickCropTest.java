package com.solmera.app.weexextend;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import com.solmera.app.R;
import com.solmera.app.weexextend.activity.ImagePickActivity;
import com.solmera.app.weexextend.activity.crop.*;
import com.solmera.app.weexextend.module.EWImagePickerModule;
import com.taobao.weex.*;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickCropTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Object> answers = new ArrayList<>();
    private ImagePickActivity pick;

    @Before
    public void setUp() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    // A red 600x400 JPEG, its bottom 50 rows green.
    private File image(int exifOrientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(bitmap).drawRect(0, 350, 600, 400, green);
        File file = new File(app.getCacheDir(), "in.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
        exif.saveAttributes();
        return file;
    }

    private static boolean isGreen(int pixel) {
        return Color.green(pixel) > 200 && Color.red(pixel) < 60;
    }

    private CropParams params(int exifOrientation, boolean freeStyle, boolean avatar) throws Exception {
        CropParams p = new CropParams();
        p.setInputPath(image(exifOrientation).getPath());
        p.setOutputPath(new File(app.getCacheDir(), "out").getPath());
        p.setExifOrientation(exifOrientation);
        p.setFreeStyle(freeStyle);
        p.setCropAvatar(avatar);
        return p;
    }

    private CropPhotoActivity open(CropParams params, int button) {
        Intent intent = new Intent(app, CropPhotoActivity.class);
        if (params == null) {
            return Robolectric.buildActivity(CropPhotoActivity.class, intent).create().get();
        }
        CropPhotoActivity activity = Robolectric.buildActivity(CropPhotoActivity.class,
                intent.putExtra(CropPhotoActivity.BUNDLE_TAG_CROP_PARAMS, params)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(button).performClick();
        return activity;
    }

    private Bitmap confirm(CropParams params) {
        CropPhotoActivity activity = open(params, R.id.activity_crop_photo_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(params.getOutputUri(), shadowOf(activity).getResultIntent().getData());
        return BitmapFactory.decodeFile(params.getOutputPath());
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    // Screen 320 px, shelter margin 30: the 260 px frame at scale 320/400 covers 325 source px.
    @Test
    public void confirmWritesTheCropInEachMode() throws Exception {
        assertEquals("325x325", size(confirm(params(1, false, false))));
        CropParams free = params(1, true, false);
        free.setOutputWidth(300);
        free.setOutputHeight(200);
        assertEquals("162x200", size(confirm(free)));
        Bitmap avatar = confirm(params(1, false, true));
        assertEquals("325x325", size(avatar));
        assertEquals(0, Color.alpha(avatar.getPixel(0, 0)));
        assertEquals(255, Color.alpha(avatar.getPixel(162, 162)));
    }

    // Shown turned clockwise, the file's bottom rows are the view's left columns.
    @Test
    public void exifRotatedImageCropsTheRegionShown() throws Exception {
        Bitmap crop = confirm(params(ExifInterface.ORIENTATION_ROTATE_90, false, false));
        assertEquals("325x325", size(crop));
        assertTrue(isGreen(crop.getPixel(10, 160)));
        assertTrue(!isGreen(crop.getPixel(200, 160)));
    }

    @Test
    public void cancelMissingParamsAndUnreadableImageEndCanceled() throws Exception {
        CropPhotoActivity cancelled = open(params(1, false, false), R.id.activity_crop_photo_cancel);
        CropParams unreadable = params(1, false, false);
        unreadable.setInputPath(app.getCacheDir() + "/none");
        for (CropPhotoActivity activity : new CropPhotoActivity[]{cancelled, open(null, 0),
                open(unreadable, R.id.activity_crop_photo_confirm)}) {
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }

    // imagePicker(crop) as the bridge calls it, answered by the gallery; gives the crop start.
    private Intent pickImage(boolean crop) throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ((EWImagePickerModule) WXSDKEngine.createModule("EWImagePickerModule", new WXSDKInstance(page))).imagePicker(crop, answers::add);
        pick = Robolectric.buildActivity(ImagePickActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals("image/*", gallery.getType());
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(1))));
        return crop ? shadowOf(pick).getNextStartedActivityForResult().intent : null;
    }

    private Bitmap answer() {
        assertTrue(pick.isFinishing());
        byte[] jpeg = Base64.decode((String) answers.get(0), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void answersThePickedImage() throws Exception {
        pickImage(false);
        Bitmap image = answer();
        assertEquals("600x400", size(image));
        assertTrue(isGreen(image.getPixel(300, 390)));
    }

    @Test
    public void answersTheCrop() throws Exception {
        Intent started = pickImage(true);
        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.activity_crop_photo_confirm).performClick();
        shadowOf(pick).receiveResult(started, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals("325x325", size(answer()));
    }
}
