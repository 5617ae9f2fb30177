package com.mirito.shopmall.tools.exchangeprizes;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderListActivity;

import org.junit.Test;

public class OrderListTest extends ScreenTest {

    @Test
    public void firstPageShowsTheServersOrders() throws Exception {
        final AwardOrderListActivity activity = start(AwardOrderListActivity.class, new Intent(app, AwardOrderListActivity.class));
        final RecyclerView list = activity.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        System.out.println(texts(activity.getWindow().getDecorView()));
        assertTrue(texts(list).size() > 0);
    }
}
