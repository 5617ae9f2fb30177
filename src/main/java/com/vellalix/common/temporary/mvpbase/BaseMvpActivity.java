package com.vellalix.common.temporary.mvpbase;

import android.os.Bundle;

import com.vellalix.common.base.BaseActivity;

import java.lang.reflect.ParameterizedType;

/**
 * Base of the MVP screens. The presenter is the class given as P by the subclass; it is created
 * with its no-argument constructor and gets this screen as its view and context. onSubCreate then
 * runs, in this order: content view, intent extras, views, data, adapters, events.
 */
public abstract class BaseMvpActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity {

    protected P mPresenter;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        setContentView(initLayoutId());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            initIntentExtras(extras);
        }
        initViews();
        initDatas();
        initAdapter();
        initEvents();
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        try {
            P presenter = ((Class<P>) type.getActualTypeArguments()[1]).newInstance();
            presenter.mView = (V) this;
            presenter.mContext = this;
            return presenter;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create the presenter of " + getClass().getName(), e);
        }
    }

    protected abstract int initLayoutId();

    /**
     * Runs only when the intent has extras.
     */
    protected void initIntentExtras(Bundle bundle) {
    }

    protected void initViews() {
    }

    protected abstract void initDatas();

    protected void initAdapter() {
    }

    protected abstract void initEvents();

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.mView = null;
            mPresenter.mContext = null;
        }
        super.onDestroy();
    }
}
