/*
 * Gives every test a new signing server on a free local port, loaded from the employee file, and
 * saves its address as the app's server address before any screen is built. The static helpers
 * drive screens through Robolectric: they type into fields, click, and then poll with await, which
 * idles the main looper so answers from the network are handled. The helpers chain: login, then
 * changePassword on the intent login started, then openQuery on the intent that one started, which
 * waits for the first query answer.
 */
package com.raldeza.android.handwriting;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.raldeza.android.handwriting.util.PreferenceUtil;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import signserver.SigningServer;

/** Starts the signing server's stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Six characters is long enough for the change-password screen, which refuses the
     * five-character "abc12" in LoginTest.
     */
    static final String NEW_PASSWORD = "abc123";

    /**
     * A new server for each test, so passwords changed or images uploaded in one test never reach
     * the next.
     */
    SigningServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through server.port().
        server = new SigningServer(0, Paths.get("stubs/server/employees.txt"));
        // Written before any activity is built, because ApiHelper reads the saved address whenever
        // it builds the API service.
        new SharedPreferencesDBManager(RuntimeEnvironment.getApplication())
                .writeData("http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the answer of a request has been handled. */
    static void await(BooleanSupplier done) {
        // Polls every 5 ms for up to 10 seconds. Each pass idles the main looper so callbacks
        // posted there by a finished request run; without that step they would stay queued and
        // done would not turn true.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * This is only meaningful after ShadowToast.reset(), which the login and change helpers call;
     * otherwise an older toast ends the wait at once.
     */
    static String awaitToast() {
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent awaitStarted(Activity activity) {
        // peek leaves the intent in place while waiting; get then removes it, so the next call
        // waits for the following start.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static LoginActivity login(String account, String password) {
        // setup() takes the screen through create, start and resume before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_account_et, account);
        type(login, R.id.login_pwd_et, password);
        // Resetting just before the click means the latest toast can only come from this attempt.
        ShadowToast.reset();
        login.findViewById(R.id.login_tv).performClick();
        return login;
    }

    static ChangePasswordActivity changePassword(Intent intent, String password, String again) {
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        type(change, R.id.new_password_et, password);
        type(change, R.id.confirm_new_password_et, again);
        ShadowToast.reset();
        change.findViewById(R.id.confirm_tv).performClick();
        return change;
    }

    /** An employee's first login: the initial password (the ID number), then a new one; the query screen opens. */
    static ConfirmQueryActivity firstLogin(String empNo, String idNumber) {
        // Logging in with the ID number starts the change screen, and the new password then starts
        // the query screen. This works only while the employee still has the initial password,
        // which every new server gives.
        ChangePasswordActivity change = changePassword(awaitStarted(login(empNo, idNumber)), NEW_PASSWORD, NEW_PASSWORD);
        return openQuery(awaitStarted(change));
    }

    /** The query screen for the account saved at login, once its first answer is shown. */
    static ConfirmQueryActivity openQuery(Intent intent) {
        // Reset first, so the toast read after the wait is the one from this query.
        ShadowToast.reset();
        ConfirmQueryActivity query = Robolectric.buildActivity(ConfirmQueryActivity.class, intent).setup().get();
        awaitQueried(query);
        return query;
    }

    static ConfirmQueryActivity openQueryAs(String empNo) {
        // Writing the account under USER_NAME lets a test skip logging in.
        new PreferenceUtil(RuntimeEnvironment.getApplication()).saveString(AppConstants.USER_NAME, empNo);
        return openQuery(new Intent(RuntimeEnvironment.getApplication(), ConfirmQueryActivity.class));
    }

    static void awaitQueried(ConfirmQueryActivity query) {
        // A hidden loading bar is the sign that the answer has been handled; a screen that never
        // hides it makes await time out.
        await(() -> query.findViewById(R.id.loading_pb).getVisibility() == View.GONE);
    }
}
