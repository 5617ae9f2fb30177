/*
 * Robolectric tests of the order change screen, opened either by order id, with rows loaded from
 * the server's store, or with an order detail passed in. The submit button must follow whether any
 * row differs from its loaded count. Leaving with unsaved changes must ask first. Per-product
 * limits are checked both on a tap and by the server. A saved change comes back to the caller with
 * its list index and remaining rows, and the built change gives each row a handle type. Helpers
 * wait for a row count, read a row's number, tap a control within a row and send a back key.
 */
package com.mirito.shopmall.tools.exchangeprizes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mirito.shopmall.tools.exchangeprizes.adapter.AwardOrderChangeAdapter;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderChangeActivity;
import com.vellalix.common.rqbean.AwardItemVO;
import com.vellalix.common.rsbean.AwardOrderDetailItemVO;
import com.vellalix.common.rsbean.AwardOrderDetailVO;
import com.vellalix.common.rsbean.ProductAwardItemVO;
import com.vellalix.common.rsbean.UserAddressVO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChangeOrderTest extends ScreenTest {

    /**
     * The product name both rows of item() share, and what limit messages and dialogs are expected
     * to name.
     */
    private static final String BEER = "雪花啤酒(勇闯天涯)500ml*12瓶";

    @Test
    public void changeByIdIsSavedOnServerAndReturned() throws Exception {
        Intent intent = new Intent(app, AwardOrderChangeActivity.class)
                .putExtra("params_award_order_id", "O1001").putExtra("params_list_index", 3);
        AwardOrderChangeActivity activity = start(AwardOrderChangeActivity.class, intent);
        RecyclerView list = rows(activity, 2);
        View submit = activity.findViewById(R.id.btn_award_order_change);
        assertEquals("10", number(list, 0));
        assertEquals("6", number(list, 1));
        // Nothing differs from the loaded counts yet, so submit starts disabled.
        assertFalse(submit.isEnabled());

        tap(list, 0, R.id.widget_number_plus);
        assertEquals("11", number(list, 0));
        assertTrue(submit.isEnabled());
        tap(list, 0, R.id.widget_number_minus);
        // Back at the loaded 10, the button disables again, so it tracks the difference from the
        // loaded counts, not the number of taps.
        assertFalse(submit.isEnabled());
        submit.performClick();
        assertEquals("您没有修改任何兑奖项。", ShadowToast.getTextOfLatestToast());

        tap(list, 0, R.id.widget_number_plus);
        // Deleting a row is a change on its own and keeps submit enabled.
        tap(list, 1, R.id.iv_delete);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(submit.isEnabled());

        // title bar back with unsaved changes asks first; 取消 stays
        activity.findViewById(R.id.layout_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("修改的内容还没有保存，确定现在返回吗？"));
        dialog.findViewById(R.id.base_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        submit.performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(submit.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The list index passed in comes back unchanged, so the caller can update that row.
        assertEquals(3, result.getIntExtra("params_list_index", -1));
        List<ProductAwardItemVO> items = result.getParcelableArrayListExtra("params_award_order_detail");
        assertEquals(1, items.size());
        assertEquals("I1001", items.get(0).itemId);
        // Only the kept row returns, carrying its new count.
        assertEquals(11, items.get(0).currentNumber);

        // the server's store: the order now holds I1001 with 11 only; unchanged screen leaves at once
        AwardOrderChangeActivity again = start(AwardOrderChangeActivity.class, intent);
        RecyclerView list2 = rows(again, 1);
        assertEquals("11", number(list2, 0));
        // 11 awards at ¥2.00 make the ¥22.00 subtotal.
        assertTrue(texts(list2).contains("现金小计：¥22.00"));
        back(again);
        assertTrue(again.isFinishing());
        // With nothing changed, back leaves without showing the confirm dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changeByDetailClampsChecksLimitsAndBuildsHandleTypes() throws Exception {
        AwardOrderDetailVO detail = new AwardOrderDetailVO();
        detail.orderId = "O1001";
        detail.addressVO = new UserAddressVO();
        detail.addressVO.addressId = "ADDR1";
        // Two rows of the same product P1001, with quantities 1 and 6 and loaded counts 70 and 30,
        // both limited to 60 convertible.
        detail.orderItems = Arrays.asList(item("I1001", "A101", 1, 70), item("I1002", "A102", 6, 30));
        Intent intent = new Intent(app, AwardOrderChangeActivity.class).putExtra("params_award_order_detail", detail);
        AwardOrderChangeActivity activity = start(AwardOrderChangeActivity.class, intent);
        RecyclerView list = rows(activity, 2);
        View submit = activity.findViewById(R.id.btn_award_order_change);
        assertEquals("60", number(list, 0)); // 70 clamped to the convertible 60
        assertEquals("30", number(list, 1));

        // 60 + 36 of the same product is over 60: refused, put back
        tap(list, 1, R.id.widget_number_plus);
        assertEquals("【" + BEER + "】最多可兑换奖品数量60", ShadowToast.getTextOfLatestToast());
        // The refused tap puts 30 back, and since nothing differs, submit stays disabled.
        assertEquals("30", number(list, 1));
        assertFalse(submit.isEnabled());

        tap(list, 0, R.id.widget_number_minus);
        assertTrue(submit.isEnabled());
        submit.performClick();
        // 60 minus 1 is 59. The server sums both rows of the product, 59 + 30 = 89 against its 60,
        // and the screen shows the refusal in a dialog.
        idle();
        Dialog failed = ShadowDialog.getLatestDialog();
        List<String> shown = texts(failed.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(BEER, "兑奖数量：89", "最大可兑奖券/盖数量：60")));
        failed.findViewById(R.id.btn_close).performClick();
        assertFalse(failed.isShowing());

        // remove the second row, add a new award (as the add screen returns it): 修改, 新增, 删除
        tap(list, 1, R.id.iv_delete);
        ProductAwardItemVO added = new ProductAwardItemVO();
        added.productSkuId = "P1002";
        added.productAwardId = "A201";
        added.awardTicketName = "特等奖(拉环)";
        added.currentNumber = 4;
        AwardOrderChangeAdapter adapter = (AwardOrderChangeAdapter) list.getAdapter();
        // Added the way the add screen's result would be.
        adapter.addItems(Collections.singletonList(added));
        List<AwardItemVO> built = adapter.buildAwardItems();
        assertEquals(3, built.size());
        // The changed row gets type 2 with its item id and new count 59. The new row gets type 1
        // and no item id. The deleted row gets type 3 and keeps its id and count of 30.
        check(built.get(0), 2, "I1001", "A101", 59);
        check(built.get(1), 1, null, "A201", 4);
        check(built.get(2), 3, "I1002", "A102", 30);

        // key back with unsaved changes: 确定 leaves without a result
        back(activity);
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_sure).performClick();
        assertTrue(activity.isFinishing());
        // Leaving through the dialog sets no result, so the caller sees RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private static AwardOrderDetailItemVO item(String itemId, String awardId, int quantity, int count) {
        AwardOrderDetailItemVO item = new AwardOrderDetailItemVO();
        item.itemId = itemId;
        item.productAwardId = awardId;
        item.productSkuId = "P1001";
        item.productName = BEER;
        item.awardTicketName = "奖(瓶盖)";
        item.awardQuantity = quantity;
        item.applyAmout = count;
        item.convertibleAmount = 60;
        return item;
    }

    private static void check(AwardItemVO item, int handleType, String itemId, String awardId, int count) {
        assertEquals(handleType, item.handleType);
        assertEquals(itemId, item.itemId);
        assertEquals(awardId, item.productWardId);
        assertEquals(count, item.awardNum);
    }

    private static RecyclerView rows(Activity activity, int count) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Waits until exactly that many rows are laid out, so row indexes below are safe to use.
        waitFor(() -> list.getChildCount() == count);
        return list;
    }

    private static String number(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.widget_number_value)).getText().toString();
    }

    private static void tap(RecyclerView list, int row, int id) {
        list.getChildAt(row).findViewById(id).performClick();
        idle();
    }

    private static void back(Activity activity) {
        // A down and then an up event, as a real key press sends, and idle then runs whatever the
        // press posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
