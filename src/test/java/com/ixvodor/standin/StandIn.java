package com.ixvodor.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.personalactivities.LoginActivity;
import com.ixvodor.wewinprinterprofessional.utils.UtilsConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.function.BooleanSupplier;

/** Test helper: where the stand-in server listens and a login through the app's LoginActivity. */
public final class StandIn {
    // RetrofitHelper reads api.baseUrl once, when first used, and keeps it for the whole run: a free
    // port is chosen only if no one set the setting yet, else the stand-in serves the one set. The
    // catalogue and storage addresses (res.baseUrl) point at the same server.
    public static final String URL = url();
    public static final int PORT = URI.create(URL).getPort();

    private static String url() {
        String url = System.getProperty("api.baseUrl");
        if (url == null) {
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                url = "http://127.0.0.1:" + socket.getLocalPort() + "/";
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("api.baseUrl", url);
        }
        System.setProperty("res.baseUrl", url);
        return url;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logs in on the login screen with the code the stand-in "texted" to this phone. */
    public static void logIn(StandInApiServer server, String phone) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("parentType", UtilsConfig.LoginParent.personal);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.tellPhoneEditText)).setText(phone);
        login.findViewById(R.id.checkBoxParent).performClick();
        login.findViewById(R.id.getCodeBtn).performClick();
        waitFor(() -> server.getCode(phone) != null);
        ((EditText) login.findViewById(R.id.smsCodeEditText)).setText(server.getCode(phone));
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);
    }
}
