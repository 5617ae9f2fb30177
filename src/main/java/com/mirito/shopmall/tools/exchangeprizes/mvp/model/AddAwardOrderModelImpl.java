/*
 * Empty model for placing award orders; it holds no state and declares no operations.
 */
package com.mirito.shopmall.tools.exchangeprizes.mvp.model;

import com.mirito.shopmall.tools.exchangeprizes.mvp.contract.AddAwardOrderContract;

public class AddAwardOrderModelImpl implements AddAwardOrderContract.Model{

    public AddAwardOrderModelImpl(){

    }
}
