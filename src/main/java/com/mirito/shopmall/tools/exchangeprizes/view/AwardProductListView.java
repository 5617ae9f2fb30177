/*
 * Wraps the widgets of an award-product list screen so the activity can drive them through small
 * setters. The constructor looks every widget up once, so it must run after the activity's layout
 * is inflated. Then setListeners wires the activity in as click, refresh and load-more listener.
 * Cart items feed the submit button's count and totals feed the amount line. A main-looper handler
 * hides the page footer shortly after each showFooter call. showNoData restyles the activity's
 * shared empty-state views, choosing its message by whether a search keyword is present.
 */
package com.mirito.shopmall.tools.exchangeprizes.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.base.BaseViewModel;
import com.vellalix.common.rsbean.ProductAwardItemVO;
import com.vellalix.common.tools.DisplayUtil;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.common.widgets.LoadMoreRecyclerView;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.alvovo.tools.utils.StringUtil;
import com.mirito.shopmall.tools.exchangeprizes.R;
import com.mirito.shopmall.tools.exchangeprizes.ui.AwardProductListActivity;

import java.util.List;
import java.util.Map;

public class AwardProductListView {
    private BaseActivity activity;
    private EditText searchEditText;
    private TextView searchButton;
    private TextView submitButton;
    private TextView footerText;
    private TextView amountText;
    private TextView explainText;
    private FrameLayout messageLayout;
    private ImageView closeImage;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LoadMoreRecyclerView recyclerView;

    public AwardProductListView(BaseActivity activity) {
        this.activity = activity;
        searchEditText = activity.findViewById(R.id.et_search);
        searchButton = activity.findViewById(R.id.tv_search);
        explainText = activity.findViewById(R.id.tv_award_explain);
        messageLayout = activity.findViewById(R.id.layout_message);
        closeImage = activity.findViewById(R.id.iv_close);
        swipeToLoadLayout = activity.findViewById(R.id.swipeToLoadLayout);
        recyclerView = activity.findViewById(R.id.swipe_target);
        footerText = activity.findViewById(R.id.tv_footer);
        amountText = activity.findViewById(R.id.tv_amount);
        submitButton = activity.findViewById(R.id.btn_submit);
        // A LinearLayoutManager built from just a context lays items out vertically; without a
        // layout manager the RecyclerView shows no items.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Takes the concrete activity rather than the stored BaseActivity because that activity is
     * passed as the click, refresh and load-more listener all at once.
     */
    public void setListeners(AwardProductListActivity activity) {
        searchButton.setOnClickListener(activity);
        closeImage.setOnClickListener(activity);
        swipeToLoadLayout.setOnRefreshListener(activity);
        swipeToLoadLayout.setOnLoadMoreListener(activity);
        submitButton.setOnClickListener(activity);
    }

    public void showExplain(Context context) {
        Map map = SPStorage.getValueSettings(context);
        // This local shadows the TextView field of the same name, which is why the text is set
        // through this.explainText below.
        String explainText = null;
        if (map != null) {
            // The stored value is cast to String, so a setting saved as any other type would throw
            // ClassCastException here.
            explainText = (String) map.get(GetSettingValuePresenter.SettingValues.兑奖商品顶部说明.value);
        }
        // A missing settings map, a missing key and an empty value all hide the message banner.
        if (StringUtil.isEmpty(explainText)) {
            setMessageVisible(false);
        } else {
            setMessageVisible(true);
            this.explainText.setText(explainText);
        }
    }

    public void setMessageVisible(boolean visibility) {
        messageLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Example: two items with currentNumber 1 and 3 give the label 去结算(4); an empty list gives a
     * count of 0 and the plain label.
     */
    public void updateSubmitButton(List<ProductAwardItemVO> shoppingCartItems) {
        int count = countItems(shoppingCartItems);
        String buttonText = "去结算";
        if (count > 0) {
            buttonText = buttonText + "(" + count + ")";
        }
        submitButton.setText(buttonText);
    }

    //为0,不显示数量
    private int countItems(List<ProductAwardItemVO> shoppingCartItems) {
        int count = 0;
        // A null list throws NullPointerException here; callers must pass at least an empty list.
        for (ProductAwardItemVO item : shoppingCartItems) {
            count += item.currentNumber;
        }
        return count;
    }

    public void setTotalAmount(double total) {
        String amount = "现金合计：" + StringUtil.getCurrencySymbol() + StringUtil.formatPrice(total);
        // The label prefix is 5 characters, so the span covers indices 0 to 5 and paints only the
        // label black; the currency symbol and price keep the TextView's own color.
        int length = "现金合计：".length();
        SpannableString spannableString = new SpannableString(amount);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, com.alvovo.vellalix.R.color.text_black)), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        amountText.setText(spannableString);
    }

    public String getSearchText() {
        // Trimming makes whitespace-only input count as no keyword, which showNoData relies on to
        // pick its message.
        return searchEditText.getText().toString().trim();
    }

    public SwipeToLoadLayout getSwipeToLoadLayout() {
        return swipeToLoadLayout;
    }

    public void setSwipeLayoutVisible(boolean visible) {
        swipeToLoadLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public LoadMoreRecyclerView getRecyclerView() {
        return recyclerView;
    }

    private static final int MSG_HIDE_FOOTER = 1;

    public void showFooter(int currentNumber, int totalNumber) {
        String text = activity.getResources().getString(R.string.footer_text, currentNumber, totalNumber);
        footerText.setText(text);
        footerText.setVisibility(View.VISIBLE);
        // Dropping the pending hide message restarts the 500 ms timer, so repeated calls keep the
        // footer visible until 500 ms after the last one.
        footerHandler.removeMessages(MSG_HIDE_FOOTER);
        footerHandler.sendEmptyMessageDelayed(MSG_HIDE_FOOTER, 500);
    }

    /**
     * Bound to the main looper so the visibility change always runs on the UI thread, even when
     * the message is posted from another thread.
     */
    private Handler footerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_FOOTER) { footerText.setVisibility(View.GONE); }
        }
    };


    /**
     * 无数据状态默认设置
     */
    public void showNoData() {
        // Returns without doing anything if there is no activity or view model, since every widget
        // below belongs to the view model.
        if (activity == null || activity.baseViewModel == null)
            return;
        BaseViewModel viewModel = activity.baseViewModel;

        //显示默认布局
        boolean hasKeyword = !TextUtils.isEmpty(getSearchText());
        String noDataMsg = hasKeyword ? "抱歉，没有找到相关商品" : "您还没有可兑奖商品";
        // With a non-empty trimmed search box the message says no matching product was found;
        // otherwise it says the user has no redeemable products yet.
        activity.setNoDataViewShow(2, noDataMsg, R.drawable.ic_graybag);

        //设置无数据图标尺寸
        if (viewModel.iv_nodata != null && viewModel.iv_nodata.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParam = viewModel.iv_nodata.getLayoutParams();
            // Converts 60 dp to pixels so the empty-state icon is the same physical size on every
            // screen density.
            int value = (int) DisplayUtil.dp2px(60.f);
            layoutParam.width = value;
            layoutParam.height = value;
        }
        //背景色处理
        if (viewModel.viewNoData != null)
            viewModel.viewNoData.setBackgroundColor(Color.parseColor("#F6F6F6"));
        //调整字体大小

        if (viewModel.tv_nodata != null)
            viewModel.tv_nodata.setTextSize(14);

        //隐藏无数据按钮
        if (viewModel.btn_nodata != null)
            viewModel.btn_nodata.setVisibility(View.GONE);
    }
}
