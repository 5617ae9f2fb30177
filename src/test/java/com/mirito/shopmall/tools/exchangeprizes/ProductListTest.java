/*
 * Exercises the award product list, where the user picks award counts per product and submits them
 * to the add-order screen. Picks reach that screen as ProductAwardItemVO entries in the
 * params_add_award_items extra, which picks() renders as "id:count". The tests cover per-product
 * limits and step multiples, cash subtotals, search, the one-time guide layer and the
 * confirm-on-back dialog. The fields a and list are set by open() and read by every helper, so
 * open() must run first; calling it again rebinds both to the new screen.
 */
package com.mirito.shopmall.tools.exchangeprizes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.mirito.shopmall.tools.exchangeprizes.ui.AddAwardOrderActivity;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardProductListActivity;
import com.vellalix.common.rsbean.ProductAwardItemVO;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Choosing awards. Rows with the seed and no page size: P1001 title 0, A101 1, A102 2;
 * P1002 3, A201 4, A202 5; P1003 6, A301 7, A302 8; P1004 9, A401 10. Convertible after the
 * seed orders: P1001 44, P1002 33, P1003 17, P1004 24. A phone-sized screen: the guide points
 * at the third row, which must be on screen.
 */
@Config(qualifiers = "w360dp-h800dp")
public class ProductListTest extends ScreenTest {

    private static final String GUIDE = "在这里选择要兑奖的数量，再点“去结算”提交";
    private static final int PLUS = R.id.widget_number_plus;
    private AwardProductListActivity a;
    private RecyclerView list;

    @Test
    public void choosingAwardsOpensTheOrderWithThePicks() throws Exception {
        // The value_settings JSON supplies the notice shown at the top, which iv_close hides.
        app.getSharedPreferences("app_storage", 0).edit().putInt("page_size", 2)
                .putString("value_settings", "{\"AwardProductTopExplain\":\"奖券请于月底前兑换\"}").commit();
        open();
        View screen = a.getWindow().getDecorView();
        // With a page size of 2, the first page holds P1001 and P1002, each as a title row plus
        // two award rows: 6 rows.
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(texts(screen).contains("奖券请于月底前兑换"));
        assertTrue(texts(screen).contains(GUIDE));
        a.findViewById(R.id.iv_close).performClick();
        assertFalse(texts(screen).contains("奖券请于月底前兑换"));
        loadMore(11);

        // A202 goes to 2, and one tap on A102 gives 6, so a tap adds that award's step. The button
        // then reads 8 = 2 + 6, and the picks keep the order in which they were made.
        tap(5, PLUS, 2);
        tap(2, PLUS, 1);
        // The subtotal shows on P1002's title row (3): A202's 5 yuan × 2 = 10.00. A102 adds no
        // cash, so the total is also 10.00.
        assertTrue(texts(row(3)).contains("现金小计：¥10.00"));
        assertTrue(texts(screen).contains("现金合计：¥10.00"));
        assertTrue(texts(screen).contains("去结算(8)"));
        a.findViewById(R.id.btn_submit).performClick();
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddAwardOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A202:2 A102:6", picks(next));

        // the guide is shown once only
        open();
        assertFalse(texts(a.getWindow().getDecorView()).contains(GUIDE));
    }

    @Test
    public void searchAfterLoadMoreShowsTheFilteredFirstPage() throws Exception {
        app.getSharedPreferences("app_storage", 0).edit().putInt("page_size", 2).commit();
        // the guide was seen before, so no layer takes the touches below
        app.getSharedPreferences("NewbieGuide", 0).edit().putInt("award_product_guide", 1).commit();
        open();
        loadMore(11);
        EditText search = a.findViewById(R.id.et_search);
        search.setText("青岛");
        // The Enter key on the search field starts a search just as the tv_search button does.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("青岛啤酒(经典)330ml*24听", texts(row(0)).get(0));

        // Picks A201 (step 2) in the filtered list. The pick must survive the next two searches,
        // as "去结算(2)" shows later.
        tap(1, PLUS, 1);
        search.setText("红酒");
        a.findViewById(R.id.tv_search).performClick();
        waitFor(() -> a.findViewById(R.id.swipeToLoadLayout).getVisibility() == View.GONE);
        View screen = a.getWindow().getDecorView();
        assertTrue(texts(screen).contains("抱歉，没有找到相关商品"));

        // the message leaves the search bar and the bottom bar usable
        search.setText("青岛");
        // A real touch at the button's centre fails if the no-result message or any layer covers
        // the button.
        touch(R.id.tv_search);
        waitFor(() -> a.findViewById(R.id.swipeToLoadLayout).getVisibility() == View.VISIBLE);
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(texts(screen).contains("抱歉，没有找到相关商品"));
        assertTrue(texts(screen).contains("去结算(2)"));
        touch(R.id.btn_submit);
        assertEquals("A201:2", picks(shadowOf(a).getNextStartedActivityForResult().intent));
    }

    @Test
    public void countsStayInTheProductsLimitAndCashCountsWholeAwards() throws Exception {
        open();
        // A201 takes 2 tickets an award: 32 of 33, the next step gives the multiple-of warning
        tap(4, PLUS, 17);
        assertEquals("32", number(4));
        assertEquals("该奖券只能以2的倍数兑换", ShadowToast.getTextOfLatestToast());
        // A202 (5 yuan) of the same product: 33 in all is accepted, 34 is not
        tap(5, PLUS, 2);
        assertEquals("1", number(5));
        assertEquals("该商品最多可兑换奖品数量33", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(3)).contains("现金小计：¥5.00"));
        // A401 takes 3: its limit 24 is a multiple, so no warning at the end
        ShadowToast.reset();
        tap(10, PLUS, 9);
        assertEquals("24", number(10));
        assertNull(ShadowToast.getTextOfLatestToast());
        // A302: 4 tickets are 2 awards of 3.5
        tap(8, PLUS, 2);
        assertTrue(texts(row(6)).contains("现金小计：¥7.00"));
        View screen = a.getWindow().getDecorView();
        assertTrue(texts(screen).contains("现金合计：¥12.00"));
        // lowering is always accepted
        tap(5, R.id.widget_number_minus, 1);
        assertFalse(texts(row(3)).contains("现金小计：¥5.00"));
        assertTrue(texts(screen).contains("现金合计：¥7.00"));
        // After A202 drops back to 0, the tickets are 32 (A201) + 24 (A401) + 4 (A302) = 60.
        assertTrue(texts(screen).contains("去结算(60)"));
    }

    @Test
    public void backAsksFirstAndAddMoreMergesEqualAwards() throws Exception {
        open();
        a.findViewById(R.id.btn_submit).performClick();
        // Submitting with nothing picked only toasts; no screen is started.
        assertEquals("您还没有选择兑奖项。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        tap(1, PLUS, 1);
        a.findViewById(R.id.layout_back).performClick();
        // Both the on-screen back control and the hardware back key ask first. Cancelling the
        // dialog keeps the screen open.
        answer(R.id.base_dialog_cancel);
        back();
        answer(R.id.base_dialog_cancel);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btn_submit).performClick();
        IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("A101:1", picks(sent.intent));

        // "add more" returns the order's items (as a parcel brings them back): the picks start
        // again, back still asks
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(sent.intent.getParcelableArrayListExtra("params_add_award_items"));
        parcel.setDataPosition(0);
        ArrayList<ProductAwardItemVO> items = parcel.createTypedArrayList(ProductAwardItemVO.CREATOR);
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("params_add_award_items", items));
        idle();
        // The returned items are kept apart from the visible counts: row 1 shows 0, and the button
        // shows no count.
        assertEquals("0", number(1));
        assertTrue(texts(a.findViewById(R.id.btn_submit)).contains("去结算"));
        back();
        answer(R.id.base_dialog_cancel);
        tap(1, PLUS, 1);
        tap(2, PLUS, 1);
        a.findViewById(R.id.btn_submit).performClick();
        // The new A101 pick of 1 merges with the returned A101:1 into A101:2, while A102 is added
        // as a separate item.
        assertEquals("A101:2 A102:6", picks(shadowOf(a).getNextStartedActivityForResult().intent));

        back();
        answer(R.id.base_dialog_sure);
        assertTrue(a.isFinishing());
        // Confirming leaves without a result, so the caller sees RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    private void open() throws Exception {
        a = start(AwardProductListActivity.class, new Intent(app, AwardProductListActivity.class));
        list = a.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    private void loadMore(int rows) throws Exception {
        ((SwipeToLoadLayout) a.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    private View row(int position) {
        list.scrollToPosition(position);
        idle();
        // Scrolling to the position and idling makes the holder bound; otherwise
        // findViewHolderForAdapterPosition could return null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int position, int button, int times) {
        for (int i = 0; i < times; i++) {
            // The row is looked up again on each tap because a click may rebind the rows and
            // replace the view held before.
            row(position).findViewById(button).performClick();
            idle();
        }
    }

    /** A tap at the view's place, sent through the activity as a finger's would be. */
    private void touch(int id) {
        View view = a.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Getting the button's centre in window coordinates and sending the events through the
        // activity lets any view on top intercept the touch, as it would a finger's.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private String number(int position) {
        return texts(row(position).findViewById(R.id.widget_number_value)).get(0);
    }

    private void back() {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be showing before the click and gone after it, so a button that does not
        // dismiss it fails.
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    private static String picks(Intent intent) {
        StringBuilder out = new StringBuilder();
        for (ProductAwardItemVO item : intent.<ProductAwardItemVO>getParcelableArrayListExtra("params_add_award_items")) {
            out.append(out.length() > 0 ? " " : "").append(item.productAwardId).append(':').append(item.currentNumber);
        }
        return out.toString();
    }
}
