/*
 * Builds the order-detail Intent for the router's METHOD rule, storing the order number under the
 * detail screen's EXTRA_ORDER_ID key, and hands it back through the callback with code 0 instead
 * of starting the activity.
 */
package com.mirito.shopmall.tools.exchangeprizes;

import android.content.Context;
import android.content.Intent;

import com.zenderix.router.RouterCallback;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderDetailActivity;

public class ExchangePrizesServiceImpl {

    public void getAwardOrderDetailActivityIntent(RouterCallback callback,
                                                  Context context,
                                                  String orderNo) {
        Intent intent = new Intent(context, AwardOrderDetailActivity.class);
        intent.putExtra(AwardOrderDetailActivity.EXTRA_ORDER_ID, orderNo);
        callback.callback(new RouterCallback.Result(0, null, intent));
    }

}
