/*
 * Shows a list of user addresses to pick a prize delivery address from, marking the row whose id
 * equals the stored selected id. setAddresses copies the given entries into the adapter's own list
 * and refreshes all rows. setSelectedAddressId only stores the id, so the caller must refresh the
 * list for the mark to move. Row clicks are passed to the listener with the address and its
 * position; the adapter never changes the selection by itself.
 */
package com.mirito.shopmall.tools.exchangeprizes.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalix.common.rsbean.UserAddressVO;
import com.alvovo.vellalix.R;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.tools.exchangeprizes.interfaces.OnSelectedAddressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑奖地址Adapter
 */

public class AwardAddressAdapter extends RecyclerView.Adapter<AwardAddressAdapter.AddressViewHolder> {

    /** 地址列表数据集 */
    private List<UserAddressVO> addresses = new ArrayList<>();
    /** 当前选中地址Id */
    private String selectedAddressId;
    /** 选中地址回调接口 */
    private OnSelectedAddressListener selectedAddressListener;

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        bindAddress(holder, position);
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Counts the adapter's own list, which is empty after setAddresses(null).
        return addresses.size();
    }

    /**
     * 创建兑奖地址ViewHolder
     */
    public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
        // Each row is built from the same item layout, since the adapter has one view type.
        return new AddressViewHolder(inflateView(parent, R.layout.item_award_address));
    }

    /**
     * 绑定兑奖地址数据
     *
     * @param holder   Viewholder.
     * @param position position.
     */
    public void bindAddress(AddressViewHolder holder, final int position) {
        // Reads from the adapter's own list, so the position must be within what setAddresses last
        // supplied.
        final UserAddressVO address = addresses.get(position);
        boolean isDefault = address.defaultAddress;
        holder.consigneeView.setText(address.contact);
        holder.mobileView.setText(address.mobileNo);
        // The default tag is shown only for the default address and removed from the layout (GONE)
        // otherwise, so recycled rows do not keep a stale tag.
        holder.defaultTagView.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        String detailAddress = address.getProductDetailAddressStr();
        String addressStr;
        if (isDefault) {
            // A default address gets a fixed run of spaces in front of the detail text instead of
            // the text prefix used for other addresses.
            addressStr = "                 " + detailAddress;
        } else {
            addressStr = "\u5730\u5740\uff1a" + detailAddress;
        }
        holder.detailAddressView.setText(addressStr);

        final boolean selected;
        // An address with an empty id never counts as selected, and nothing is selected while no
        // id has been stored.
        if (StringUtil.isEmpty(address.addressId) || StringUtil.isEmpty(selectedAddressId)) {
            selected = false;
        } else { // 两者都不为空才进行判断
            selected = selectedAddressId.equals(address.addressId);
        }
        // Set on every bind, including to false, so a recycled row does not keep the previous
        // row's mark.
        holder.selectView.setSelected(selected);
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks; position is the value captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedAddressListener != null) {
                    selectedAddressListener.onAddressSelected(address, position);
                }
            }
        });
    }

    private View inflateView(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params are built for it.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * 设置数据集
     */
    public void setAddresses(List<UserAddressVO> dataset) {
        // Clearing first means a null dataset leaves an empty list rather than the old entries.
        addresses.clear();
        if (dataset != null) {
            addresses.addAll(dataset);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置当前地址ID
     */
    public void setSelectedAddressId(String addressId) {
        // Only stores the id; rows show the new selection the next time they are bound.
        selectedAddressId = addressId;
    }

    /**
     * 设置地址选中回调监听器
     */
    public void setOnSelectedAddressListener(OnSelectedAddressListener listener) {
        selectedAddressListener = listener;
    }

    /**
     * 兑奖地址ViewHolder
     */
    static class AddressViewHolder extends RecyclerView.ViewHolder {
        /** 收货人 */
        TextView consigneeView;
        /** 收货人手机号码 */
        TextView mobileView;
        /** 默认地址标签 */
        TextView defaultTagView;
        /** 详细地址 */
        TextView detailAddressView;
        /** 地址选中标记 */
        ImageView selectView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            consigneeView = itemView.findViewById(R.id.tv_address_consignee);
            mobileView = itemView.findViewById(R.id.tv_address_mobile);
            defaultTagView = itemView.findViewById(R.id.tv_default_tag);
            detailAddressView = itemView.findViewById(R.id.tv_address_detailaddress);
            selectView = itemView.findViewById(R.id.iv_select);
        }
    }

}
