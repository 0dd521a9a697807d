/*
 * Robolectric tests of SMS-code login on LoginActivity against a StandInApiServer. Before each
 * test, setUp starts a fresh server, opens the screen with a feedback parent type, enters the
 * phone number and clicks checkBoxParent; tearDown closes the server. The logIn helper types a
 * code, taps login and waits for a given condition. The tests check that a code the server sent
 * logs in, stores a token and the user and finishes with RESULT_OK, and that a code never sent is
 * refused with the server's message in a toast while nothing is stored.
 */
package com.ixvodor.wewinprinterprofessional.activities.personalactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvodor.standin.StandIn;
import com.ixvodor.standin.StandInApiServer;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.entity.LoginUserBean;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final int PORT = StandIn.PORT;
    private static final String PHONE = "13800138000";
    /**
     * A new server and activity are made for each test, so codes and tokens never carry over
     * between tests.
     */
    private StandInApiServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws IOException {
        server = new StandInApiServer(PORT, "5.2.2");
        // The screen is opened as if called from feedback, via the "parentType" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("parentType", UtilsConfig.LoginParent.feedback);
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.tellPhoneEditText)).setText(PHONE);
        activity.findViewById(R.id.checkBoxParent).performClick();
    }

    @After
    public void tearDown() {
        // Closing the server frees the port for the next test's server.
        server.close();
    }

    /**
     * Login is asynchronous; done is the condition that marks its outcome, whether finishing or a
     * toast.
     */
    private void logIn(String code, BooleanSupplier done) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.smsCodeEditText)).setText(code);
        activity.findViewById(R.id.loginBtn).performClick();
        StandIn.waitFor(done);
    }

    @Test
    public void smsCodeLogsInStoresTokenAndUserAndReturnsOk() throws InterruptedException {
        activity.findViewById(R.id.getCodeBtn).performClick();
        // The code is sent in the background, so the test waits until the server has recorded one
        // for this phone.
        StandIn.waitFor(() -> server.getCode(PHONE) != null);
        logIn(server.getCode(PHONE), activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The token is read from the app's shared preferences; empty means it was never saved.
        assertFalse(BaseApplication.gSharePreferences.getString("token", "").isEmpty());
        assertEquals(PHONE, LoginUserBean.load().getPhone());
    }

    @Test
    public void codeNeverSentIsRefusedWithTheServersMessage() throws InterruptedException {
        // "1234" was never requested from the server, so it must be refused; the latest toast
        // appears once the reply has arrived.
        logIn("1234", () -> ShadowToast.getLatestToast() != null);
        assertFalse(activity.isFinishing());
        // A refused login must leave the stored token empty.
        assertEquals("", BaseApplication.gSharePreferences.getString("token", ""));
        // The toast uses a custom view, so its text is read from the toastMessage view rather than
        // from the toast itself.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage);
        assertEquals("Wrong verification code", message.getText().toString());
    }
}
