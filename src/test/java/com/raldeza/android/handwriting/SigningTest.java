/*
 * Walks the signing screen end to end: opening it from the query screen, drawing on the pad,
 * uploading through the camera screen and returning to the query screen. It also covers the pad's
 * buttons and a refused camera permission. Results between screens are handed over with
 * receiveResult, because Robolectric does not run started activities by itself.
 */
package com.raldeza.android.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.raldeza.android.handwriting.view.SignaturePadView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class SigningTest extends AppTestBase {

    /**
     * For an employee not yet signed, such as 1001, the sign button starts the signing screen at
     * once, and that intent builds it.
     */
    private static MainActivity openSigning(ConfirmQueryActivity query) {
        query.findViewById(R.id.sign_b).performClick();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(query).getNextStartedActivity()).setup().get();
    }

    /**
     * One stroke from (10,10) through (60,40) to (90,20); the up event is what makes the pad count
     * as signed.
     */
    private static void draw(MainActivity main) {
        View pad = main.findViewById(R.id.viewSignaturePad);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 20, 0));
    }

    @Test
    public void signPhotographAndUpload() {
        // With the camera permission granted, the permission request emits true at once, so the
        // upload goes on to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ConfirmQueryActivity query = firstLogin("1001", "110101199001011234");
        MainActivity main = openSigning(query);
        draw(main);
        main.findViewById(R.id.buttonUpload).performClick();

        IntentForResult toCamera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), toCamera.intent.getComponent().getClassName());
        // Built from the intent the signing screen started; on creation it immediately asks for
        // ACTION_IMAGE_CAPTURE.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
        IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // A 16×16 bitmap under "data" takes the place of the camera's thumbnail; the camera screen
        // encodes it and finishes.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(camera.isFinishing());
        assertNotNull(shadowOf(camera).getResultIntent().getStringExtra(AppConstants.ICON_PICTURE));

        // Handing the camera result to the signing screen starts the upload, and await waits until
        // that screen finishes with RESULT_OK.
        shadowOf(main).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        await(main::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());

        ShadowToast.reset();
        // main.getIntent() is the intent the query screen started, so it matches the pending
        // request; the query screen then asks the server again.
        shadowOf(query).receiveResult(main.getIntent(), Activity.RESULT_OK, shadowOf(main).getResultIntent());
        awaitQueried(query);
        assertNotNull(ConfirmQueryTest.image(query, R.id.collect_iv));
        assertNotNull(ConfirmQueryTest.image(query, R.id.people_picture_iv));
        // The upload moved 1001 from repeat_status 0 to 1, which gives the is_resign toast.
        assertEquals(query.getString(R.string.is_resign), ShadowToast.getTextOfLatestToast());
    }

    /**
     * An upload with an empty pad shows a toast and starts nothing. Drawing then clearing empties
     * the pad and disables the clear button. An upload without the camera permission only asks for
     * it and shows the refusal toast. The back row finishes the screen.
     */
    @Test
    public void padButtonsAndDeniedCamera() {
        MainActivity main = openSigning(openQueryAs("1001"));
        SignaturePadView pad = main.findViewById(R.id.viewSignaturePad);

        main.findViewById(R.id.buttonUpload).performClick();
        assertEquals("签名不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        draw(main);
        assertNotNull(pad.getSignatureBitmap());
        main.findViewById(R.id.buttonClear).performClick();
        assertNull(pad.getSignatureBitmap());
        assertFalse(main.findViewById(R.id.buttonClear).isEnabled());

        draw(main);
        main.findViewById(R.id.buttonUpload).performClick();
        // Without the permission, the request records an ACTION_REQUEST_PERMISSIONS intent and
        // emits false, so the camera screen never starts and the refusal toast follows.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("您已拒绝该权限，无法进行拍照，请到权限管理打开该权限", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.sign_back_ll).performClick();
        assertTrue(main.isFinishing());
    }
}
