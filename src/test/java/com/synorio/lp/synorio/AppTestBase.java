package com.synorio.lp.synorio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synorio.lp.synorio.synorioActivity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;
import java.util.concurrent.Callable;

import standin.SynorioServer;

import static org.junit.Assert.fail;

/**
 * Starts the stand-in server for each test and points the app at it through the synorio.server
 * setting; helpers drive the main looper while replies come back over real HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SynorioServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test, so no users or codes carry over between tests.
        server = new SynorioServer().start();
        System.setProperty("synorio.server", server.url());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so the address does not leak into a later test run in the same JVM.
        System.clearProperty("synorio.server");
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline, not looper time: replies come over real sockets, so the sleep
        // gives them time to arrive.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // idle() runs only tasks already due; it does not advance the looper clock.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(context, type), type);
    }

    protected <T extends Activity> T launch(Intent intent, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() takes the activity through create, start and resume and makes it visible.
        return controller.setup().get();
    }

    /** The activity the given one started last, built and shown as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity() consumes the intent, so each started activity can be taken once
        // only.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return launch(intent, type);
    }

    /**
     * Sets the text directly, with no key events.
     */
    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Registers a user on the register screen, as a user would with the code the SMS brings. */
    protected void register(String userName, String mobile, String pwd) throws Exception {
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.register_mobile, mobile);
        register.findViewById(R.id.huoquyzm).performClick();
        waitUntil("the code", () -> server.lastCode(mobile) != null);
        type(register, R.id.register_userName, userName);
        type(register, R.id.register_identifying, server.lastCode(mobile));
        type(register, R.id.register_pwd, pwd);
        ((android.widget.CheckBox) register.findViewById(R.id.register_checkBox)).setChecked(true);
        register.findViewById(R.id.register_queren).performClick();
        waitUntil("registration", register::isFinishing);
    }

    /** Logs in on the login screen; the app stores the session. */
    protected void login(String userName, String pwd) throws Exception {
        MainActivity login = launch(MainActivity.class);
        type(login, R.id.user_Name, userName);
        type(login, R.id.user_pwd, pwd);
        login.findViewById(R.id.logo_button).performClick();
        waitUntil("login", login::isFinishing);
    }

    /** A finger drag over the view: down, a move of dy pixels, up; then the 1 s the screens wait. */
    protected static void drag(View view, float dy) {
        press(view, dy);
        // Advances the looper clock 1 s, so work delayed by the release runs.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The drag's touches alone, so that the screen's 1 s wait has not yet run. */
    protected static void press(View view, float dy) {
        // All three events share one down time, with the move 50 ms and the up 100 ms later.
        // Starting at y 300, a dy of -300 ends at 0 and a dy of 300 ends at 600.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    /** The first view of this type in the tree that the check accepts, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type, Predicate<T> check) {
        // Depth-first, checking a parent before its children, so the outermost match wins.
        if (type.isInstance(root) && check.test((T) root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, check);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the given view id in every row the list has made. */
    protected static List<String> rowTexts(ListView list, int id) {
        // Lays the list out 480 by 4000, so it creates rows for everything that fits in 4000
        // pixels. Rows beyond that are not returned. Tests also call this to apply a setSelection
        // before a drag.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without this id, such as the header, are skipped.
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
