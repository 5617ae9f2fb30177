package com.vellalix.common.rsbean.base;

/**
 * Server answer carrying one object.
 */
public class RSBaseData<T> extends RSBase {
    public T data;
}
