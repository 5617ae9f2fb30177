/*
 * Drives the award order detail screen under Robolectric against the local server held in the
 * inherited field server. It checks what the screen renders, the copy and tap actions, and the
 * cancel, delete and change flows, including the results that carry back into the list screen.
 * Each test opens the screen with an order id extra and waits for rows in swipe_target. It then
 * clicks views or confirms dialogs and waits for a toast or a visibility change before asserting.
 * Stopping server makes every later request fail, so tests that stop it do so only in their last
 * step.
 */
package com.mirito.shopmall.tools.exchangeprizes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderChangeActivity;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderDetailActivity;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderListActivity;
import com.vellalix.common.base.BaseRedirectWebViewActivity;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.model.WebModel;
import com.vellalix.common.rqbean.AwardItemVO;
import com.vellalix.common.rqbean.AwardOrderVO;
import com.vellalix.common.rsbean.AwardOrderDetailVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.person.activity.request.RQDataBase;
import com.vellalix.products.activity.ProductImageDisplayActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The award order detail screen against the stand-in server, alone and opened from the list. */
@Config(qualifiers = "h2000dp")
public class OrderDetailTest extends ScreenTest {

    @Test
    public void showsTheOrderAndReloadsOnPull() throws Exception {
        // O1003 is an audited order with two items: one passed with two audit images, one refused
        // with one image.
        AwardOrderDetailActivity a = open("O1003");
        String s = text(a);
        // text(a) joins every view's text with "|", so an entry such as "1|…|合计：14.00元" only
        // matches when those views sit next to each other in that order.
        for (String t : new String[]{"兑奖批次号：DJ202405030003\n申请时间：2024-05-03 09:05:00",
                "湖北省武汉市江汉区解放大道688号便利店", "奖券已寄出", "1|百威啤酒(纯生)500ml*12瓶|审核通过|现金奖(奖券)|现金|申请数量：8|收取数量：8|合计：14.00元",
                "审核留言：奖券齐全，审核通过", "审核不通过", "审核留言：瓶盖内码模糊，无法识别", "3|青岛啤酒(经典)330ml*24听", "合计：15.00元"}) {
            assertTrue(t + " in " + s, s.contains(t));
        }
        // getCreatedFromResId tells which drawable resource the state icon was inflated from, so
        // the check is on the state chosen and not on pixels.
        assertEquals(R.drawable.ic_award_state_audited,
                shadowOf(((ImageView) a.findViewById(R.id.iv_award_state)).getDrawable()).getCreatedFromResId());
        // Each nested grid's child count is the number of audit images bound for its item, taken
        // in row order: 2 for the first item and 1 for the second.
        List<Integer> images = new ArrayList<>();
        for (RecyclerView grid : grids(a)) {
            images.add(grid.getChildCount());
        }
        assertEquals(Arrays.asList(2, 1), images);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_bottom).getVisibility());

        SwipeToLoadLayout swipe = a.findViewById(R.id.swipeToLoadLayout);
        // Setting refreshing by hand starts the same reload as a pull. After the reload every grid
        // must still hold exactly one item decoration, so rebinding the rows must not add another
        // one each time.
        swipe.setRefreshing(true);
        waitFor(() -> !swipe.isRefreshing());
        for (RecyclerView grid : grids(a)) {
            assertEquals(1, grid.getItemDecorationCount());
        }

        // With the server gone, the next refresh fails. The no-data view then replaces the content
        // with the network message, and the bottom action bar is hidden with it.
        server.stop();
        swipe.setRefreshing(true);
        waitFor(() -> a.findViewById(R.id.viewNoData).getVisibility() == View.VISIBLE);
        assertTrue(text(a).contains("网络不给力，请检查网络后重试"));
        assertEquals(View.GONE, a.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void copyItemAndPictureTaps() throws Exception {
        AwardOrderDetailActivity a = open("O1003");
        ShadowActivity sa = shadowOf(a);
        // Copying puts the batch number alone on the clipboard, without the label text shown
        // before it.
        a.findViewById(R.id.tv_copy_orderno).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DJ202405030003", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("订单号已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // Tapping an item row opens its award page in the web view. The page URL ends in the award
        // id, here A302.
        row(a, R.id.tv_award_index).performClick();
        Intent web = sa.getNextStartedActivity();
        assertEquals(BaseRedirectWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(((WebModel) web.getSerializableExtra("web_data")).getUrl().endsWith("/page/award/A302.html"));

        // Tapping the second image of the first grid opens the viewer at position 1. The viewer
        // gets all of that item's image URLs (2), not only the tapped one.
        grids(a).get(0).getChildAt(1).performClick();
        Intent pics = sa.getNextStartedActivity();
        assertEquals(ProductImageDisplayActivity.class.getName(), pics.getComponent().getClassName());
        assertEquals(1, pics.getIntExtra("position", -1));
        List<String> urls = pics.getStringArrayListExtra("images");
        assertEquals(2, urls.size());
        assertTrue(urls.get(1).endsWith("/img/audit/I1004-2.jpg"));
    }

    @Test
    public void cancelThenDeleteRemovesTheListRow() throws Exception {
        AwardOrderListActivity list = startList();
        // The detail screen is started with the very Intent the list launched for a result.
        // Passing the same Intent to receiveResult later routes the outcome back to the list's
        // handler.
        ShadowActivity.IntentForResult open = openFromList(list);
        AwardOrderDetailActivity a = open(open.intent);
        // The argument order is delete, cancel, change. A pending order offers cancel and change;
        // once cancelled, it offers only delete.
        assertButtons(a, View.GONE, View.VISIBLE, View.VISIBLE);

        a.findViewById(R.id.btn_cancel).performClick();
        sure();
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertButtons(a, View.VISIBLE, View.GONE, View.GONE);
        // A second, freshly loaded screen for O1001 shows the cancelled icon, which proves the
        // server stored the cancel and not just this screen's state.
        assertEquals(R.drawable.ic_award_state_cancelled,
                shadowOf(((ImageView) open("O1001").findViewById(R.id.iv_award_state)).getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.btn_delete).performClick();
        sure();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Advances the main looper by three seconds of virtual time, so work the screen posts with
        // a delay after the delete runs before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(result.getBooleanExtra("params_code_delete", false));
        // The key is spelled "parmas_list_index" as the screen writes it. Index 0 is the first
        // list row, the one openFromList tapped.
        assertEquals(0, result.getIntExtra("parmas_list_index", -1));

        // Feeding the result to the list drops only the deleted row (…0001), while the next order
        // (…0002) stays.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, result);
        idle();
        String rows = text(list);
        assertFalse(rows, rows.contains("DJ202405200001"));
        assertTrue(rows, rows.contains("DJ202405120002"));
    }

    @Test
    public void backRightAfterDeleteReportsTheDelete() throws Exception {
        AwardOrderDetailActivity a = open("O1003");
        a.findViewById(R.id.btn_delete).performClick();
        sure();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // the result as it stands when the page finishes
        a.findViewById(R.id.layout_back).performClick();
        assertTrue(a.isFinishing());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("params_code_delete", false));
    }

    @Test
    public void changeRefreshesAndBackPatchesTheListRow() throws Exception {
        AwardOrderListActivity list = startList();
        ShadowActivity.IntentForResult open = openFromList(list);
        AwardOrderDetailActivity a = open(open.intent);

        a.findViewById(R.id.btn_change).performClick();
        // peekNextStartedActivityForResult reads the started change Intent without taking it off
        // the queue.
        ShadowActivity.IntentForResult change = shadowOf(a).peekNextStartedActivityForResult();
        assertEquals(AwardOrderChangeActivity.class.getName(), change.intent.getComponent().getClassName());
        // The whole loaded detail is passed as a parcelable, so the change screen starts from the
        // detail's two items without loading them again.
        AwardOrderDetailVO sent = change.intent.getParcelableExtra("params_award_order_detail");
        assertEquals("O1001", sent.orderId);
        assertEquals(2, sent.orderItems.size());

        // what the change screen does on the server: I1001 10 -> 12 tickets, one award added
        AwardOrderVO vo = new AwardOrderVO.Builder().orderId("O1001").addressId("ADDR1").items(Arrays.asList(
                new AwardItemVO.Builder().itemId("I1001").productWardId("A101").awardNum(12).handleType(2).build(),
                new AwardItemVO.Builder().productWardId("A201").awardNum(2).handleType(1).build())).build();
        // The request goes straight to the server because the change screen itself is never run
        // here. It must succeed before the result is faked.
        assertTrue(post(a, ApiUrls.修改兑奖申请, vo));
        // RESULT_OK with no data is enough for the detail screen to reload, and the new count of
        // 12 then appears.
        shadowOf(a).receiveResult(change.intent, Activity.RESULT_OK, null);
        waitFor(() -> text(a).contains("申请数量：12"));
        assertTrue(text(a).contains("3|青岛啤酒(经典)330ml*24听"));

        a.findViewById(R.id.layout_back).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The default passed here is true, so the assertion also fails if the extra is missing and
        // not only if it is true.
        assertFalse(result.getBooleanExtra("params_code_delete", true));
        assertEquals(3, result.getParcelableArrayListExtra("params_award_order_items").size());

        // The list patches the tapped row from the returned items: the award text shows the new
        // count, and the added product's line appears.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, result);
        idle();
        String rows = text(list);
        assertTrue(rows, rows.contains("一等奖(瓶盖)，数量：12"));
        assertTrue(rows, rows.contains("3|青岛啤酒(经典)330ml*24听|特等奖(拉环)，数量：2"));
    }

    @Test
    public void errorsAndButtonsFollowTheServer() throws Exception {
        // An unknown order id makes the server answer with an error, shown in the no-data view
        // rather than as an empty page.
        AwardOrderDetailActivity gone = start(AwardOrderDetailActivity.class, intent("O9999"));
        waitFor(() -> gone.findViewById(R.id.viewNoData).getVisibility() == View.VISIBLE);
        assertTrue(text(gone).contains("服务器开小差了，请稍后重试"));
        // O1002 has no bottom bar at all, and O1003 offers only delete; both follow the state the
        // server returns.
        assertEquals(View.GONE, open("O1002").findViewById(R.id.layout_bottom).getVisibility());
        assertButtons(open("O1003"), View.VISIBLE, View.GONE, View.GONE);

        // cancelled elsewhere meanwhile: the server refuses and its reason is shown
        AwardOrderDetailActivity a = open("O1001");
        RQDataBase rq = new RQDataBase(a);
        rq.data = "O1001";
        // The order is cancelled behind the open screen's back, so the screen still shows the
        // pending buttons when its own cancel is confirmed.
        assertTrue(post(a, ApiUrls.取消兑奖申请, rq.data));
        a.findViewById(R.id.btn_cancel).performClick();
        sure();
        waitFor(() -> "该兑奖申请当前不能取消".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the buttons stay as they were, because the screen does not reload on a
        // failed cancel.
        assertButtons(a, View.GONE, View.VISIBLE, View.VISIBLE);

        server.stop();
        a.findViewById(R.id.btn_delete).performClick();
        sure();
        waitFor(() -> "网络连接失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed delete only shows a toast; the page must not finish.
        assertFalse(a.isFinishing());
    }

    // ---- helpers

    private Intent intent(String orderId) {
        // app is the application context from the base class. params_order_id is the one extra the
        // detail screen needs to load.
        return new Intent(app, AwardOrderDetailActivity.class).putExtra("params_order_id", orderId);
    }

    private AwardOrderDetailActivity open(String orderId) throws Exception {
        return open(intent(orderId));
    }

    private AwardOrderDetailActivity open(Intent intent) throws Exception {
        AwardOrderDetailActivity a = start(AwardOrderDetailActivity.class, intent);
        // The wait ends once the outer list has bound at least one row, which means the first load
        // has been drawn.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.swipe_target)).getChildCount() > 0);
        return a;
    }

    private AwardOrderListActivity startList() throws Exception {
        AwardOrderListActivity list = start(AwardOrderListActivity.class, new Intent(app, AwardOrderListActivity.class));
        // The wait is on the newest order's number because the list shows it first once loading is
        // done.
        waitFor(() -> text(list).contains("DJ202405200001"));
        return list;
    }

    /** Taps the first list row (O1001, the newest) and checks the detail Intent it starts. */
    private ShadowActivity.IntentForResult openFromList(AwardOrderListActivity list) {
        row(list, R.id.tv_id_and_time).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("O1001", open.intent.getStringExtra("params_order_id"));
        return open;
    }

    /** Posts a request as the app does; true once the server accepted it. */
    private boolean post(Context context, ApiUrls url, Object data) throws Exception {
        RQDataBase rq = new RQDataBase(context);
        rq.data = data;
        // A one-slot array lets the anonymous callback set the outcome. null means no callback has
        // run yet, so the wait ends on either success or failure.
        final Boolean[] ok = new Boolean[1];
        ApiUtils.post(context, url.getUrl(context), rq, new BaseModelCallback<RSBase>() {
            @Override
            public void success(RSBase rs) {
                ok[0] = true;
            }

            @Override
            public void failed(int errorType, Exception e, RSBase rs) {
                ok[0] = false;
            }
        });
        waitFor(() -> ok[0] != null);
        return ok[0];
    }

    private static void sure() {
        // Confirms the most recently shown dialog through its sure button, as a user would after a
        // cancel or delete prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_sure).performClick();
    }

    private static void assertButtons(Activity a, int delete, int cancel, int change) {
        // Comparing lists rather than three separate values makes a failure show all three
        // visibilities at once.
        assertEquals(Arrays.asList(delete, cancel, change), Arrays.asList(a.findViewById(R.id.btn_delete).getVisibility(),
                a.findViewById(R.id.btn_cancel).getVisibility(), a.findViewById(R.id.btn_change).getVisibility()));
    }

    private static String text(Activity a) {
        return String.join("|", texts(a.getWindow().getDecorView()));
    }

    /** The first row of the screen's list that holds a view with this id. */
    private static View row(Activity a, int id) {
        RecyclerView rv = a.findViewById(R.id.swipe_target);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(id) != null) {
                return rv.getChildAt(i);
            }
        }
        // An absent row fails the test here rather than with a NullPointerException at the click.
        throw new AssertionError("no row with " + id);
    }

    /** The audit image grids, in item order. */
    private static List<RecyclerView> grids(Activity a) {
        RecyclerView rv = a.findViewById(R.id.swipe_target);
        List<RecyclerView> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Audit grids are direct children of the outer list. Any child that is itself a
            // RecyclerView is taken as one item's grid.
            if (rv.getChildAt(i) instanceof RecyclerView) {
                out.add((RecyclerView) rv.getChildAt(i));
            }
        }
        return out;
    }
}
