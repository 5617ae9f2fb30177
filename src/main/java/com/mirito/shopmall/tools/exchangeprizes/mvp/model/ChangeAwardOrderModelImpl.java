/*
 * Empty model for changing an award order; it keeps no state and adds no operations.
 */
package com.mirito.shopmall.tools.exchangeprizes.mvp.model;

import com.mirito.shopmall.tools.exchangeprizes.mvp.contract.ChangeAwardOrderContract;

public class ChangeAwardOrderModelImpl implements ChangeAwardOrderContract.Model {

    public ChangeAwardOrderModelImpl() {

    }
}
