/*
 * Picks one image through ACTION_GET_CONTENT and copies it to image_pick in the cache directory.
 * When the crop extra is true, the copy goes to CropPhotoActivity, which writes image_crop. The
 * resulting path is posted on the default EventBus as an ImagePickEvent. A cancel, missing data or
 * a failed copy posts a null path instead. Both file names are fixed, so each pick overwrites the
 * previous files.
 */
package com.solmera.app.weexextend.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solmera.app.weexextend.activity.crop.CropParams;
import com.solmera.app.weexextend.activity.crop.CropPhotoActivity;
import com.solmera.app.weexextend.mode.event.ImagePickEvent;
import com.solmera.app.weexextend.util.FileUtils;
import com.solmera.app.weexextend.util.PhotoBitmapUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 从相册选图，拷到缓存目录，需要时再裁剪，结果以ImagePickEvent发出；取消或失败时发出空路径
 */
public class ImagePickActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CROP = 2;

    private boolean crop;
    private File pickFile;
    private File cropFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crop = getIntent().getBooleanExtra("crop", false);
        pickFile = new File(getCacheDir(), "image_pick");
        cropFile = new File(getCacheDir(), "image_crop");
        // A recreated activity keeps waiting for the pending result instead of launching a second
        // picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop result is checked first. A cancelled crop fails both RESULT_OK tests and ends
        // in the null-path branch.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CROP) {
            post(cropFile);
        } else if (resultCode == RESULT_OK && data != null && data.getData() != null && copy(data, pickFile)) {
            if (!crop) {
                post(pickFile);
            } else {
                CropParams params = new CropParams();
                params.setInputPath(pickFile.getPath());
                params.setOutputPath(cropFile.getPath());
                // The orientation is read from the cached copy, so the crop screen can straighten
                // a rotated photo.
                params.setExifOrientation(PhotoBitmapUtils.getExifOrientation(pickFile.getPath()));
                startActivityForResult(new Intent(this, CropPhotoActivity.class)
                        .putExtra(CropPhotoActivity.BUNDLE_TAG_CROP_PARAMS, params), REQUEST_CROP);
                // Returning here skips finish, so this activity stays open until the crop result
                // arrives.
                return;
            }
        } else {
            post(null);
        }
        finish();
    }

    /**
     * Any exception while opening or copying, including a null stream, turns into false.
     */
    private boolean copy(Intent data, File file) {
        try {
            FileUtils.copy(getContentResolver().openInputStream(data.getData()), file);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void post(File file) {
        ImagePickEvent event = new ImagePickEvent();
        event.path = file == null ? null : file.getPath();
        EventBus.getDefault().post(event);
    }
}
