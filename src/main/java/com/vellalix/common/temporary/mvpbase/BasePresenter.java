package com.vellalix.common.temporary.mvpbase;

import android.content.Context;

/**
 * Base of the presenters. BaseMvpActivity hands in its view and context when it creates the
 * presenter, and drops both when the screen is destroyed, so answers arriving later find mView
 * null.
 */
public abstract class BasePresenter<V> {
    protected V mView;
    protected Context mContext;
}
