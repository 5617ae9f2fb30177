/*
 * Holds the views of one address row in the prize-exchange screen. The constructor looks up three
 * text views and an arrow icon once. bindAddress copies a UserAddressVO's contact, mobile number
 * and detail-address string into the text views, and setArrowVisible shows or collapses the arrow.
 */
package com.mirito.shopmall.tools.exchangeprizes.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;
import com.alvovo.vellalix.R;

public class ItemAwardAddressViewHolder extends BaseViewHolder {
    private TextView consigneeText;
    private TextView mobileText;
    private TextView detailAddressText;
    private ImageView arrowImage;

    public ItemAwardAddressViewHolder(View itemView) {
        super(itemView);
        consigneeText = itemView.findViewById(R.id.tv_address_consignee);
        mobileText = itemView.findViewById(R.id.tv_address_mobile);
        detailAddressText = itemView.findViewById(R.id.tv_address_detailaddress);
        arrowImage = itemView.findViewById(R.id.iv_arrow);
    }

    /**
     * A null address changes nothing, so a reused holder keeps the texts it showed before.
     */
    public void bindAddress(UserAddressVO address) {
        if (address != null) {
            consigneeText.setText(address.contact);
            mobileText.setText(address.mobileNo);
            detailAddressText.setText(address.getProductDetailAddressStr());
        }
    }

    public void setArrowVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden arrow gives up its space in the row.
        arrowImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
