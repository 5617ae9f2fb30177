package com.vellalix.common.model;

/**
 * One row of a RecyclerView list: its data, view type, group position and any extra data.
 */
public class BaseRecyclerDataModel {

    public Object data;
    public int viewType;
    public int position;
    public Object extraData;

    public BaseRecyclerDataModel(Object data, int viewType, int position) {
        this.data = data;
        this.viewType = viewType;
        this.position = position;
    }
}
