/*
 * The base for screen tests: before each test, a StubServer starts and the "app_storage"
 * preferences get its URL, a token, the explanation flag off and a default address as JSON. The
 * server stops after each test. Subclasses open screens with start, which also drains queued
 * main-thread work. They poll with waitFor for answers that arrive from server threads, and read
 * what is on screen with texts.
 */
package com.mirito.shopmall.tools.exchangeprizes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the module's screens against the stand-in server on loopback, with what the host app
 * stores: the server's address, a login token and the default address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // The port that start() returns is the one api_base_url points at, so every request from
        // the screens goes to this server.
        server = new StubServer(0);
        int port = server.start();
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is Context.MODE_PRIVATE. commit() writes synchronously, so the values are stored
        // before any activity reads them. Tests that want the explanation flag on set it
        // themselves.
        app.getSharedPreferences("app_storage", 0).edit()
                .putString("api_base_url", "http://127.0.0.1:" + port)
                .putString("token", "T1")
                .putBoolean("first_award_explain", false)
                .putString("user_app_default_address", "{\"addressId\":\"ADDR1\",\"contact\":\"张三\",\"province\":\"湖北省\",\"city\":\"武汉市\",\"detailAddress\":\"光谷大道1号\"}")
                .commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // idle() then runs the tasks that creation posted, so the returned screen has handled its
        // queued work.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        // This runs every task queued on the main looper, which Robolectric does not run on its
        // own.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loops the main thread until the condition holds (the server answers on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 seconds. With a 20 ms sleep per round, that is roughly 500 checks
        // before fail() throws and ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The texts shown under a view, in layout order, visible views only. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Returning here also skips every child, so nothing under a hidden or gone view is
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Subclasses of TextView, such as buttons, count too. A view's
        // own text comes before its children's, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
