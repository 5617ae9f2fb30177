package com.vellalix.common.base;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovo.vellalix.R;

/**
 * The views of the base layout that every screen shares: the title bar's back area and the
 * no-data view laid over the screen's content. A screen whose layout holds its own no-data view
 * (base_nodata) gets that one, as findViewById walks the content before the base's view.
 */
public class BaseViewModel {
    public View layout_back;
    public View viewNoData;
    public ImageView iv_nodata;
    public TextView tv_nodata;
    public Button btn_nodata;

    public BaseViewModel(View root) {
        layout_back = root.findViewById(R.id.layout_back);
        viewNoData = root.findViewById(R.id.viewNoData);
        iv_nodata = (ImageView) root.findViewById(R.id.iv_nodata);
        tv_nodata = (TextView) root.findViewById(R.id.tv_nodata);
        btn_nodata = (Button) root.findViewById(R.id.btn_nodata);
    }
}
