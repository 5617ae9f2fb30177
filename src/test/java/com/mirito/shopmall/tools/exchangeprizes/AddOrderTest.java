/*
 * Robolectric tests of the award-order flow. The first test walks from the order list through
 * product choice and the add screen to submission, then back to the list and an order's detail.
 * The others cover the add screen's refusals (empty order, no address, per-product limits caught
 * locally and by the server), the address picker, and the add screen's merging, cash totals and
 * remark filter. Small helpers collect views by id and build ProductAwardItemVO rows. Every screen
 * is started by the test itself, and each result is fed back by hand to the screen that asked for
 * it.
 */
package com.mirito.shopmall.tools.exchangeprizes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mirito.shopmall.tools.exchangeprizes.ui.*;
import com.vellalix.common.rsbean.ProductAwardItemVO;
import com.vellalix.common.rsbean.UserAddressVO;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tall screen, so every row of the order is laid out. */
@Config(qualifiers = "h2000dp")
public class AddOrderTest extends ScreenTest {

    /** Views with the id under a view, in layout order. */
    private static List<View> all(View v, int id, List<View> out) {
        // The view itself is checked before its children, so the list comes out depth first in
        // layout order. The tests rely on this when they pick get(0), get(1) or get(2) to mean the
        // first, second or third row.
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), id, out);
        return out;
    }

    private static List<View> all(Activity a, int id) {
        return all(a.getWindow().getDecorView(), id, new ArrayList<>());
    }

    private static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** An award of the seed (A101 belongs to P1001 ...); a limit above 0 comes with its text. */
    private static ProductAwardItemVO award(String id, int quantity, int type, double prize, int limit, int count) {
        ProductAwardItemVO i = new ProductAwardItemVO();
        // The award id also serves as the ticket name, and its second character picks the product:
        // A101 and A102 give P1001, A302 gives P1003 and A401 gives P1004.
        i.productAwardId = i.awardTicketName = id;
        i.productSkuId = i.productName = "P100" + id.charAt(1);
        i.awardQuantity = quantity;
        i.awardType = type;
        i.prizeAmount = prize;
        i.canConvertAmount = limit;
        // With a limit of 0 the row carries no limit text.
        i.canConvertNumDisplayTxt = limit > 0 ? "可兑换数量：" + limit : null;
        // The current and old counts start equal, so the row begins unchanged.
        i.currentNumber = i.oldNumber = count;
        return i;
    }

    private AddAwardOrderActivity startAdd(ProductAwardItemVO... items) {
        return start(AddAwardOrderActivity.class, new Intent(app, AddAwardOrderActivity.class)
                .putParcelableArrayListExtra("params_add_award_items", new ArrayList<>(Arrays.asList(items))));
    }

    @Test
    public void placedOrderReachesTheServerAndRefreshesTheOrderList() throws Exception {
        AwardOrderListActivity orders = start(AwardOrderListActivity.class, new Intent(app, AwardOrderListActivity.class));
        RecyclerView list = orders.findViewById(R.id.swipe_target);
        waitFor(() -> list.getChildCount() > 0);
        orders.findViewById(R.id.btn_add_new_award_order).performClick();
        // Robolectric only records the started intent, so the test launches the next screen from
        // it itself.
        Intent toProducts = shadowOf(orders).getNextStartedActivityForResult().intent;
        AwardProductListActivity products = start(AwardProductListActivity.class, toProducts);
        waitFor(() -> all(products, R.id.widget_number_plus).size() > 0);
        View plus = all(products, R.id.widget_number_plus).get(0);
        // Three plus taps on the first product's control. The add screen is then expected to show
        // a count of 3, ¥6.00 as both subtotal and total, and 提交(3).
        for (int i = 0; i < 3; i++) plus.performClick();
        products.findViewById(R.id.btn_submit).performClick();
        Intent toAdd = shadowOf(products).getNextStartedActivityForResult().intent;

        AddAwardOrderActivity add = start(AddAwardOrderActivity.class, toAdd);
        List<String> shown = shown(add);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("湖北省武汉市光谷大道1号", "雪花啤酒(勇闯天涯)500ml*12瓶",
                "3", "现金小计：¥6.00", "现金合计：¥6.00", "提交(3)")));
        ((EditText) add.findViewById(R.id.et_remark)).setText("周末取货, 谢谢!");
        add.findViewById(R.id.btn_submit_award_order).performClick();
        waitFor(() -> "兑奖申请已提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The add screen is expected to have finished once three seconds of main-looper time have
        // run after the success toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Results go back up the chain by hand: the add screen's result goes to the product list,
        // which is then expected to finish with RESULT_OK itself.
        shadowOf(products).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertTrue(products.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(products).getResultCode());
        shadowOf(orders).receiveResult(toProducts, Activity.RESULT_OK, null);
        // After the order list gets its result, it is expected to reload and show the new order's
        // line with its count of 3.
        waitFor(() -> texts(list).contains("一等奖(瓶盖)，数量：3"));
        // the new order is on top
        list.getChildAt(0).performClick();
        AwardOrderDetailActivity detail = start(AwardOrderDetailActivity.class, shadowOf(orders).getNextStartedActivityForResult().intent);
        waitFor(() -> shown(detail).contains("周末取货, 谢谢!"));
    }

    @Test
    public void submitChecksAndRefusalsThenAddMoreReturnsTheSelection() throws Exception {
        // A row whose count is 0 does not count as an item, so this order is refused as empty.
        AddAwardOrderActivity empty = startAdd(award("A302", 2, 1, 3.5, 0, 0));
        empty.findViewById(R.id.btn_submit_award_order).performClick();
        assertEquals("您还没有添加兑奖项。", ShadowToast.getTextOfLatestToast());

        // Removing the stored default address makes submit ask for an address first.
        app.getSharedPreferences("app_storage", 0).edit().remove("user_app_default_address").commit();
        AddAwardOrderActivity add = startAdd(award("A101", 1, 1, 2, 10, 6), award("A102", 6, 3, 1, 10, 6),
                award("A401", 3, 2, 1, 0, 30), award("A302", 2, 1, 3.5, 0, 0));
        View submit = add.findViewById(R.id.btn_submit_award_order);
        submit.performClick();
        assertEquals("请选择收货地址。", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.layout_award_order_address).performClick();
        Intent toAddresses = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(AwardAddressListActivity.class.getName(), toAddresses.getComponent().getClassName());
        UserAddressVO address = new UserAddressVO();
        address.addressId = "ADDR2";
        address.detailAddress = "珞喻路129号仓库";
        shadowOf(add).receiveResult(toAddresses, Activity.RESULT_OK, new Intent().putExtra("request_address", address));
        idle();
        assertTrue(shown(add).contains("珞喻路129号仓库"));

        // P1001: 6 + 6 over its 10, found before asking the server
        submit.performClick();
        idle();
        Dialog over = ShadowDialog.getLatestDialog();
        // The local check reports the product, the summed 12 and the limit 10.
        assertTrue(texts(over.getWindow().getDecorView()).toString(), texts(over.getWindow().getDecorView()).containsAll(Arrays.asList("P1001", "兑奖数量：12", "最大可兑奖券/盖数量：10")));
        over.dismiss();
        // Deletes the second row, A102. The totals that follow are 6 × ¥2.00 = ¥12.00 from A101
        // alone, and 提交(36) = 6 + 30 + 0. A401 (type 2) is expected to add no cash.
        all(add, R.id.iv_delete).get(1).performClick();
        idle();
        assertTrue(shown(add).containsAll(Arrays.asList("现金合计：¥12.00", "提交(36)")));
        // P1004 has no limit here, the server finds 30 over its 24
        submit.performClick();
        // Waits for a new dialog, which means the server's reply has arrived.
        waitFor(() -> ShadowDialog.getLatestDialog() != over);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(
                Arrays.asList("哈尔滨啤酒(冰纯)330ml*24听", "兑奖数量：30", "最大可兑奖券/盖数量：24")));
        // After a server refusal, submit is expected to be usable again.
        assertTrue(submit.isEnabled());

        // Add-more leaves at once. The returned selection must hold only A101 and A401: A102 was
        // deleted and A302 sits at 0.
        add.findViewById(R.id.btn_award_add_new).performClick();
        Intent back = shadowOf(add).getResultIntent();
        assertTrue(add.isFinishing());
        assertFalse(back.getBooleanExtra("params_submit_success", false));
        assertEquals(Arrays.asList(award("A101", 0, 0, 0, 0, 0), award("A401", 0, 0, 0, 0, 0)),
                back.getParcelableArrayListExtra("params_add_award_items"));
    }

    @Test
    public void addressListShowsEnabledAddressesForALoggedInUserAndReturnsTheTappedOne() throws Exception {
        Intent intent = new Intent(app, AwardAddressListActivity.class).putExtra("params_address_id", "ADDR1");
        // The first address screen is started with no stored token. The last assertion expects it
        // to show no rows.
        app.getSharedPreferences("app_storage", 0).edit().remove("token").commit();
        AwardAddressListActivity noToken = start(AwardAddressListActivity.class, intent);
        app.getSharedPreferences("app_storage", 0).edit().putString("token", "T1").commit();
        AwardAddressListActivity addresses = start(AwardAddressListActivity.class, intent);
        RecyclerView rows = addresses.findViewById(R.id.recyclerview);
        waitFor(() -> rows.getChildCount() > 0);
        // ADDR3 of the seed is not 启用
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(texts(rows).containsAll(Arrays.asList("王建国", "默认", "李秀英", "13900002222")));
        // The row of ADDR1, the id passed in, starts selected.
        assertTrue(rows.getChildAt(0).findViewById(R.id.iv_select).isSelected());
        assertFalse(rows.getChildAt(1).findViewById(R.id.iv_select).isSelected());
        // Tapping a row returns that address in "request_address" with RESULT_OK.
        rows.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
        assertEquals("ADDR2", ((UserAddressVO) shadowOf(addresses).getResultIntent().getSerializableExtra("request_address")).addressId);
        assertEquals(0, ((RecyclerView) noToken.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void countLimitMergeCashSubtotalAndRemarkFilter() throws Exception {
        AddAwardOrderActivity add = startAdd(award("A101", 1, 1, 2, 10, 2), award("A101", 1, 1, 2, 10, 3),
                award("A102", 6, 3, 1, 10, 0), award("A302", 2, 1, 3.5, 0, 3));
        // the two A101 lines make one row of 5; 3 tickets of A302 are one award of 3.5
        assertEquals(5, ((RecyclerView) add.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // 5 A101 awards at ¥2.00 make ¥10.00. 3.5 + 10 makes the ¥13.50 total, and 提交(8) = 5 + 0 +
        // 3 tickets.
        assertTrue(shown(add).toString(), shown(add).containsAll(Arrays.asList("5", "现金小计：¥10.00", "现金小计：¥3.50", "现金合计：¥13.50", "提交(8)")));
        // A102 takes 6 tickets of P1001 at a time: 5 + 6 is over its 10, the count stays 0
        all(add, R.id.widget_number_plus).get(1).performClick();
        assertEquals("【P1001】最多可兑换奖品数量10", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((TextView) all(add, R.id.widget_number_value).get(1)).getText().toString());
        // A302 steps by its quantity of 2, so 3 tickets become 5, i.e. 2 awards × ¥3.50 = ¥7.00.
        // The total becomes 10 + 7 = ¥17.00 and the submit count 5 + 0 + 5 = 10.
        all(add, R.id.widget_number_plus).get(2).performClick();
        idle();
        assertTrue(shown(add).toString(), shown(add).containsAll(Arrays.asList("现金小计：¥7.00", "现金合计：¥17.00", "提交(10)")));
        EditText remark = add.findViewById(R.id.et_remark);
        // Text with an emoji is expected to be rejected whole, leaving the field empty, with a
        // toast explaining why.
        remark.setText("周末😀");
        assertEquals("", remark.getText().toString());
        assertEquals("不支持输入Emoji表情符号和颜文字", ShadowToast.getTextOfLatestToast());
    }
}
