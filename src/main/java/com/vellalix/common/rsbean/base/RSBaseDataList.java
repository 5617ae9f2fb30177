package com.vellalix.common.rsbean.base;

import java.util.List;

/**
 * Server answer carrying one page of a list and the total count of the whole list.
 */
public class RSBaseDataList<T> extends RSBase {
    public List<T> data;
    public int totalCount;
}
