/*
 * Covers the login, reset and change-password screens against the local server: the launcher, the
 * forced change of the initial password, a server address with a path, resetting with the ID
 * number, hiding the soft keyboard on outside touches, and the checks that stop bad input on the
 * click. Each test starts from the employee file, so 1001 always begins with its ID number as
 * password.
 */
package com.raldeza.android.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.raldeza.android.handwriting.util.KeyBroadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * 1001's initial password in the employee file. The server treats a password equal to the ID
     * number as initial, so this value must not serve as a new password.
     */
    private static final String ID_1001 = "110101199001011234";

    @Test
    public void launcherOpensLoginScreen() {
        // The launcher intent comes from the app's manifest, so this fails if the launcher entry
        // moves away from LoginActivity.
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull(login.findViewById(R.id.login_account_et));
        assertNotNull(login.findViewById(R.id.login_pwd_et));
        assertNotNull(login.findViewById(R.id.login_tv));
    }

    @Test
    public void initialPasswordMustBeChangedThenNewOneLogsIn() {
        // Logging in with the ID number starts the change screen rather than the query screen, and
        // passes the account under USER_NAME.
        Intent change = awaitStarted(login("1001", ID_1001));
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("1001", change.getStringExtra(AppConstants.USER_NAME));

        Intent query = awaitStarted(changePassword(change, NEW_PASSWORD, NEW_PASSWORD));
        assertEquals(ConfirmQueryActivity.class.getName(), query.getComponent().getClassName());

        // The server now keeps the new password, so the same account logs straight in, while the
        // ID number is refused below.
        Intent again = awaitStarted(login("1001", NEW_PASSWORD));
        assertEquals(ConfirmQueryActivity.class.getName(), again.getComponent().getClassName());

        LoginActivity wrong = login("1001", ID_1001);
        // A refused login shows the server's message as a toast and starts nothing.
        assertEquals("账号或密码错误", awaitToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());
    }

    @Test
    public void serverAddressKeepsOnlySchemeHostAndPort() {
        new SharedPreferencesDBManager(RuntimeEnvironment.getApplication())
                .writeData("http://127.0.0.1:" + server.port() + "/signapp/upload/uploadHandwriting.action");
        Intent change = awaitStarted(login("1001", ID_1001));
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
    }

    /**
     * A wrong ID number gets the server's refusal as a toast. The right one resets the password to
     * the ID number and opens the change screen for that account.
     */
    @Test
    public void forgottenPasswordIsResetWithIdNumber() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.reset_password_tv).performClick();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(reset, R.id.user_name_et, "1001");
        type(reset, R.id.id_number_et, "000000000000000000");
        reset.findViewById(R.id.confirm_tv).performClick();
        assertEquals("身份证号不正确", awaitToast());

        type(reset, R.id.id_number_et, ID_1001);
        reset.findViewById(R.id.confirm_tv).performClick();
        Intent change = awaitStarted(reset);
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("1001", change.getStringExtra(AppConstants.USER_NAME));
    }

    @Test
    public void touchOutsideFocusedFieldHidesKeyboard() {
        // A tap inside the focused field keeps the keyboard up; a tap below it hides the keyboard.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View account = login.findViewById(R.id.login_account_et);
        account.requestFocus();
        shadowOf(login).setCurrentFocus(account); // Robolectric's Activity keeps its focus apart
        InputMethodManager imm = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first, so each later check has something to hide.
        imm.showSoftInput(account, 0);

        int[] at = new int[2];
        account.getLocationOnScreen(at);
        // A tap at the centre of the field, where the keyboard must stay up.
        touch(login, at[0] + account.getWidth() / 2f, at[1] + account.getHeight() / 2f);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // The fragment is never attached; it only supplies the field's root view through getView()
        // for KeyBroadUtil.
        Fragment fragment = new Fragment() {
            @Override
            public View getView() {
                return account.getRootView();
            }
        };
        long now = SystemClock.uptimeMillis();
        // An up event one pixel inside the field's top-left corner, which isShouldHideInput must
        // treat as inside.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0);
        assertFalse(KeyBroadUtil.isShouldHideInput(fragment, up));
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // y is the field's top plus four heights, three heights below its bottom edge, so the
        // keyboard must go.
        touch(login, at[0] + account.getWidth() / 2f, at[1] + account.getHeight() * 4);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /**
     * Sends a down and an up at the same point and time through the activity, as a tap would
     * arrive.
     */
    private static void touch(Activity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Every check here shows its toast synchronously on the click, so no await is used, and no
     * screen is started.
     */
    @Test
    public void invalidInputShowsItsToastAndSendsNothing() {
        Context app = RuntimeEnvironment.getApplication();
        // An empty account is refused before the password is looked at; a single space counts as
        // no password.
        LoginActivity login = login("", "x");
        assertEquals(app.getString(R.string.login_account_not_null), ShadowToast.getTextOfLatestToast());
        login = login("1001", " ");
        assertEquals(app.getString(R.string.login_password_not_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // On the reset screen the account is checked first, then the ID number.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        reset.findViewById(R.id.confirm_tv).performClick();
        assertEquals(app.getString(R.string.login_account_hint), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.user_name_et, "1001");
        reset.findViewById(R.id.confirm_tv).performClick();
        assertEquals(app.getString(R.string.id_number), ShadowToast.getTextOfLatestToast());

        Intent intent = new Intent(app, ChangePasswordActivity.class).putExtra(AppConstants.USER_NAME, "1001");
        // Each row gives the new password, the repeated one and the expected toast; the
        // five-character row shows that six characters is the least that passes.
        String[][] cases = {
                {"", "abcdef", app.getString(R.string.login_password_not_null)},
                {"abcdef", "", app.getString(R.string.new_password_not_null)},
                {"abc12", "abc12", app.getString(R.string.password_greater_than_six)},
                {"abcdef", "abcdeg", app.getString(R.string.password_unlike)},
        };
        for (String[] c : cases) {
            ChangePasswordActivity change = changePassword(intent, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(change).getNextStartedActivity());
        }
    }
}
