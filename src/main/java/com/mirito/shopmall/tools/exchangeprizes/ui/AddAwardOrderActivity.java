/*
 * Lets the user review award items and submit them as a new award order. The items come from the
 * start bundle and the delivery address starts as the stored default. Both are handed to the
 * adapter, which also holds the remark. Adapter callbacks through OnAwardOrderListener keep the
 * cash total and the submit label current and open the address picker or image viewer. The submit
 * button checks its inputs, then calls the presenter, which answers through showAddOrderResult or
 * onError. Leaving by back, the toolbar back action or the add-item action returns the current
 * selection with RESULT_OK.
 */
package com.mirito.shopmall.tools.exchangeprizes.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.vellalix.common.rqbean.AwardItemVO;
import com.vellalix.common.rsbean.AwardOrderReturnItemVO;
import com.vellalix.common.rsbean.AwardOrderReturnVO;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.temporary.mvpbase.BaseMvpActivity;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.products.activity.ProductImageDisplayActivity;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.tools.exchangeprizes.R;
import com.mirito.shopmall.tools.exchangeprizes.adapter.AddAwardOrderAdapter;
import com.mirito.shopmall.tools.exchangeprizes.dialog.AwardFailedDialog;
import com.mirito.shopmall.tools.exchangeprizes.interfaces.OnAwardOrderListener;
import com.mirito.shopmall.tools.exchangeprizes.mvp.contract.AddAwardOrderContract;
import com.mirito.shopmall.tools.exchangeprizes.mvp.presenter.AddAwardOrderPresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 添加兑奖订单
 */

public class AddAwardOrderActivity extends BaseMvpActivity<AddAwardOrderContract.View, AddAwardOrderPresenterImpl>
    implements OnDragFinishListener, OnAwardOrderListener, AddAwardOrderContract.View {
    /**
     * Key for the award item list, both read from the start bundle and written back by
     * finishWithResult.
     */
    public static final String PARAM_ADD_AWARD_ITEMS = "params_add_award_items";
    /**
     * Put into the result only after a successful submission, so the caller can tell it apart from
     * a plain back result, which lacks it.
     */
    public static final String PARAM_SUBMIT_SUCCESS = "params_submit_success";

    /**
     * Request code for AwardAddressListActivity; its answer is handled in onActivityResult.
     */
    private static final int REQUEST_CODE_ADDRESS = 16;
    private static final int REQUEST_CODE_ITEMS = 17;
    private static final int REQUEST_CODE_SUBMIT = 18;
    RecyclerView recyclerView;
    TextView amountView;
    Button submitButton;

    /**
     * Starts as the stored default address and is replaced by the one picked in the list; a null
     * value blocks submission.
     */
    private UserAddressVO address;
    private AddAwardOrderAdapter adapter = new AddAwardOrderAdapter();

    @Override
    protected int initLayoutId() {
        return R.layout.exchangeprizes_activity_add_award_order;
    }

    @Override
    protected void initIntentExtras(Bundle bundle) {
        // 键盘弹出方式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // 收货地址
        address = SPStorage.getUserAppDefaultAddress(mContext);
        // The adapter gets the same address object so its row can show it; the submit handler
        // checks for null separately.
        adapter.setAddress(address);

        // 兑奖项
        ArrayList items = bundle.getParcelableArrayList(PARAM_ADD_AWARD_ITEMS);
        // Fills the adapter before initDatas attaches it and reads the first totals.
        adapter.addItems(items);
        hideInputWindow();
    }

    @Override
    protected void initDatas() {
        super.init("提交兑奖订单");

        recyclerView = findViewById(R.id.recyclerview);
        amountView = findViewById(R.id.tv_amount);
        submitButton = findViewById(R.id.btn_submit_award_order);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        // Index 0 is the cash amount and index 1 the item count, cast to int; for example {58.5,
        // 3.0} passes 58.5 to onAmountChanged and shows "提交(3)" on the button.
        double[] totals = adapter.calculateTotals();
        onAmountChanged(totals[0]);
        onCountChanged((int) totals[1]);
    }

    @Override
    protected void initEvents() {
        adapter.setOnAwardOrderListener(this);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order (address, then over-limit items, then
                // emptiness), and the first failing check stops the submission.
                if (address == null) {
                    onShowToast("请选择收货地址。");
                    return;
                }
                List<AwardOrderReturnItemVO> overItems = adapter.getOverConvertedItems();
                // Items that exceed their allowed count are listed in a dialog and nothing is
                // sent.
                if (overItems.size() > 0) {
                    new AwardFailedDialog(mContext).setReturnItems(overItems).show();
                    return;
                }
                // 1. 兑奖项检查
                List<AwardItemVO> items = adapter.buildNewAwardItems();
                if (items.isEmpty()) {
                    onShowToast("您还没有添加兑奖项。");
                } else {
                    // 2. 提交订单
                    view.setEnabled(false);

                    // The remark is read from the adapter at tap time, so the latest typed text is
                    // sent.
                    String remark = adapter.getRemark();
                    // The button was disabled just before this, so a second tap cannot send the
                    // order twice; onShowToast or the failure branch of showAddOrderResult enables
                    // it again.
                    setProgersssDialogVisible(true);
                    mPresenter.requestAddOrder(items, address.addressId, remark);
                }
            }
        });
    }

    @Override
    public OnDragFinishListener getOnDragFinishListener() {
        return this;
    }

    @Override
    public void onError(int errorcode) {
        // Only codes 1 and 3 map to the network and server messages; any other code shows nothing
        // here.
        if (errorcode == 1) {
            onShowToast(getResources().getString(R.string.nonetwork_v2));
        } else if (errorcode == 3) {
            onShowToast(getResources().getString(R.string.servicerr_v2));
        }
    }

    @Override
    public void onShowToast(String msg) {
        // Every toast shown through here also re-enables submit and hides progress, so this method
        // doubles as the reset after a failed request.
        submitButton.setEnabled(true);
        setProgersssDialogVisible(false);
        ToastUtils.show(mContext, msg);
    }

    @Override
    public void onAddressClick() {
        // Passes the current address id so the list can mark it; it stays null when no address is
        // set yet.
        String addressId = null;
        if (address != null) {
            addressId = address.addressId;
        }
        Intent intent = new Intent(mContext, AwardAddressListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(AwardAddressListActivity.PARAM_ADDRESS_ID, addressId);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_ADDRESS);
    }

    @Override
    public void onAmountChanged(double totalAmount) {
        // 更新合计结果
        String priceValue = "现金合计：" + StringUtil.getCurrencySymbol() + StringUtil.formatPrice(totalAmount);
        SpannableString spannableString = new SpannableString(priceValue);
        // The label "现金合计：" is five characters long, so the span 0 to 5 colors only the label, and
        // the currency symbol and amount after it keep the view's own color.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,
                com.alvovo.vellalix.R.color.text_black)), 0, 5,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        amountView.setText(spannableString);
    }

    @Override
    public void onCountChanged(int count) {
        // 更新提交按钮
        String submitValue = (count > 0) ?  "提交(" + count + ")" : "提交";
        // A count of 0 shows just "提交"; a count of 2 shows "提交(2)".
        submitButton.setText(submitValue);
    }

    @Override
    public void onPictureClick(String url) {
        // With no URL a notice is shown and the viewer is not opened.
        if (StringUtil.isEmpty(url)) {
            ToastUtils.show(mContext, "暂无图片信息");
            return;
        }
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add(url);
        Intent imgIntent = new Intent(mContext, ProductImageDisplayActivity.class);
        imgIntent.putStringArrayListExtra("images", imgs);
        startActivity(imgIntent);
        overridePendingTransition(com.alvovo.vellalix.R.anim.anim_product_detail_check_pic_enter,
            com.alvovo.vellalix.R.anim.anim_product_detail_check_pic_exit);
    }

    @Override
    public void onAddAwardItemClick(View v) {
        // Adding more items leaves this screen and returns the current selection, the same as
        // pressing back.
        finishWithResult();
    }

    @Override
    public void showAddOrderResult(AwardOrderReturnVO result) {
        setProgersssDialogVisible(false);
        // Success requires both a non-null result and orderState being true.
        if (result != null && result.orderState) {
            // 提交成功
            ToastUtils.show(mContext, "兑奖申请已提交成功");
            // The button stays disabled during the 3000 ms pause, so the order cannot be sent
            // again before the screen closes.
            submitButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra(PARAM_SUBMIT_SUCCESS, true);
                    setResult(Activity.RESULT_OK, intent);

                    finish();
                }
            }, 3000);
        } else {
            // 提交失败
            submitButton.setEnabled(true);
            // A null result or an empty item list re-enables the button without showing any
            // message.
            List<AwardOrderReturnItemVO> items = (result != null) ? result.items : null;
            if (items != null && !items.isEmpty()) {
                new AwardFailedDialog(mContext).setReturnItems(items).show();
            }
        }
    }

    /**
     * Always reports RESULT_OK, even on back, so the caller keeps whatever items are selected
     * here.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(PARAM_ADD_AWARD_ITEMS, adapter.getSelectedItems());
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    @Override
    protected void onActivityBackWards() {
        finishWithResult();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and never reaches the superclass, so back always finishes
        // through finishWithResult.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter 隐藏输入法窗口
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // On Enter key-up the keyboard is hidden using the list's window token, and the event
            // is still passed on to the superclass.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ADDRESS:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Reads the picked address as Serializable under the key
                    // AwardAddressListActivity writes; a missing extra leaves the current address
                    // unchanged.
                    UserAddressVO vo = (UserAddressVO) data.getSerializableExtra(AwardAddressListActivity.PARAM_REQUEST_ADDRESS);
                    if (vo != null) {
                        address = vo;
                        adapter.setAddress(address);
                        // Only adapter position 0 is redrawn after the address changes.
                        adapter.notifyItemChanged(0);
                    }
                }
                break;
            case REQUEST_CODE_ITEMS:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList items = data.getParcelableArrayListExtra(PARAM_ADD_AWARD_ITEMS);
                    // Items returned for this request are appended through the adapter's addItems.
                    adapter.addItems(items);
                }
                break;
            case REQUEST_CODE_SUBMIT:
                if (resultCode == Activity.RESULT_OK) {
                    // Passes RESULT_OK on to this screen's caller with no data and then closes.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageFinish() {
        finish();
    }
}
