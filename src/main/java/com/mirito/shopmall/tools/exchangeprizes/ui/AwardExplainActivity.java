/*
 * Shows the award explanation web page, and closes itself when the page redirects with method id
 * 2, after the base class has handled the call.
 */
package com.mirito.shopmall.tools.exchangeprizes.ui;

import com.vellalix.common.base.BaseRedirectWebViewActivity;

/**
 * @Desc 兑奖说明
 */

public class AwardExplainActivity extends BaseRedirectWebViewActivity {

    @Override
    public void redirectUrl(int methodid, String params) {
        super.redirectUrl(methodid, params);
        switch (methodid) {
            // 关闭页面
            case 2:
                finish();
                break;
            default:
                break;
        }
    }
}
