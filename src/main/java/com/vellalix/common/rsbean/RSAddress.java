package com.vellalix.common.rsbean;

import com.vellalix.common.rsbean.base.RSBase;

import java.util.List;

/**
 * Server answer with the user's addresses.
 */
public class RSAddress extends RSBase {
    public List<UserAddressVO> data;
}
