/*
 * Reports the address the user picked and its position in the list.
 */
package com.mirito.shopmall.tools.exchangeprizes.interfaces;

import com.vellalix.common.rsbean.UserAddressVO;

public interface OnSelectedAddressListener {
    void onAddressSelected(UserAddressVO address, int position);
}
