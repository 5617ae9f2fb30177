/*
 * Shows the user's prize-redemption orders as a paged list, one sub-adapter per order, and keeps
 * it in step with the detail, change and add pages it opens. reload sends pageIndex, pageSize and
 * the number of loaded sub-adapters to the presenter. showOrderList either replaces the whole list
 * on page 1 or appends to it on later pages, while onError and empty pages roll pageIndex back.
 * Cancels and deletes from a row, or a delete reported by the detail page, are applied to the
 * local data without refetching, and indexes are renumbered after each removal. A scroll listener
 * shows the current position against totalCount, and the first visit opens the explanation page
 * once.
 */
package com.mirito.shopmall.tools.exchangeprizes.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.vellalix.common.model.WebModel;
import com.vellalix.common.rsbean.AwardOrder;
import com.vellalix.common.temporary.mvpbase.BaseMvpActivity;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.common.tools.PageSizeUtils;
import com.vellalix.common.tools.SPStorage;
import com.vellalix.main.presenter.GetSettingValuePresenter;
import com.alvovo.tools.okhttp.request.RequestCall;
import com.alvovo.tools.utils.StringUtil;
import com.alvovo.tools.utils.ToastUtils;
import com.mirito.shopmall.tools.exchangeprizes.R;
import com.mirito.shopmall.tools.exchangeprizes.adapter.AwardOrderListItemAdapter;
import com.mirito.shopmall.tools.exchangeprizes.interfaces.OnAwardOrderItemClickListener;
import com.mirito.shopmall.tools.exchangeprizes.mvp.contract.AwardOrderListContract;
import com.mirito.shopmall.tools.exchangeprizes.mvp.presenter.AwardOrderListPresenterImpl;
import com.mirito.shopmall.tools.exchangeprizes.view.AwardOrderListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 兑奖订单列表
 */
public class AwardOrderListActivity extends
        BaseMvpActivity<AwardOrderListContract.View, AwardOrderListPresenterImpl> implements OnLoadMoreListener, OnRefreshListener, OnDragFinishListener, OnAwardOrderItemClickListener,
        AwardOrderListContract.View {
    /**
     * Total reported by the server. It is only replaced when a response carries a total above 0,
     * it drops by one per delete, and it resets to 0 when the list empties. While it is 0 the
     * position footer is not updated.
     */
    private int totalCount;
    /**
     * One-based page number. onLoadMore raises it before the request, and a failed or empty later
     * page lowers it again, so the next load-more asks for the same page.
     */
    private int pageIndex = 1;
    /**
     * Defaults to 30 before PageSizeUtils adjusts it. It is also the threshold that decides
     * whether load-more stays enabled after page 1.
     */
    private int pageSize = 30;

    private RequestCall request;
    private AwardOrderListView listView;
    private DelegateAdapter adapter;

    /**
     * URL of the explanation page from the stored settings. It stays null when the settings are
     * missing or lack that entry.
     */
    private String explainUrl;

    @Override
    protected int initLayoutId() {
        return R.layout.exchangeprizes_activity_award_order_list;
    }

    @Override
    protected void initDatas() {
        // The adjusted size is also handed to the recycler view in initAdapter.
        pageSize = PageSizeUtils.getPageSize(mContext, pageSize);
        //兑奖设置
        Map values = SPStorage.getValueSettings(mContext);
        if (values != null) {
            // The stored settings come back as a raw Map, so the value is cast to String.
            explainUrl = (String) values.get(GetSettingValuePresenter.SettingValues.兑奖说明.value);
        }
        boolean isShow = SPStorage.isFirstAwardExplain(mContext);
        // Opens automatically only when the first-visit flag is set and a URL exists. The flag is
        // cleared only after opening, so a missing URL on the first visit defers the page to a
        // later visit.
        if (isShow && !StringUtil.isEmpty(explainUrl)) {
            openExplain();
            SPStorage.setFirstAwardExplain(mContext, false);
        }

    }

    @Override
    protected void initViews() {
        listView = new AwardOrderListView(this);
    }

    @Override
    protected void initAdapter() {

        // The recycler view gets the same page size the requests use.
        listView.getRecyclerView().setPageSize(pageSize);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        listView.getRecyclerView().setLayoutManager(layoutManager);
        adapter = new DelegateAdapter(layoutManager, true);
        listView.getRecyclerView().setAdapter(adapter);

        //数据处理
        reload();

    }

    @Override
    protected void initEvents() {
        listView.bindListeners(this);
        //滚动时更新当前位置
        listView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The indicator updates only once a total is known. findAdapterPosition is zero-based,
                // so order index 4 of 37 shows as 5 with total 37.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager && totalCount > 0) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int currentIndex = listView.findAdapterPosition(linearLayoutManager.findLastVisibleItemPosition(), adapter) + 1;
                    listView.showFooterText(currentIndex, totalCount);
                }

            }
        });
    }

    /**
     * 打开兑奖说明
     */
    private void openExplain() {
        Intent intent = new Intent(mContext, AwardExplainActivity.class);
        WebModel webModel = new WebModel();
        webModel.setUrl(explainUrl);
        // The page title is the name of the enum constant.
        webModel.setTitle(GetSettingValuePresenter.SettingValues.兑奖说明.name());
        webModel.setSource(this.getClass().getName());
        intent.putExtra("web_data", webModel);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.tv_award_explain) {
            openExplain();
        } else if (id == R.id.btn_add_new_award_order) {
            // A successful add comes back under REQUEST_ADD_ORDER and triggers a refresh.
            Intent intent = new Intent(mContext, AwardProductListActivity.class);
            startActivityForResult(intent, REQUEST_ADD_ORDER);
        }
    }

    @Override
    public void onEmptyClick(View view) {
        //新增奖品订单
        Intent intent = new Intent(mContext, AwardProductListActivity.class);
        startActivityForResult(intent, REQUEST_ADD_ORDER);
    }


    @Override
    public void onViewDetailClick(View view, AwardOrder order, int index) {
        Bundle bundle = new Bundle();
        // The index travels with the order so the detail page's result can point at this row.
        bundle.putString(AwardOrderDetailActivity.EXTRA_ORDER_ID, order.orderId);
        bundle.putInt(AwardOrderDetailActivity.EXTRA_LIST_INDEX, index);
        Intent intent = new Intent(mContext, AwardOrderDetailActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_DETAIL);

    }

    @Override
    public void onChangeClick(View view, AwardOrder order, int index) {
        Intent intent = new Intent(mContext, AwardOrderChangeActivity.class);
        Bundle bundle = new Bundle();
        // The change page gets only the id and index. Its OK result triggers a full refresh rather
        // than a row update.
        bundle.putString(AwardOrderChangeActivity.PARAM_AWARD_ORDER_ID, order.orderId);
        bundle.putInt(AwardOrderChangeActivity.PARAM_LIST_INDEX, index);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CHANGE);
    }

    @Override
    public void onCancelClick(View view, AwardOrder order, int index) {
        // true and false pick the operation showConfirmDialog runs. The index lets the callback
        // update that row.
        listView.showConfirmDialog(mPresenter, order, index, true);
    }

    @Override
    public void onDeleteClick(View view, AwardOrder order, int index) {
        listView.showConfirmDialog(mPresenter, order, index, false);
    }

    /**
     * 查询
     */
    @Override
    public void reload() {
        // needShowProgress decides per page whether the progress dialog appears.
        if (listView.needShowProgress(pageIndex)) {
            setProgersssDialogVisible(true);
        }
        //第一页的时候总数为0
        int pageTotal = pageIndex == 1 ? 0 : adapter.getAdaptersCount();
        // pageTotal is the count of loaded sub-adapters. For example, loading page 2 after a full
        // first page of 30 order adapters sends 30.
        request = mPresenter.requestOrderList(pageIndex, pageSize, pageTotal, this);
    }

    @Override
    public OnDragFinishListener getOnDragFinishListener() {
        return this;
    }

    @Override
    public void onError(int mode) {
        // Any error turns load-more off. Only a later page-1 success turns it on again.
        listView.getRecyclerView().setCanLoadMore(false);
        listView.finishLoading();
        // A failed later page rolls back pageIndex and shows a toast only for modes 1 and 3; other
        // modes stay silent. A page-1 failure shows the no-data view for the mode instead.
        if (pageIndex > 1) {
            --pageIndex;
            if (mode == 1) {
                onShowToast(getResources().getString(R.string.nonetwork_v2));
            } else if (mode == 3) {
                onShowToast(getResources().getString(R.string.servicerr_v2));
            }
        } else {
            setNoDataViewShow(mode, null, 0);
        }
    }

    @Override
    public void onShowToast(String msg) {
        ToastUtils.show(mContext, msg);
    }

    @Override
    public void showOrderList(List<DelegateAdapter.Adapter> listModels, int total) {
        // A total of 0 or less keeps the previously known total.
        if (total > 0) {
            this.totalCount = total;
        }
        listView.finishLoading();
        // size counts every sub-adapter, including any that are not orders.
        final int size = listModels != null ? listModels.size() : 0;
        // The empty checks use the row count rather than size, because listModels can hold
        // adapters that are not orders.
        int itemCount = listView.countItems(listModels);

        if (pageIndex == 1) {
            // An empty first page shows the no-data view with mode 2, but listModels is still
            // installed below.
            if (itemCount == 0) {
                setNoDataViewShow(2, null, 0);
            } else {
                setNoDataViewVisible(false);
            }
            // The first sub-adapter, or null when there is none, is handed to the list view.
            DelegateAdapter.Adapter adapter = size > 0 ? listModels.get(0) : null;
            listView.updateAdapter(adapter);

            this.adapter.setAdapters(listModels);
            this.adapter.notifyDataSetChanged();
            // Load-more is allowed only when page 1 came back full. With pageSize 30, 30
            // sub-adapters enable it and 12 disable it.
            listView.getRecyclerView().setCanLoadMore(size >= pageSize);
        } else {
            // An empty later page rolls back pageIndex, so the next load-more asks for the same
            // page.
            if (itemCount == 0 && pageIndex > 1) {
                --pageIndex;
                onShowToast("没有更多数据了");
            } else {
                // The insert range starts at the old item count and covers itemCount items.
                int start = this.adapter.getItemCount();
                this.adapter.addAdapters(listModels);
                // For example, with 45 rows shown and itemCount 30, rows 45 through 74 are
                // reported as inserted.
                this.adapter.notifyItemRangeInserted(start, itemCount);
            }
        }
    }

    @Override
    public void onCancel(AwardOrder orderVO, int index) {
        onShowToast("取消成功");
        //数据更新本地数据
        orderVO.stateValue = ApiConstants.AwardOrderState.已取消.state;
        orderVO.state = ApiConstants.AwardOrderState.已取消.name();
        orderVO.canCancel = false;
        orderVO.canModify = false;
        orderVO.canDelete = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDelete(AwardOrder orderVO, int index) {
        onShowToast("删除成功");
        // index is the order's sub-adapter index. Removing it shifts later rows, so they are
        // renumbered next. Deleting index 2 of 5 turns indexes 3 and 4 into 2 and 3.
        adapter.removeAdapter(index);
        renumberOrders(index);
        --totalCount;
        // Once the last order is gone, the counters reset to page 1 and the presenter's empty
        // adapter goes in, so the list itself shows the empty state.
        if (adapter.getAdaptersCount() <= 0) {
            totalCount = 0;
            pageIndex = 1;

            adapter.addAdapter(mPresenter.buildEmptyAdapter(this));
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Rows call back with the index they were built with, so the rows after a removed one move
     * up by one.
     */
    private void renumberOrders(int from) {
        // Every sub-adapter from the removed index to the end is cast to AwardOrderListItemAdapter
        // and given its new index.
        for (int i = from; i < adapter.getAdaptersCount(); i++) {
            ((AwardOrderListItemAdapter) adapter.findAdapterByIndex(i)).setOrderIndex(i);
        }
    }

    @Override
    public void onLoadMore() {
        // A failed or empty page undoes this increment.
        ++pageIndex;
        reload();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes showOrderList replace every sub-adapter instead of appending.
        pageIndex = 1;
        reload();
    }

    /**
     * 添加奖品
     */
    private static final int REQUEST_ADD_ORDER = 0x10;
    /**
     * 查看详情
     */
    private static final int REQUEST_DETAIL = 0x11;
    /**
     * 修改订单
     */
    private static final int REQUEST_CHANGE = 0x12;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_ADD_ORDER://更新列表
                if (resultCode == RESULT_OK) {
                    //刷新
                    LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getRecyclerView().getLayoutManager();
                    // The list scrolls to the top and the view enters its refreshing state, so the
                    // new order is shown.
                    layoutManager.scrollToPosition(0);
                    listView.setRefreshing(true);
                }
                break;
            case REQUEST_DETAIL:
                if (resultCode == RESULT_OK && data != null) {
                    // The list index sent in. Below 0 means the detail page
                    // had no index, so nothing is touched.
                    int listIndex = data.getIntExtra(AwardOrderDetailActivity.EXTRA_LIST_INDEX, -1);
                    if (listIndex >= 0) {
                        // A missing flag counts as not deleted, so the row is updated instead of
                        // removed.
                        boolean isDel = data.getBooleanExtra(AwardOrderDetailActivity.EXTRA_CODE_DELETE, false);
                        if (isDel) {
                            // Applies the same removal, renumbering and empty handling as
                            // onDelete.
                            adapter.removeAdapter(listIndex);
                            renumberOrders(listIndex);
                            --totalCount;
                            if (adapter.getAdaptersCount() <= 0) {
                                totalCount = 0;
                                pageIndex = 1;
                                adapter.addAdapter(mPresenter.buildEmptyAdapter(this));
                            }

                            adapter.notifyDataSetChanged();

                        } else {
                            //更改数据
                            ArrayList itemVOS = data.getParcelableArrayListExtra(AwardOrderDetailActivity.EXTRA_AWARD_ORDER_ITEMS);
                            // A negative position means there is no sub-adapter at that index, so
                            // the result is dropped.
                            int pos = adapter.findAdapterPositionByIndex(listIndex);
                            if (pos >= 0) {//存在的时候
                                AwardOrderListItemAdapter itemAdapter = (AwardOrderListItemAdapter) adapter.findAdapterByIndex(listIndex);
                                // The row gets the items the detail page sent back.
                                itemAdapter.setAwardItems(itemVOS);
                                // Re-added so the DelegateAdapter reads the row's new count.
                                adapter.removeAdapter(listIndex);
                                adapter.addAdapter(listIndex, itemAdapter);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }

                }
                break;
            case REQUEST_CHANGE:
                if (resultCode == RESULT_OK) {
                    //刷新
                    LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getRecyclerView().getLayoutManager();
                    // An edited order is shown by refreshing the whole list from the top.
                    layoutManager.scrollToPosition(0);
                    listView.setRefreshing(true);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void cancelRequest(RequestCall request) {
        if (request != null) {
            request.cancel();
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels the latest pending page request as the page is destroyed.
        cancelRequest(request);
        super.onDestroy();
    }


    @Override
    public void onPageFinish() {
        // A finished drag gesture closes the page.
        this.finish();
    }
}
