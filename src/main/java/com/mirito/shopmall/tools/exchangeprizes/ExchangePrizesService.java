/*
 * Declares the router entry points for the prize-exchange module. Three ACTIVITY rules open the
 * award order list, from either a Fragment or a Context, or open the order detail screen with the
 * order number passed under "params_order_id". One METHOD rule has ExchangePrizesServiceImpl build
 * the detail Intent and return it through the callback, so the caller decides how to start it.
 * Initializer registers a stub for this interface so the router can dispatch these calls.
 */
package com.mirito.shopmall.tools.exchangeprizes;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zenderix.router.RouterCallback;
import com.zenderix.router.RouterService;
import com.zenderix.router.annotations.RouterImp;
import com.zenderix.router.annotations.RouterParam;
import com.zenderix.router.annotations.RouterType;
import com.zenderix.router.rule.RuleType;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderDetailActivity;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardOrderListActivity;

public interface ExchangePrizesService extends RouterService {

    @RouterType(RuleType.ACTIVITY)
    @RouterImp(impClass = AwardOrderListActivity.class)
    void fragmentStartAwardOrderList(RouterCallback callback,
                                     @RouterParam("context") Fragment startActivityContext);

    @RouterType(RuleType.ACTIVITY)
    @RouterImp(impClass = AwardOrderListActivity.class)
    void startAwardOrderListActivity(RouterCallback callback,
                                     @RouterParam("context") Context context);

    @RouterType(RuleType.ACTIVITY)
    @RouterImp(impClass = AwardOrderDetailActivity.class)
    void startAwardOrderDetailActivity(RouterCallback callback,
                                       @RouterParam("context") Context context,
                                       @RouterParam("params_order_id") String orderNo);

    /**
     * Unlike the ACTIVITY rules above, this starts nothing; the result arrives as an Intent in the
     * callback.
     */
    @RouterType(RuleType.METHOD)
    @RouterImp(impClass = ExchangePrizesServiceImpl.class)
    void getAwardOrderDetailActivityIntent(RouterCallback<Intent> callback,
                                           @RouterParam("context") Context context,
                                           @RouterParam("params_order_id") String orderNo);


}
