package com.vellalix.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alvovo.vellalix.R;
import com.vellalix.common.base.draglistener.OnDragFinishListener;
import com.vellalix.common.tools.DisplayUtil;

/**
 * Base of every screen. setContentView places the screen's layout inside the base layout: a title
 * bar on top and, over the content, a no-data view and a progress overlay, both hidden at first.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** Width of the left edge, in dp, where a drag to finish the page can start. */
    private static final float DRAG_EDGE_DP = 24;

    protected Activity mContext;
    public BaseViewModel baseViewModel;

    private View baseRoot;
    private TextView titleView;
    private View progressView;

    private float dragDownX;
    private boolean dragTracking;
    private boolean dragging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        String pageName = setPageName();
        if (pageName != null) {
            setTitle(pageName);
        }
        onSubCreate(savedInstanceState);
    }

    /**
     * The screen's own creation, run from onCreate.
     */
    protected abstract void onSubCreate(Bundle savedInstanceState);

    /**
     * Name of the page, used as the activity title; null keeps the default.
     */
    protected String setPageName() {
        return null;
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(this);
        baseRoot = inflater.inflate(R.layout.base_activity, null);
        ViewGroup content = (ViewGroup) baseRoot.findViewById(R.id.base_content);
        // Index 0 keeps the screen below the no-data view and the progress overlay.
        content.addView(inflater.inflate(layoutResID, content, false), 0);
        titleView = (TextView) baseRoot.findViewById(R.id.base_title);
        progressView = baseRoot.findViewById(R.id.base_progress);
        baseViewModel = new BaseViewModel(baseRoot);
        baseViewModel.layout_back.setOnClickListener(this);
        baseViewModel.btn_nodata.setOnClickListener(this);
        super.setContentView(baseRoot);
    }

    /**
     * Shows the title in the title bar.
     */
    public void init(String title) {
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_back) {
            onActivityBackWards();
        } else if (id == R.id.btn_nodata) {
            reload();
        }
    }

    /**
     * The title bar's back area; closes the page.
     */
    protected void onActivityBackWards() {
        finish();
    }

    /**
     * Loads the page's data again; the no-data view's button calls it.
     */
    public void reload() {
    }

    public void setProgersssDialogVisible(boolean visible) {
        if (progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the no-data view over the content. type 1: no network, 2: no data, 3: server error.
     * A null msg or a 0 iconRes takes the type's own text or icon.
     */
    public void setNoDataViewShow(int type, String msg, int iconRes) {
        int defaultIcon;
        int defaultMsg;
        if (type == 1) {
            defaultIcon = R.drawable.base_ic_nodata_network;
            defaultMsg = R.string.base_nodata_network;
        } else if (type == 3) {
            defaultIcon = R.drawable.base_ic_nodata_error;
            defaultMsg = R.string.base_nodata_error;
        } else {
            defaultIcon = R.drawable.base_ic_nodata_empty;
            defaultMsg = R.string.base_nodata_empty;
        }
        baseViewModel.iv_nodata.setImageResource(iconRes != 0 ? iconRes : defaultIcon);
        baseViewModel.tv_nodata.setText(msg != null ? msg : getString(defaultMsg));
        baseViewModel.btn_nodata.setVisibility(View.VISIBLE);
        setNoDataViewVisible(true);
    }

    protected void setNoDataViewVisible(boolean visible) {
        baseViewModel.viewNoData.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void hideInputWindow() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        View view = focus != null ? focus : getWindow().getDecorView();
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The page that a drag from the left edge finishes; null (the default) turns the drag off.
     */
    public OnDragFinishListener getOnDragFinishListener() {
        return null;
    }

    /**
     * A drag that starts at the left edge moves the page with the finger; let go past a third of
     * its width, it calls onPageFinish, otherwise the page goes back in place.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        OnDragFinishListener listener = getOnDragFinishListener();
        if (listener == null || baseRoot == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragDownX = ev.getX();
                dragTracking = dragDownX < DisplayUtil.dp2px(DRAG_EDGE_DP);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = ev.getX() - dragDownX;
                if (dragTracking && !dragging && distance > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    dragging = true;
                    // The views below stop following this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    baseRoot.setTranslationX(Math.max(0, distance));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragTracking = false;
                if (dragging) {
                    dragging = false;
                    boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && baseRoot.getTranslationX() > baseRoot.getWidth() / 3f;
                    baseRoot.setTranslationX(0);
                    if (finish) {
                        listener.onPageFinish();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
