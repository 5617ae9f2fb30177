/*
 * Drives the exchange-prizes module end to end under Robolectric with native graphics. It starts a
 * StubServer and writes the app_storage preferences: a base URL on the port start() returns, a
 * token, a default address and settings. Only then are the Initializer and the service run.
 * Because Robolectric only records a started activity, the test takes the intent that
 * startAwardOrderListActivity left and builds the activity itself. It then runs the main looper
 * until the list shows rows, saves a PNG of the screen, and prints each row's visible texts, which
 * appendTexts collects.
 */
package com.mirito.shopmall.tools.exchangeprizes.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.shopmall.tools.exchangeprizes.ExchangePrizesService;
import com.mirito.shopmall.tools.exchangeprizes.Initializer;
import com.mirito.shopmall.tools.exchangeprizes.R;
import com.mirito.shopmall.tools.exchangeprizes.bundle.Register;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderListActivity;
import com.mirito.stubserver.StubServer;
import com.zenderix.router.RouterCallback;
import com.zenderix.router.ZenderixRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host app's part under Robolectric (the host here). Starts the stand-in
 * server, stores what the host app stores, registers the module through its Initializer and
 * Register, asks the router for ExchangePrizesService, opens the order list through it, then
 * prints the rows the list shows and writes a PNG of the screen to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class StartExample {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0);
        int port = server.start();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes at once, so every value is stored before the module is initialised
        // below.
        app.getSharedPreferences("app_storage", 0).edit()
                .putString("api_base_url", "http://127.0.0.1:" + port)
                .putString("token", "T1")
                .putString("user_app_default_address", "{\"addressId\":\"ADDR1\",\"contact\":\"张三\","
                        + "\"mobileNo\":\"13800000001\",\"province\":\"湖北省\",\"city\":\"武汉市\","
                        + "\"county\":\"洪山区\",\"detailAddress\":\"光谷大道1号\"}")
                .putString("value_settings", "{\"AwardExplainUrl\":\"http://127.0.0.1:" + port + "/page/explain.html\","
                        + "\"AwardProductTopExplain\":\"兑奖商品按可兑换数量申请，审核通过后发放\"}")
                .commit();

        new Initializer().onCreate(app);
        Class<?> serviceClass = new Register("exchangeprizes").initService();
        ExchangePrizesService service = (ExchangePrizesService) ZenderixRouter.getService(serviceClass);
        service.startAwardOrderListActivity(new RouterCallback() {
            @Override
            public void callback(Result result) {
                System.out.println("router: startAwardOrderListActivity -> code " + result.code);
            }
        }, app);

        // Null if the service started no activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out.
        AwardOrderListActivity activity = Robolectric.buildActivity(AwardOrderListActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        long end = System.currentTimeMillis() + 10000;
        // Rows come in after the server answers, so each pass runs the queued main-looper tasks
        // and then sleeps. The loop stops at the first row or after 10000 ms; a timeout does not
        // fail the test, and no rows are printed.
        while (list.getChildCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more pass runs the tasks posted by the last one.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // createBitmap throws if the decor has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if target/ does not exist.
        File png = new File("target/award-order-list.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
        // Only rows currently laid out as children are printed, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            appendTexts(list.getChildAt(i), row);
            if (row.length() > 0) {
                System.out.println("row: " + row.toString().replace('\n', ' ').trim());
            }
        }
        server.stop();
    }

    /**
     * Depth first: a view that is not VISIBLE is skipped with its whole subtree. A TextView with
     * text adds that text and two spaces, and is not descended into. An empty TextView adds
     * nothing.
     */
    private static void appendTexts(View view, StringBuilder row) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            row.append(((TextView) view).getText()).append("  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
