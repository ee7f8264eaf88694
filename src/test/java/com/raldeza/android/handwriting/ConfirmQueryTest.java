/*
 * Checks the query screen against the local server: what it shows for an employee before and after
 * images are uploaded, how the sign button depends on the employee's state, and which toast and
 * hint each state gives. Employees 1001 to 1004 are in the server's employee file and 9999 is not,
 * which is why 9999 gets the server's refusal.
 */
package com.raldeza.android.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeza.android.handwriting.bean.UploadResponseData;
import com.raldeza.android.handwriting.request.RequestManager;
import com.raldeza.android.handwriting.util.Base64;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ConfirmQueryTest extends AppTestBase {

    /**
     * After a first login, 1001's name is shown and no collected image is present. After an upload
     * and a new query, both images, the hint and the is_resign toast appear.
     */
    @Test
    public void queryShowsTheEmployeeAndQueryAsksAgain() {
        ConfirmQueryActivity query = firstLogin("1001", "110101199001011234");
        assertEquals("张三", ((TextView) query.findViewById(R.id.worker_name_tv)).getText().toString());
        // image() casts straight to BitmapDrawable, so this null means the view holds a
        // BitmapDrawable without a bitmap; an ImageView with no drawable at all would throw
        // NullPointerException instead.
        assertNull(image(query, R.id.collect_iv));

        // A blank 8×8 bitmap, encoded the way the app encodes photos, serves as both the signature
        // and the face image.
        String image = Base64.encodeBitmapToString(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        AtomicReference<UploadResponseData> uploaded = new AtomicReference<>();
        // The upload goes through RequestManager directly with uploaded::set as the callback;
        // await idles the main looper until that callback has run.
        RequestManager.uploadImgByEmpNo(query, "1001", image, image, uploaded::set);
        await(() -> uploaded.get() != null);

        ShadowToast.reset();
        // At the upload the server turned 1001's repeat_status from 0 to 1, so this query shows
        // the same toast and hint as 1003 in the table below.
        query.findViewById(R.id.buttonQuery).performClick();
        awaitQueried(query);
        assertNotNull(image(query, R.id.collect_iv));
        assertNotNull(image(query, R.id.people_picture_iv));
        assertEquals(View.VISIBLE, query.findViewById(R.id.collect_hint_tv).getVisibility());
        assertEquals(query.getString(R.string.is_resign), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the bitmap of an ImageView and requires its drawable to be a BitmapDrawable.
     */
    static Bitmap image(ConfirmQueryActivity query, int id) {
        return ((BitmapDrawable) ((ImageView) query.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * 1001 opens the signing screen at once with its number under EMP_NUMBER. 1002 first gets a
     * dialog, where the negative button starts nothing and the positive one opens signing for
     * 1002.
     */
    @Test
    public void signOpensSigningAndAsksFirstWhenApproved() {
        ConfirmQueryActivity query = openQueryAs("1001");
        query.findViewById(R.id.sign_b).performClick();
        // Read without await: the sign click starts the screen synchronously.
        Intent sign = shadowOf(query).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("1001", sign.getStringExtra(AppConstants.EMP_NUMBER));

        ConfirmQueryActivity approved = openQueryAs("1002");
        approved.findViewById(R.id.sign_b).performClick();
        assertNull(shadowOf(approved).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs any work the dialog click posted before the test checks that nothing
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(approved).getNextStartedActivity());

        approved.findViewById(R.id.sign_b).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sign = shadowOf(approved).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("1002", sign.getStringExtra(AppConstants.EMP_NUMBER));
    }

    @Test
    public void eachStatusGivesItsToastAndHint() {
        Context app = RuntimeEnvironment.getApplication();
        // Each row gives the employee number, the toast expected after the query, and whether
        // collect_hint_tv is visible. The 9999 row expects the server's own message as the toast.
        String[][] cases = { // employee, toast, hint shown
                {"1001", app.getString(R.string.not_sign), "no"},
                {"1003", app.getString(R.string.is_resign), "yes"},
                {"1002", app.getString(R.string.already_signed_hint), "yes"},
                {"1004", app.getString(R.string.sign_change_success), "no"},
                {"9999", "员工不存在", "no"},
        };
        for (String[] c : cases) {
            ConfirmQueryActivity query = openQueryAs(c[0]);
            // The employee number is the assertion message, so a failure names its row.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(c[0], c[2].equals("yes") ? View.VISIBLE : View.GONE,
                    query.findViewById(R.id.collect_hint_tv).getVisibility());
        }
    }
}
