/*
 * Shows the user's addresses and returns the one the user taps. The caller's current address id
 * arrives in the extras and is given to the adapter before the presenter loads the list;
 * showAddressList then fills the adapter. A tap marks the address, puts it in the result with
 * RESULT_OK and closes the screen.
 */
package com.mirito.shopmall.tools.exchangeprizes.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.temporary.mvpbase.BaseMvpActivity;
import com.alvovo.tools.recyclerview.HorizontalDividerItemDecoration;
import com.mirito.shopmall.tools.exchangeprizes.R;
import com.mirito.shopmall.tools.exchangeprizes.adapter.AwardAddressAdapter;
import com.mirito.shopmall.tools.exchangeprizes.interfaces.OnSelectedAddressListener;
import com.mirito.shopmall.tools.exchangeprizes.mvp.contract.AwardAddressContract;
import com.mirito.shopmall.tools.exchangeprizes.mvp.presenter.AwardAddressPresenterImpl;

import java.util.List;

/**
 * @Desc 取券地址列表
 */

public class AwardAddressListActivity extends BaseMvpActivity<AwardAddressContract.View, AwardAddressPresenterImpl>
    implements OnDragFinishListener, OnSelectedAddressListener, AwardAddressContract.View {
    /**
     * Id of the caller's current address; AddAwardOrderActivity sends null when it has none.
     */
    public static final String PARAM_ADDRESS_ID = "params_address_id";
    /**
     * Key of the UserAddressVO put into the result; the caller reads it with getSerializableExtra.
     */
    public static final String PARAM_REQUEST_ADDRESS = "request_address";
    RecyclerView recyclerView;

    private String addressId;
    private AwardAddressAdapter adapter = new AwardAddressAdapter();

     @Override
    protected void initIntentExtras(Bundle extras) {
        super.initIntentExtras(extras);

        // getString returns null when the extra is absent, so no row starts out marked.
        addressId = extras.getString(PARAM_ADDRESS_ID);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.exchangeprizes_activity_award_address_list;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initDatas() {
        super.init("取券地址");

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The divider is transparent, so it adds only a space_10 gap between rows and draws no
        // visible line.
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(mContext).colorResId(R.color.transparent)
            .sizeResId(R.dimen.space_10)
            .build();
        recyclerView.addItemDecoration(divider);

        recyclerView.setAdapter(adapter);
        // The selected id is set before the list is requested, so it is already in place when
        // showAddressList hands the adapter its data.
        adapter.setSelectedAddressId(addressId);

        mPresenter.requestAddressList();
    }

    @Override
    protected void initEvents() {
        adapter.setOnSelectedAddressListener(this);
    }

    @Override
    public OnDragFinishListener getOnDragFinishListener() {
        return this;
    }

    @Override
    public void showAddressList(List<UserAddressVO> list) {
        adapter.setAddresses(list);
    }

    @Override
    public void onAddressSelected(UserAddressVO address, int position) {
        // The tapped row is marked and the list redrawn before the result is set and the screen
        // closes.
        adapter.setSelectedAddressId(address.addressId);
        adapter.notifyDataSetChanged();

        Intent intent = new Intent();
        intent.putExtra(PARAM_REQUEST_ADDRESS, address);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    @Override
    public void onError(int type) {

    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onPageFinish() {

    }
}
