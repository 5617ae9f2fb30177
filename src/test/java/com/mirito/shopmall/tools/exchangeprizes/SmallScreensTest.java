/*
 * Several single screens of the module are tested against the preferences that ScreenTest writes.
 * One test covers the explanation page: when the order list opens it, tapping, and how the page is
 * closed. Another covers the order-success summary built from a return object, and the last covers
 * the explanation dialog with default and caller-given rules. Started activities are read through
 * each activity's Robolectric shadow.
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
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mirito.shopmall.tools.exchangeprizes.dialog.AwardExplainDialog;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardExplainActivity;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderListActivity;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderSuccessActivity;
import com.vellalix.common.model.WebModel;
import com.vellalix.common.rsbean.AwardOrderReturnItemVO;
import com.vellalix.common.rsbean.AwardOrderReturnVO;
import com.vellalix.main.presenter.GetSettingValuePresenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class SmallScreensTest extends ScreenTest {

    /**
     * This URL is never loaded. It only travels through the setting and is compared with the
     * WebModel in the started intent.
     */
    private static final String URL = "http://127.0.0.1/explain.html";

    private Intent openedBy(Activity activity) {
        // This consumes the next recorded start. It gives null when nothing was started or when
        // the start was for another activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(AwardExplainActivity.class.getName()) ? next : null;
    }

    private AwardOrderListActivity list() {
        // Each call creates a new list activity, so whatever that list starts on creation can be
        // checked on its own.
        return start(AwardOrderListActivity.class, new Intent(app, AwardOrderListActivity.class));
    }

    /** The explanation page: shown by itself once when the setting has a URL, then only on tapping 兑奖说明; id 2 closes it. */
    @Test
    public void awardExplanation() {
        // This turns on the first-time flag that ScreenTest wrote as false.
        app.getSharedPreferences("app_storage", 0).edit().putBoolean("first_award_explain", true).commit();
        assertNull(openedBy(list())); // no URL set yet: stays pending
        // value_settings holds a JSON object keyed by the 兑奖说明 setting's value, which maps here to
        // the URL.
        app.getSharedPreferences("app_storage", 0).edit().putString("value_settings",
                "{\"" + GetSettingValuePresenter.SettingValues.兑奖说明.value + "\":\"" + URL + "\"}").commit();
        // With both the flag and the URL in place, a new list opens the page by itself. This
        // intent is kept and reused below to open the page directly.
        Intent intent = openedBy(list());
        assertEquals(URL, ((WebModel) intent.getSerializableExtra("web_data")).getUrl());
        AwardOrderListActivity again = list();
        assertNull(openedBy(again));
        again.findViewById(R.id.tv_award_explain).performClick();
        assertEquals(URL, ((WebModel) openedBy(again).getSerializableExtra("web_data")).getUrl());

        AwardExplainActivity page = start(AwardExplainActivity.class, intent);
        assertTrue(texts(page.getWindow().getDecorView()).contains("兑奖说明"));
        // redirectUrl with id 1 leaves the page open; only id 2 finishes it.
        page.redirectUrl(1, null);
        assertFalse(page.isFinishing());
        page.redirectUrl(2, null);
        assertTrue(page.isFinishing());
    }

    /**
     * The two items hold 3 + 2 = 5 tickets, which gives the "共5" in the title. The second item has
     * no unit name, so its row shows plain "x2".
     */
    private AwardOrderSuccessActivity success(double cash) {
        AwardOrderReturnVO vo = new AwardOrderReturnVO();
        vo.cashSubtotal = cash;
        AwardOrderReturnItemVO a = new AwardOrderReturnItemVO();
        a.productName = "啤酒";
        a.alreadyConvertedAmount = 3;
        a.saleUnitName = "箱";
        AwardOrderReturnItemVO b = new AwardOrderReturnItemVO();
        b.productName = "饮料";
        b.alreadyConvertedAmount = 2;
        vo.items = Arrays.asList(a, b);
        return start(AwardOrderSuccessActivity.class,
                new Intent(app, AwardOrderSuccessActivity.class).putExtra(AwardOrderSuccessActivity.EXTRA_DATA, vo));
    }

    /** The summary: total in the title, a cash row only for a positive subtotal, item rows; both exits give RESULT_OK. */
    @Test
    public void orderSuccessSummary() {
        AwardOrderSuccessActivity page = success(12.5);
        assertEquals("奖券总数量(共5)，可兑换奖励如下：", ((TextView) page.findViewById(R.id.tv_dec_title)).getText().toString());
        // The cash row comes first, and 12.5 is shown with two decimals as ¥12.50. Each item then
        // adds its name row and its count row with the unit.
        assertEquals(Arrays.asList("-现金小计", "¥12.50", "-啤酒", "x3箱", "-饮料", "x2"), texts(page.findViewById(R.id.recycler)));
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // With a subtotal of 0, the cash row is left out, so only the item rows remain.
        page = success(0);
        assertEquals(Arrays.asList("-啤酒", "x3箱", "-饮料", "x2"), texts(page.findViewById(R.id.recycler)));
        // The back key is the second exit and must also finish with RESULT_OK.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /** The explanation dialog: five numbered rules and a close button; a caller's own list instead. */
    @Test
    public void explainDialog() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A null list gives the five default rules. Each row reads as its number followed by its
        // text.
        new AwardExplainDialog(host).setExplainList(null).show();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("1", "只能兑换从示例平台购买的商品。", "2", "提交兑奖申请后，由指定人员上门收取奖券。",
                "3", "兑奖券有期限，请于有效期内兑换，否则会导致兑奖失败。", "4", "兑奖请遵守诚实守信原则，文明有礼兑换。",
                "5", "由于用户原因导致的兑奖失败，由用户自行承担，谢谢合作。"), texts(dialog.findViewById(R.id.recycler)));
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());

        // A caller's list replaces the defaults completely, so the single entry is numbered 1.
        new AwardExplainDialog(host).setExplainList(Arrays.asList("自带说明")).show();
        idle();
        assertEquals(Arrays.asList("1", "自带说明"), texts(ShadowDialog.getLatestDialog().findViewById(R.id.recycler)));
    }
}
