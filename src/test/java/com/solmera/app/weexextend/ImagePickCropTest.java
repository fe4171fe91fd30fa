/*
 * Exercises the crop screen and the image-picker module end to end under Robolectric with native
 * graphics, so bitmaps are really encoded and decoded. params writes a 600x400 red JPEG with a
 * green bottom band and a chosen EXIF orientation, and open launches the crop activity and clicks
 * one of its buttons. confirm reads back the crop that was written, and pick drives the module
 * through its pick screen and a faked gallery result. pickImage can relay the crop result back to
 * the pick screen before decoding the module's Base64 answer. Every params call reuses in.jpg and
 * out, so each result is read before the next call.
 */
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
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickCropTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Collects what the module's JS callback receives, in order; pickImage consumes entries from
     * the front.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        // Resets the JVM-wide default uncaught-exception handler, so a handler installed earlier
        // in the same process does not handle this test's background failures.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static boolean isGreen(int pixel) {
        // Loose thresholds, because JPEG compression shifts pure red and green slightly even at
        // quality 100.
        return Color.green(pixel) > 200 && Color.red(pixel) < 60;
    }

    /**
     * The orientation is given twice: in the params passed to the crop screen and as the EXIF tag
     * of the written file.
     */
    private CropParams params(int exifOrientation) throws Exception {
        int[] pixels = new int[600 * 400];
        Arrays.fill(pixels, Color.RED);
        // Filling from index 600*350 turns rows 350 to 399 green, so the orientation of an output
        // can be read from where that band lands.
        Arrays.fill(pixels, 600 * 350, pixels.length, Color.GREEN);
        CropParams p = new CropParams();
        p.setInputPath(app.getCacheDir() + "/in.jpg");
        p.setOutputPath(app.getCacheDir() + "/out");
        p.setExifOrientation(exifOrientation);
        try (FileOutputStream out = new FileOutputStream(p.getInputPath())) {
            Bitmap.createBitmap(pixels, 600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // EXIF is added after compress, because Bitmap.compress writes no orientation tag;
        // saveAttributes rewrites the file in place.
        ExifInterface exif = new ExifInterface(p.getInputPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
        exif.saveAttributes();
        return p;
    }

    private CropPhotoActivity open(Intent intent, int button) {
        CropPhotoActivity activity = Robolectric.buildActivity(CropPhotoActivity.class, intent).setup().get();
        // Runs the work the activity posted during setup before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(button).performClick();
        return activity;
    }

    private CropPhotoActivity open(CropParams params, int button) {
        return open(new Intent(app, CropPhotoActivity.class).putExtra(CropPhotoActivity.BUNDLE_TAG_CROP_PARAMS, params), button);
    }

    private Bitmap confirm(CropParams params) {
        Activity activity = open(params, R.id.activity_crop_photo_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(params.getOutputUri(), shadowOf(activity).getResultIntent().getData());
        // Gives null if the activity wrote nothing at the output path.
        return BitmapFactory.decodeFile(params.getOutputPath());
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void confirmWritesTheCropInEachMode() throws Exception {
        CropParams free = params(1);
        // A free-style crop with a requested 300x200 output is expected to come back as 162x200,
        // so the result is not simply the requested size.
        free.setFreeStyle(true);
        free.setOutputWidth(300);
        free.setOutputHeight(200);
        assertEquals("162x200", size(confirm(free)));
        CropParams round = params(1);
        round.setCropAvatar(true);
        Bitmap avatar = confirm(round);
        assertEquals("325x325", size(avatar));
        // Alpha 0 in a corner and 255 at the centre show a round mask, and also that the avatar
        // output keeps alpha, which a JPEG could not.
        assertEquals(0, Color.alpha(avatar.getPixel(0, 0)));
        assertEquals(255, Color.alpha(avatar.getPixel(162, 162)));
        Bitmap rotated = confirm(params(ExifInterface.ORIENTATION_ROTATE_90));
        assertEquals("325x325", size(rotated));
        // ROTATE_90 turns the image clockwise and moves the green bottom band to the left edge, so
        // x=10 is green and x=200 is not.
        assertTrue(isGreen(rotated.getPixel(10, 160)));
        assertFalse(isGreen(rotated.getPixel(200, 160)));
        Bitmap flipped = confirm(params(ExifInterface.ORIENTATION_ROTATE_180));
        // ROTATE_180 moves the band to the top edge.
        assertTrue(isGreen(flipped.getPixel(160, 10)));
        assertFalse(isGreen(flipped.getPixel(160, 200)));
        // The higher density applies to activities created afterwards; ROTATE_270 puts the band on
        // the right edge, green at x=322 but not at x=300.
        RuntimeEnvironment.setQualifiers("xxhdpi");
        CropParams zoomed = params(ExifInterface.ORIENTATION_ROTATE_270);
        zoomed.setCropAvatar(true);
        Bitmap zoomedCrop = confirm(zoomed);
        assertTrue(isGreen(zoomedCrop.getPixel(322, 162)));
        assertFalse(isGreen(zoomedCrop.getPixel(300, 162)));
    }

    @Test
    public void cancelMissingParamsAndUnreadableImageEndCanceled() throws Exception {
        CropParams unreadable = params(1);
        // Points at a file that does not exist, so confirming cannot decode an input.
        unreadable.setInputPath(app.getCacheDir() + "/none");
        // Three ends are checked: the cancel button, an activity created with no params extra, and
        // an unreadable input confirmed; each must finish with RESULT_CANCELED.
        for (Activity activity : new Activity[]{open(params(1), R.id.activity_crop_photo_cancel),
                Robolectric.buildActivity(CropPhotoActivity.class).create().get(),
                open(unreadable, R.id.activity_crop_photo_confirm)}) {
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }

    /**
     * Module of the latest pick call, kept so a test can check its EventBus registration.
     */
    private EWImagePickerModule module;

    private ImagePickActivity pick(boolean crop, int resultCode, Uri picked) throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        module = (EWImagePickerModule) WXSDKEngine.createModule("EWImagePickerModule", new WXSDKInstance(page));
        module.imagePicker(crop, answers::add);
        // Robolectric only records started intents, so the pick screen is built from the intent
        // the module started from the page.
        ImagePickActivity pick = Robolectric.buildActivity(ImagePickActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals("image/*", gallery.getType());
        // Hands the gallery request back with the given result code and the picked URI as data.
        shadowOf(pick).receiveResult(gallery, resultCode, new Intent().setData(picked));
        return pick;
    }

    private Bitmap pickImage(boolean crop) throws Exception {
        ImagePickActivity pick = pick(crop, Activity.RESULT_OK, params(1).getInputUri());
        if (crop) {
            // In crop mode the pick screen starts the crop activity for a result; the test
            // confirms it and relays that result back.
            Intent started = shadowOf(pick).getNextStartedActivityForResult().intent;
            Activity activity = open(started, R.id.activity_crop_photo_confirm);
            shadowOf(pick).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        assertTrue(pick.isFinishing());
        // remove(0) consumes the answer, so each pickImage call reads its own Base64-encoded image
        // bytes.
        byte[] jpeg = Base64.decode((String) answers.remove(0), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void answersThePickedImageOrItsCrop() throws Exception {
        Bitmap image = pickImage(false);
        assertEquals("600x400", size(image));
        // Without a crop the image keeps its full 600x400 size and stays upright, with the band
        // still at y=390.
        assertTrue(isGreen(image.getPixel(300, 390)));
        assertEquals("325x325", size(pickImage(true)));
    }

    @Test
    public void canceledOrUnreadablePickLeavesTheBusUnanswered() throws Exception {
        CropParams text = params(1);
        // Overwrites in.jpg with text, so its URI names a file that cannot be decoded.
        try (FileOutputStream out = new FileOutputStream(text.getInputPath())) {
            out.write("not an image".getBytes());
        }
        // One pick returns canceled with null data and one returns OK with the unreadable file;
        // neither may answer or leave the module on EventBus.
        for (ImagePickActivity pick : new ImagePickActivity[]{pick(false, Activity.RESULT_CANCELED, null),
                pick(false, Activity.RESULT_OK, text.getInputUri())}) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(pick.isFinishing());
            assertFalse(EventBus.getDefault().isRegistered(module));
        }
        assertTrue(answers.isEmpty());
    }
}
