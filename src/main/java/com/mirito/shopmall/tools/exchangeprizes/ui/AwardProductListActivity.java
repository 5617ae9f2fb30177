/*
 * Shows a paged, searchable list of products that can be redeemed for awards, lets the user pick
 * award items, and sends the merged picks to AddAwardOrderActivity. Search, pull-to-refresh and
 * load-more each set pageIndex and then call reload, which posts the page request. The callback
 * binds rows through bindList or rolls back through onLoadFailed, and its after() hook calls
 * finishLoading. pageIndex, totalCount and the adapter's selected items are the shared state: the
 * selection drives the submit button and decides whether leaving asks for confirmation. A
 * successful submit in the order screen closes this screen with RESULT_OK; otherwise the items it
 * returns are put back into the adapter.
 */
package com.mirito.shopmall.tools.exchangeprizes.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.vellalix.common.base.BaseActivity;
import com.vellalix.common.base.BaseRedirectWebViewActivity;
import com.vellalix.common.callback.BaseModelCallback;
import com.vellalix.common.dialog.DefaultNoticeDialog;
import com.vellalix.common.model.WebModel;
import com.vellalix.common.rqbean.RQAwardProductList;
import com.vellalix.common.rsbean.AwardProductVO;
import com.vellalix.common.rsbean.ProductAwardItemVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.common.tools.ApiUtils;
import com.vellalix.common.tools.PageSizeUtils;
import com.vellalix.products.activity.ProductImageDisplayActivity;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.tools.exchangeprizes.R;
import com.mirito.shopmall.tools.exchangeprizes.adapter.AwardProductListAdapter;
import com.mirito.shopmall.tools.exchangeprizes.interfaces.OnAddAwardProductClickListener;
import com.mirito.shopmall.tools.exchangeprizes.view.AwardProductListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for swipe refresh, load-more and the adapter's add, picture and item
 * callbacks, so those events land in the methods below.
 */
public class AwardProductListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener,
        OnAddAwardProductClickListener {

    /**
     * Checked in onActivityResult so that only the order screen's result is handled there.
     */
    private static final int REQUEST_CODE_ADD_AWARD = 0x10;

    private AwardProductListView productListView;
    /**
     * One-based page number of the next request. Search and refresh reset it to 1 and load-more
     * raises it. It steps back when a later page comes back empty or fails, so the next load-more
     * asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Default page size, passed to PageSizeUtils.getPageSize in onSubCreate, whose return value
     * replaces it.
     */
    private int pageSize = 20;
    private AwardProductListAdapter adapter = new AwardProductListAdapter();
    /**
     * Latest request, kept so onDestroy can cancel it; each reload overwrites it, so only the
     * newest call can be cancelled.
     */
    private RequestCall requestCall;
    /**
     * Server's total row count, shown by the scroll footer; a response with zero or a negative
     * total leaves the previous value in place.
     */
    private int totalCount;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        // Pans instead of resizing for the keyboard and keeps the keyboard hidden when the screen
        // opens, even though it has a search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.exchangeprizes_activity_award_product_list);
        pageSize = PageSizeUtils.getPageSize(mContext, pageSize);
        super.init("兑奖产品列表");
        productListView = new AwardProductListView(this);
        // Shows a total amount of zero before any item is picked.
        onAmountChanged(0);
        productListView.setListeners(this);
        adapter.setOnAddAwardProductClickListener(this);
        productListView.setAdapter(adapter);
        // On each scroll, the last visible row is mapped through the adapter to a product number
        // for the footer. For example, if the adapter maps the last visible row to index 9, the
        // footer shows 10 out of totalCount.
        productListView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager && adapter != null) {
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    int currentNumber = adapter.getItemPosition(position) + 1;
                    productListView.showFooter(currentNumber, totalCount);
                }
            }
        });
        // First load; pageIndex is still 1, so the progress dialog is shown unless a refresh is
        // running.
        reload();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first; this screen only adds search, closing the message
        // bar and submit.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_search) {
            search();
        } else if (id == R.id.iv_close) {
            productListView.setMessageVisible(false);
        } else if (id == R.id.btn_submit) {
            ArrayList<ProductAwardItemVO> productAwardItems = adapter.getMergedAwardItems();
            // An empty merge means nothing was picked, so a toast is shown instead of opening the
            // order screen.
            if (productAwardItems.isEmpty()) {
                ToastUtils.show(mContext, "您还没有选择兑奖项。");
            } else {
                openAddAwardOrder(productAwardItems);
            }
        }
    }

    /**
     * Started for a result, so onActivityResult later either closes this screen or loads the
     * returned items back into the adapter.
     */
    private void openAddAwardOrder(ArrayList<ProductAwardItemVO> awardItems) {
        Intent intent = new Intent(mContext, AddAwardOrderActivity.class);
        intent.putParcelableArrayListExtra(AddAwardOrderActivity.PARAM_ADD_AWARD_ITEMS, awardItems);
        startActivityForResult(intent, REQUEST_CODE_ADD_AWARD);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        // Enter is acted on for non-up events and consumed, so pressing it runs the search; the
        // key-up event still goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
            search();
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * Hides the keyboard and restarts from page 1, so reload reads the current search text and the
     * first page replaces the list.
     */
    private void search() {
        hideInputWindow();
        pageIndex = 1;
        reload();
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page; bindList or onLoadFailed steps pageIndex back if that page is
        // empty or fails.
        pageIndex++;
        reload();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        reload();
    }

    public void reload() {
        // The blocking progress dialog is only for a first page that pull-to-refresh did not
        // start, since a refresh already shows its own indicator.
        if (pageIndex == 1 && !productListView.getSwipeToLoadLayout().isRefreshing()) {
            setProgersssDialogVisible(true);
        }
        RQAwardProductList rqAwardProductList = new RQAwardProductList(mContext, pageSize, pageIndex);
        // The search text is read on every request, so later pages use the same filter as page 1
        // unless the box was edited in between.
        rqAwardProductList.searchKey = productListView.getSearchText();
        requestCall = ApiUtils.post(mContext, ApiUrls.获取可兑奖产品列表.getUrl(mContext), rqAwardProductList, new BaseModelCallback<RSBaseDataList<AwardProductVO>>() {
            @Override
            public void success(RSBase response) {
                handleResult((RSBaseDataList<AwardProductVO>) response);
            }

            @Override
            public void after() {
                finishLoading();
            }

            public void handleResult(RSBaseDataList<AwardProductVO> response) {
                // A total of zero is not stored, so the footer keeps the earlier total.
                if (response.totalCount > 0) {
                    totalCount = response.totalCount;
                }
                bindList(response.data);
            }

            // Rolls the page back first, then shows the server's message only when the response
            // carries a non-empty one.
            public void failed(int errorType, Exception e, RSBase response) {
                onLoadFailed(errorType);
                if (response != null && !TextUtils.isEmpty(response.desc)) {
                    showToast(response.desc);
                }
            }
        });
    }

    /**
     * Clears the dialog and both swipe indicators together, whether the request succeeded or
     * failed.
     */
    private void finishLoading() {
        setProgersssDialogVisible(false);
        productListView.getSwipeToLoadLayout().setRefreshing(false);
        productListView.getSwipeToLoadLayout().setLoadingMore(false);
    }

    /**
     * Page 1 replaces the adapter content and switches between the list and the empty view; later
     * pages are appended. For example, if page 3 comes back empty, pageIndex drops back to 2, so
     * the next load-more asks for page 3 again.
     */
    private void bindList(List<AwardProductVO> products) {
        boolean canLoadMore = products != null && !products.isEmpty();
        if (pageIndex == 1) {
            if (!canLoadMore) {
                productListView.setSwipeLayoutVisible(false);
                productListView.showNoData();
            } else {
                productListView.showExplain(mContext);
                productListView.setSwipeLayoutVisible(true);
                setNoDataViewVisible(false);
            }
            // Runs even for an empty or null first page, passing that value to the adapter.
            adapter.setAwardProducts(products);
            if (canLoadMore) {
                // The guide is only tried when the first page has rows, because it highlights one
                // of them.
                showNewbieGuide();
            }
        } else {
            if (!canLoadMore && pageIndex > 1) {
                pageIndex--;
            }
            adapter.appendAwardProducts(products);
        }
    }

    private void onLoadFailed(int errorType) {
        // A failed later page is rolled back and the list is kept. A failed first page hides the
        // list and shows the error view for that error type.
        if (pageIndex > 1) {
            pageIndex--;
        } else {
            productListView.setSwipeLayoutVisible(false);
            setNoDataViewShow(errorType, null, 0);
        }
    }

    private void showToast(String desc) {
        ToastUtils.show(mContext, desc);
    }

    @Override
    public void onProductSelected(ProductAwardItemVO awardItem) {
        // Stores the current number as oldNumber. The item is added to the adapter's selection
        // when its number is positive and it is not already there, and removed when its number is
        // zero or less; contains and remove rely on ProductAwardItemVO's equals. For example, an
        // item set to 2 is added once, and set back to 0 it is removed.
        awardItem.oldNumber = awardItem.currentNumber;
        List<ProductAwardItemVO> selectedAwardItems = adapter.getSelectedAwardItems();
        if (!selectedAwardItems.contains(awardItem) && awardItem.currentNumber > 0) {
            selectedAwardItems.add(awardItem);
        } else if (awardItem.currentNumber <= 0) {
            adapter.getSelectedAwardItems().remove(awardItem);
        }
        // The submit button is refreshed from the adapter's list after the change.
        onProductsSelected(adapter.getSelectedAwardItems());
    }

    @Override
    public void onProductsSelected(List<ProductAwardItemVO> awardItems) {
        productListView.updateSubmitButton(awardItems);
    }

    @Override
    public void onAmountChanged(double totalAmount) {
        productListView.setTotalAmount(totalAmount);
    }

    /**
     * An empty image URL gets a toast, otherwise it opens in the image viewer as a one-item list.
     */
    @Override
    public void onPictureClick(String imageUrl) {
        if (StringUtil.isNullOrEmpty(imageUrl)) {
            ToastUtils.show(mContext, "暂无图片信息");
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add(imageUrl);
            Intent intent = new Intent(mContext, ProductImageDisplayActivity.class);
            intent.putStringArrayListExtra("images", list);
            startActivity(intent);
            overridePendingTransition(com.alvovo.vellalix.R.anim.anim_product_detail_check_pic_enter, com.alvovo.vellalix.R.anim.anim_product_detail_check_pic_exit);
        }
    }

    @Override
    public void onProductItemClick(View v, ProductAwardItemVO item) {
        // Rows without a detail URL do nothing; others open the detail page in the web view
        // activity, with this class name as the source.
        if (item != null && !StringUtil.isNullOrEmpty(item.detailUrl)) {
            WebModel webModel = new WebModel();
            webModel.setSource(getClass().getName());
            webModel.setTitle("奖项详情");
            webModel.setUrl(item.detailUrl);
            Intent intent = new Intent(mContext, BaseRedirectWebViewActivity.class);
            intent.putExtra("web_data", webModel);
            startActivity(intent);
        }
    }

    /**
     * The same string is the guide label and the key that shouldShowGuide reads from the
     * NewbieGuide preferences.
     */
    private static final String GUIDE_TYPE = "award_product_guide";

    private void showNewbieGuide() {
        if (shouldShowGuide()) {
            // Posted to the RecyclerView so it runs after the rows just bound are laid out and
            // getChildAt can find one. Any failure while building or showing the guide is caught
            // and only logged.
            productListView.getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        HighlightOptions options = new HighlightOptions.Builder().setRelativeGuide(new RelativeGuide(R.layout.layout_awardproductlist_guide, Gravity.BOTTOM)).build();
                        // Highlights the child at adapter.getDisplayMode(); shouldShowGuide
                        // requires that value to be above zero.
                        GuidePage guidePage = GuidePage.newInstance().addHighLightWithOptions(productListView.getRecyclerView().getChildAt(adapter.getDisplayMode()), options).setBackgroundColor(Color.parseColor("#b3000000"));
                        NewbieGuide.with(mContext).setLabel(GUIDE_TYPE).addGuidePage(guidePage).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * True only while the stored count for GUIDE_TYPE is zero or less, the RecyclerView and
     * adapter exist, and the adapter's display mode is positive.
     */
    private boolean shouldShowGuide() {
        SharedPreferences shares = getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        return shares != null && shares.getInt(GUIDE_TYPE, 0) <= 0
                && productListView.getRecyclerView() != null && adapter != null
                && adapter.getDisplayMode() > 0;
    }

    /**
     * Both buttons dismiss the dialog; only the confirm button also finishes the activity, without
     * setting a result.
     */
    private void showExitConfirm() {
        final DefaultNoticeDialog dialog = new DefaultNoticeDialog(mContext);
        dialog.setTitle("温馨提示");
        dialog.setContent("添加的奖券还没有提交，确定现在返回吗？");
        dialog.setCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dissMiss();
            }
        });
        dialog.setSureClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dissMiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected String setPageName() {
        return "兑奖产品列表";
    }

    @Override
    protected void onActivityBackWards() {
        // Leaves at once only when nothing is selected; otherwise asks for confirmation first.
        if (adapter.getSelectedAwardItems().isEmpty()) {
            super.onActivityBackWards();
        } else {
            showExitConfirm();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key while there are picked or merged items, so the activity stays
            // open until the dialog is confirmed. With a selection the merge is left to the submit.
            if (!adapter.getSelectedAwardItems().isEmpty() || !adapter.getMergedAwardItems().isEmpty()) {
                showExitConfirm();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the order screen is handled. The extras are read only when an
        // intent came back, so a null intent leaves submitSuccess false and addAwardItems null.
        if (requestCode == REQUEST_CODE_ADD_AWARD && resultCode == RESULT_OK) {
            ArrayList<ProductAwardItemVO> addAwardItems = null;
            boolean submitSuccess = false;
            if (data != null) {
                submitSuccess = data.getBooleanExtra(AddAwardOrderActivity.PARAM_SUBMIT_SUCCESS, false);
                addAwardItems = data.getParcelableArrayListExtra(AddAwardOrderActivity.PARAM_ADD_AWARD_ITEMS);
            }
            // A completed submit also ends this screen and passes RESULT_OK to its caller.
            // Otherwise the items the order screen returned, possibly null, go back to the adapter
            // so changes made there show here.
            if (submitSuccess) {
                setResult(RESULT_OK);
                finish();
            } else {
                adapter.setAwardItems(addAwardItems);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels the last request so its callback does not run against a destroyed activity.
        if (requestCall != null) {
            requestCall.cancel();
        }
        super.onDestroy();
    }
}
