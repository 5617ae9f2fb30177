/*
 * Registers this component bundle through the router base class, logging the bundle name under the
 * "atlas" tag, and returns ExchangePrizesService as the bundle's service class.
 */
package com.mirito.shopmall.tools.exchangeprizes.bundle;

import android.util.Log;

import com.zenderix.router.CmptRegisterBase;
import com.mirito.shopmall.tools.exchangeprizes.ExchangePrizesService;

public class Register extends CmptRegisterBase {
    public Register(String bundleName) {
        super(bundleName);
        Log.e("atlas", "Register bundleName : " + bundleName);
    }

    @Override
    public Class initService() {
        return ExchangePrizesService.class;
    }
}
