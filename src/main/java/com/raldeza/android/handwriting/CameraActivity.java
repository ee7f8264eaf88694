/*
 * Opens the system camera as soon as the screen is created and hands the photo back as Base64
 * text. A RESULT_OK answer carrying a Bitmap is encoded as PNG Base64 and returned under
 * AppConstants.ICON_PICTURE with RESULT_OK. Any other answer gives RESULT_CANCELED. The screen
 * finishes in both cases, so its caller always gets a result.
 */
package com.raldeza.android.handwriting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.raldeza.android.handwriting.util.Base64;

/**
 * 调用系统相机拍照，以Base64字符串返回照片
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), AppConstants.REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without EXTRA_OUTPUT the camera puts only a small thumbnail Bitmap in the "data" extra;
        // a cancel, or an answer lacking that extra, leaves photo null.
        Bitmap photo = resultCode == RESULT_OK && data != null ? data.getParcelableExtra("data") : null;
        if (photo != null) {
            Intent intent = new Intent();
            intent.putExtra(AppConstants.ICON_PICTURE, Base64.encodeBitmapToString(photo));
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
