/*
 * Empty model for the award address list, with no state or operations.
 */
package com.mirito.shopmall.tools.exchangeprizes.mvp.model;

import com.mirito.shopmall.tools.exchangeprizes.mvp.contract.AwardAddressContract;

public class AwardAddressModelImpl implements AwardAddressContract.Model {

    public AwardAddressModelImpl() {

    }
}
