/*
 * The router entry points are tested the way the host app reaches them. Each test builds a bare
 * host activity, or a fragment added to one. It looks up the service through the Initializer and
 * the Register, then calls one method with a callback that records every result. It then checks
 * the intent that was started or handed back. Each call must report exactly one result with code
 * 0.
 */
package com.mirito.shopmall.tools.exchangeprizes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mirito.shopmall.tools.exchangeprizes.bundle.Register;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderDetailActivity;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderListActivity;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.ZenderixRouter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The host's way in: register the component, get its service from the router, call it. */
public class RouterTest extends ScreenTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so this list starts empty every
     * time. That is what lets assertStarted require exactly one result.
     */
    private final List<RouterCallback.Result> results = new ArrayList<>();
    /**
     * The method reference appends each Result the service reports, in order, to results.
     */
    private final RouterCallback cb = results::add;

    /** The service the Register names, as the router hands it back after Initializer ran. */
    @SuppressWarnings("unchecked")
    private ExchangePrizesService service() {
        new Initializer().onCreate(app);
        // The cast and assertNotNull make a failed lookup fail here, rather than later as a
        // NullPointerException inside a test.
        ExchangePrizesService service = (ExchangePrizesService) ZenderixRouter.getService(new Register("exchangeprizes").initService());
        assertNotNull(service);
        return service;
    }

    private FragmentActivity host() {
        // setup() takes the activity through create, start and resume, so it can start activities
        // and hold fragments.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Call this only after the service call, since it counts the callbacks. A null intent (nothing
     * started) fails here with a NullPointerException at getComponent.
     */
    private void assertStarted(Intent intent, Class<?> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).code);
    }

    @Test
    public void startsOrderList() {
        FragmentActivity host = host();
        service().startAwardOrderListActivity(cb, host);
        assertStarted(shadowOf(host).getNextStartedActivity(), AwardOrderListActivity.class);
    }

    @Test
    public void startsOrderListFromFragment() {
        FragmentActivity host = host();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it has a host when the service starts from
        // it. The start is then recorded on the host's shadow.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        service().fragmentStartAwardOrderList(cb, fragment);
        assertStarted(shadowOf(host).getNextStartedActivity(), AwardOrderListActivity.class);
    }

    @Test
    public void startsOrderDetailWithOrderNo() {
        FragmentActivity host = host();
        service().startAwardOrderDetailActivity(cb, host, "AO1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertStarted(intent, AwardOrderDetailActivity.class);
        assertEquals("AO1", intent.getStringExtra(AwardOrderDetailActivity.EXTRA_ORDER_ID));
    }

    @Test
    public void handsBackDetailIntentWithoutStarting() {
        FragmentActivity host = host();
        service().getAwardOrderDetailActivityIntent(cb, host, "AO2");
        // The intent arrives only as the callback's data. assertStarted still checks it for the
        // target class and for the single code-0 result.
        Intent intent = (Intent) results.get(0).data;
        assertStarted(intent, AwardOrderDetailActivity.class);
        assertEquals("AO2", intent.getStringExtra(AwardOrderDetailActivity.EXTRA_ORDER_ID));
        // Neither the host nor the application recorded a start, so the intent was only built,
        // never launched.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
