package com.example.harshad.upmiup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubbackend.StubBackend;

/** What every screen test shares: the stub backend, waiting on the main looper, users and photos. */
public abstract class TestSupport {

    @BeforeClass
    public static void startBackend() throws Exception {
        StubBackend.startServer();
    }

    /** Runs the main looper until the condition holds (Volley and AsyncTask answer there), at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in 10 s");
    }

    /** A form POST (or a GET when form is null) to the backend; returns the answer's text. */
    public static String http(String url, String... form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                        .append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs a new user up through the backend and returns his uid. */
    public static int signUp(String firstname, String lastname, String email, String password) throws Exception {
        String answer = http("http://www.photoshare.example/android/Register/newUser", "firstname", firstname,
                "lastname", lastname, "email", email, "password", password, "bdate", "1990-01-01", "gender", "Male",
                "mob", "9876543210", "location", "Pune", "OSregistration", "android");
        return new JSONObject(answer).getInt("uid");
    }

    /** Makes a and b friends: a sends a request, b accepts it. */
    public static void befriend(int a, int b) throws Exception {
        http("http://www.photoshare.example/android/Frndcontroller/sendFrndReq?myid=" + a + "&frndid=" + b);
        http("http://www.photoshare.example/android/Frndcontroller/acceptFrndReq?myid=" + b + "&frndid=" + a);
    }

    /** Writes the MyPref session as the sign-in screen does. */
    public static void signIn(int uid, String email) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putInt("SESS_UID", uid).putString("SESS_EMAIL", email).putString("GCMID", "device-" + uid).commit();
    }

    /** A PNG photo of the given size and colour in a temporary file, as the gallery would hand it over. */
    public static String photo(int width, int height, Color color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    /** Runs the action while the backend leaves every request to the path unanswered, as a lost connection does. */
    public static void unanswered(String path, Runnable action) {
        StubBackend.Route route = StubBackend.ROUTES.put(path, c -> {
            throw new AssertionError("connection lost"); // ends the server's thread before it answers
        });
        try {
            action.run();
        } finally {
            StubBackend.ROUTES.put(path, route);
        }
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    public static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Posts through the app's Upload: one photo, or two (app slots 1 and 2 make one post) when caption2 is given. */
    public static void upload(int uid, String privacy, String caption, String caption2) throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new Upload(a, a);
        int toasts = ShadowToast.shownToastCount();
        String second = caption2 == null ? "" : photo(30, 20, Color.BLUE);
        new Upload(uid, photo(40, 30, Color.RED), second, "", caption, caption2 == null ? "" : caption2, "", privacy)
                .uploadImages();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
    }
}
