/*
 * Exercises the award order list screen: paging, load-more and refresh by touch drags, and the
 * "shown / total" footer. It also covers row actions (cancel, delete, change) confirmed through
 * dialogs, and how failures are shown. The page size and the API base URL come from the
 * app_storage shared preferences, so a test writes them before the screen makes the request that
 * should use them. Failures are produced by pointing api_base_url at a closed port, a path that
 * answers 404, or an HttpServer that returns scripted JSON.
 */
package com.mirito.shopmall.tools.exchangeprizes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderChangeActivity;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderListActivity;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardProductListActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

/** The award order list; the screen is tall enough to show every row the seed gives. */
@Config(qualifiers = "h2000dp")
public class OrderListTest extends ScreenTest {

    @Test
    public void pagesLoadMoreAndRefresh() throws Exception {
        // With a page size of 2, the first page brings two of the server's four orders, and the
        // footer reads rows shown over total.
        AwardOrderListActivity a = open(2);
        assertEquals("0001 0002", shown(a));
        assertEquals("2 / 4", footer(a));
        pull(a, -300); // up: the next page
        // "0001 0002" is 9 characters long, so any longer string means rows from page 2 were
        // appended.
        waitFor(() -> shown(a).length() > 9);
        assertEquals("0001 0002 0003 0004", shown(a));
        assertEquals("4 / 4", footer(a));
        // An empty page keeps the rows as they are and only shows the "no more" toast.
        pull(a, -300); // page 3 is empty
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals("0001 0002 0003 0004", shown(a));
        // A downward drag reloads from page 1 and drops the rows that load-more added.
        pull(a, 300); // down: page 1 again
        waitFor(() -> shown(a).equals("0001 0002"));
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void scrollingShowsTheFooterAndLoadsMoreAtTheEnd() throws Exception {
        // At 470dp high, only the first row fits, so the footer starts at 1 / 4 and counts up as
        // the list scrolls.
        AwardOrderListActivity a = open(2);
        RecyclerView list = a.findViewById(R.id.swipe_target);
        assertEquals("1 / 4", footer(a));
        // Scrolling to the end starts a load-more on its own. The wait ends once the adapter holds
        // more than the 6 items it had before.
        list.scrollBy(0, 100000);
        assertEquals("2 / 4", footer(a));
        waitFor(() -> list.getAdapter().getItemCount() > 6);
        list.scrollBy(0, 100000);
        assertEquals("4 / 4", footer(a));
        // Half a second of idle time lets the footer hide once scrolling has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, a.findViewById(R.id.tv_footer).getVisibility());
    }

    @Test
    public void cancelFromTheRow() throws Exception {
        AwardOrderListActivity a = open(0);
        confirm(a, "0001", R.id.btn_cancel, "确定取消该兑奖申请吗？", "取消成功");
        assertCancelled(a, "0001");
        // A freshly opened list also shows the cancel, so the server holds it and not just this
        // screen's state.
        assertCancelled(open(0), "0001");
    }

    @Test
    public void deleteFromTheRow() throws Exception {
        AwardOrderListActivity a = open(0);
        confirm(a, "0003", R.id.btn_delete, "确定删除该兑奖申请吗？", "删除成功");
        confirm(a, "0004", R.id.btn_delete, "确定删除该兑奖申请吗？", "删除成功");
        // After two deletes at the default page size, the server's total drops to 2, and the
        // footer follows it.
        assertEquals("0001 0002", shown(a));
        assertEquals("2 / 2", footer(a));
        // the server's list, one order a page; its only row deleted leaves the placeholder
        AwardOrderListActivity b = open(1);
        assertEquals("0001", shown(b));
        assertEquals("1 / 2", footer(b));
        confirm(b, "0001", R.id.btn_cancel, "确定取消该兑奖申请吗？", "取消成功");
        confirm(b, "0001", R.id.btn_delete, "确定删除该兑奖申请吗？", "删除成功");
        assertEmpty(b);
    }

    @Test
    public void changeFromTheRowAndRefreshOnItsResult() throws Exception {
        AwardOrderListActivity a = open(0);
        find(a, "0001", R.id.btn_change).performClick();
        ShadowActivity.IntentForResult change = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AwardOrderChangeActivity.class.getName(), change.intent.getComponent().getClassName());
        // The change screen gets only the order id, under params_award_order_id, a key different
        // from the one the detail screen reads.
        assertEquals("O1001", change.intent.getStringExtra("params_award_order_id"));
        // meanwhile the order changes on the server
        confirm(open(0), "0001", R.id.btn_cancel, "确定取消该兑奖申请吗？", "取消成功");
        assertEquals(View.VISIBLE, find(a, "0001", R.id.btn_change).getVisibility());
        shadowOf(a).receiveResult(change.intent, Activity.RESULT_OK, null);
        // The RESULT_OK with no data must reload the list, which hides the change button of the
        // now cancelled order.
        waitFor(() -> find(a, "0001", R.id.btn_change).getVisibility() != View.VISIBLE);
        assertCancelled(a, "0001");
    }

    @Test
    public void failedLoadMoreStepsBackWithAToast() throws Exception {
        AwardOrderListActivity a = open(2);
        // Binding port 0 picks a free port; closing the socket right away leaves nothing listening
        // there, so connecting is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String url = base("http://127.0.0.1:" + closed.getLocalPort());
        pull(a, -300);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        // The path /none on the same closed port would still be refused. This step only changes
        // the error once base then points somewhere that answers.
        base(url + "/none"); // HTTP 404
        // The toast is reset so that the wait can only end on the toast from this pull, not the
        // previous one.
        ShadowToast.reset();
        pull(a, -300);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("服务器繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        base(url); // page 2 is asked again
        pull(a, -300);
        waitFor(() -> shown(a).length() > 9);
        // The rows after the retry are exactly 0001–0004, so the failed pulls did not advance the
        // page index and page 2 was asked again.
        assertEquals("0001 0002 0003 0004", shown(a));
    }

    @Test
    public void firstPageFailureShowsTheNoDataViewOfItsType() throws Exception {
        // a backend the stand-in cannot play: a refusal, an answer without data, an empty list
        String[] answer = {"{\"desc\":\"账号已停用\"}"};
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", x -> {
            // Content-Length is the UTF-8 byte count, which differs from the character count for
            // the Chinese text.
            byte[] b = answer[0].getBytes("UTF-8");
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        other.start();
        String url = base("http://127.0.0.1:" + other.getAddress().getPort());
        AwardOrderListActivity a = open(0);
        // An answer without success counts as a server error; its desc is shown as a toast next to
        // the generic no-data message.
        assertEquals("服务器开小差了，请稍后重试", noData(a));
        assertEquals("账号已停用", ShadowToast.getTextOfLatestToast());
        answer[0] = "{\"success\":true}";
        retry(a);
        // Success without a data field shows the "no data" message, while an empty data list shows
        // the in-list placeholder and hides the add button.
        assertEquals("暂无数据", noData(a));
        answer[0] = "{\"success\":true,\"data\":[]}";
        retry(a);
        assertEquals(null, noData(a));
        assertEquals(View.GONE, a.findViewById(R.id.btn_add_new_award_order).getVisibility());
        assertEmpty(a);
        // Stopping with a delay of 0 closes the HttpServer at once, so the next pull gets a
        // connection failure.
        other.stop(0); // no server: refresh fails
        pull(a, 300);
        waitFor(() -> noData(a) != null);
        assertEquals("网络不给力，请检查网络后重试", noData(a));
        base(url);
        retry(a);
        assertEquals("0001 0002 0003 0004", shown(a));
    }

    /** Opens the list with this page size (0: the default) and waits for the first page. */
    private AwardOrderListActivity open(int pageSize) throws Exception {
        // commit() writes synchronously, so the activity started next reads the page size; 0 means
        // the screen's default.
        app.getSharedPreferences("app_storage", 0).edit().putInt("page_size", pageSize).commit();
        AwardOrderListActivity a = start(AwardOrderListActivity.class, new Intent(app, AwardOrderListActivity.class));
        // Waiting for the progress view to hide covers both a load that succeeded and one that
        // failed, unlike waiting for rows.
        waitFor(() -> a.findViewById(R.id.base_progress).getVisibility() != View.VISIBLE);
        return a;
    }

    private void retry(Activity a) throws Exception {
        a.findViewById(R.id.btn_nodata).performClick();
        waitFor(() -> a.findViewById(R.id.base_progress).getVisibility() != View.VISIBLE);
    }

    /** Points the app at another server; returns the former address. */
    private String base(String url) {
        String old = app.getSharedPreferences("app_storage", 0).getString("api_base_url", null);
        app.getSharedPreferences("app_storage", 0).edit().putString("api_base_url", url).commit();
        return old;
    }

    /** The shown orders, by the last four digits of their numbers. */
    private static String shown(Activity a) {
        StringBuilder s = new StringBuilder();
        for (String t : texts(a.findViewById(R.id.swipe_target))) {
            if (t.startsWith("兑奖批次号")) {
                // Titles read "兑奖批次号：" (6 characters) followed by the 14-character number.
                // Characters 16 to 19 are therefore the number's last four digits, e.g. "0001"
                // from DJ202405200001.
                s.append(' ').append(t, 16, 20);
            }
        }
        return s.toString().trim();
    }

    private static String footer(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_footer)).getText().toString();
    }

    /** The no-data view's message, null while it is hidden. */
    private static String noData(Activity a) {
        return a.findViewById(R.id.viewNoData).getVisibility() != View.VISIBLE ? null
                : ((TextView) a.findViewById(R.id.tv_nodata)).getText().toString();
    }

    /** The view with this id among the rows of the order whose number ends with no. */
    private static View find(Activity a, String no, int id) {
        ViewGroup list = a.findViewById(R.id.swipe_target);
        // One order spans several consecutive children. A title row sets which order the children
        // after it belong to, until the next title.
        boolean in = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_id_and_time);
            if (title != null) {
                in = title.getText().toString().contains(no + "\n");
            }
            View view = list.getChildAt(i).findViewById(id);
            if (in && view != null) {
                return view;
            }
        }
        // null when no row of that order has the view, so a caller's click then fails with a
        // NullPointerException.
        return null;
    }

    /** A finger drag over the list by dy pixels: down refreshes, up loads more. */
    private static void pull(Activity a, int dy) {
        View layout = a.findViewById(R.id.swipeToLoadLayout);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down, move and up, all at x 100. The move and the up are shifted by dy from y 500,
            // so a negative dy drags the finger upward.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 100, 500 + (i > 0 ? dy : 0), 0));
        }
    }

    /** Taps the row's button, checks the question, confirms and waits for the toast. */
    private static void confirm(Activity a, String no, int button, String question, String toast) throws Exception {
        // Clearing the toast first makes the wait below end only on the toast this action
        // produces.
        ShadowToast.reset();
        find(a, no, button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.base_dialog_content)).getText().toString());
        dialog.findViewById(R.id.base_dialog_sure).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void assertCancelled(Activity a, String no) {
        ImageView state = (ImageView) find(a, no, R.id.iv_award_state);
        assertEquals(R.drawable.ic_award_state_cancelled, shadowOf(state.getDrawable()).getCreatedFromResId());
        // The delete button's parent holding just the "删除" text shows delete is the cancelled
        // row's only action.
        assertEquals(Arrays.asList("删除"), texts((View) find(a, no, R.id.btn_delete).getParent()));
    }

    /** The placeholder shows, and its "add" opens the product list for a result. */
    private static void assertEmpty(Activity a) {
        // The list's only texts are the placeholder message and its add control, so no order row
        // is left.
        assertEquals(Arrays.asList("您还没有兑奖申请", "+ 新增兑奖申请"), texts(a.findViewById(R.id.swipe_target)));
        a.findViewById(R.id.layout_add_new_award_order).performClick();
        assertEquals(AwardProductListActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
