/*
 * When the application is created, registers a router service stub for ExchangePrizesService,
 * taking its module id from getId on this component's class, so that the service's routes become
 * callable.
 */
package com.mirito.shopmall.tools.exchangeprizes;

import android.app.Application;

import com.zenderix.router.ZenderixCmptBase;
import com.zenderix.router.ZenderixRouter;
import com.zenderix.router.ServiceStub;

public class Initializer extends ZenderixCmptBase {
    @Override
    public void onCreate(Application application) {
        ZenderixRouter.regist(new ServiceStub<ExchangePrizesService>() {
            @Override
            public String initModule() {
                return Initializer.this.getId(Initializer.class);
            }
        });
    }
}
