package com.branetix.biggleapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branetix.biggleapp.activities.BaseActivity;
import com.branetix.biggleapp.activities.SignInActivity;
import com.branetix.biggleapp.dao.ChatDao;
import com.branetix.biggleapp.dao.ContactDao;
import com.branetix.biggleapp.dao.GroupDao;
import com.branetix.biggleapp.dao.GroupUserDao;
import com.branetix.biggleapp.dao.ProductDao;
import com.branetix.biggleapp.services.BiggleFirebaseMessagingService;
import com.branetix.biggleapp.utils.AppSharedPreference;
import com.branetix.biggleapp.utils.Constants;
import com.branetix.biggleapp.utils.DatabaseHelper;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host side of the app for the tests and the start run: the backend stand-in on loopback,
 * the phone's launcher, and Firebase's delivery of pushes to the messaging service.
 */
public class AppHost {
    public static BackendServer backend;

    /**
     * Starts the backend once per JVM, points the app at it, and drops the app's singletons that
     * an earlier test left holding its context.
     */
    public static BackendServer setUp() throws Exception {
        if (backend == null) {
            backend = BackendServer.start();
        }
        Constants.BIGGLE_BASE_URL = backend.url();
        Field preference = AppSharedPreference.class.getDeclaredField("appPreference");
        preference.setAccessible(true);
        preference.set(null, null);
        DatabaseHelper.databaseHelper = null;
        GroupDao.groupDao = null;
        ChatDao.chatDao = null;
        ProductDao.productDao = null;
        ContactDao.contactDao = null;
        GroupUserDao.groupUserDao = null;
        BaseActivity.contacts.clear();
        BiggleFirebaseMessagingService.messageNotiifier = null;
        return backend;
    }

    /** Runs the main looper until the backend's answers have come back and nothing is left to do. */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        int seen = backend.requests().size();
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
            int now = backend.requests().size();
            quiet = now != seen || callRunning() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            seen = now;
        }
    }

    /** Whether an OkHttp call is under way: OkHttp names its thread after the url while it runs one. */
    private static boolean callRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Starts the app as a phone's launcher does and returns the screen it ends on. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(start(intent));
    }

    /** Starts the activity that the intent names and lets it load its data. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts each app screen that was asked for since, and returns the last one shown. */
    public static Activity follow(Activity current) throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                current = start(next);
            }
        }
        return current;
    }

    /**
     * Signs in as a user does: name and Malaysian phone number on the sign-in screen, then the code
     * that the backend "sent" typed into the verify screen. Returns the screen it ends on (home).
     */
    public static Activity signIn(String name, String phone) throws Exception {
        Activity signIn = start(new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class));
        ((EditText) signIn.findViewById(R.id.et_name)).setText(name);
        ((EditText) signIn.findViewById(R.id.et_phonenumber)).setText(phone);
        signIn.findViewById(R.id.bt_signin).performClick();
        settle();
        Activity verify = follow(signIn);
        String code = backend.lastCode("+60" + phone);
        int[] boxes = {R.id.et_first_code, R.id.et_second_code, R.id.et_third_code, R.id.et_forth_code};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) verify.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        verify.findViewById(R.id.btn_verify).performClick();
        settle();
        return follow(verify);
    }

    /** Hands the pushes that the backend queued for this install to the messaging service. */
    public static int deliverPushes(String firebaseId) throws InterruptedException {
        List<Map<String, String>> pushes = backend.takePushes(firebaseId);
        BiggleFirebaseMessagingService service = Robolectric.setupService(BiggleFirebaseMessagingService.class);
        for (Map<String, String> data : pushes) {
            service.onMessageReceived(new RemoteMessage(data));
        }
        settle();
        return pushes.size();
    }

    /** What the screen shows: the activity, its title and the texts that are visible. */
    public static String describe(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName())
                .append(" | title: ").append(activity.getTitle());
        texts(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
