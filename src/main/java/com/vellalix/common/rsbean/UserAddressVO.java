package com.vellalix.common.rsbean;

import java.io.Serializable;

/**
 * One address of the user (取券地址).
 */
public class UserAddressVO implements Serializable {

    public String addressId;
    /** 联系人 */
    public String contact;
    public String mobileNo;
    public boolean defaultAddress;
    public String province;
    public String city;
    public String county;
    public String detailAddress;

    /**
     * The full address: province, city, county and detail address, leaving out missing parts.
     */
    public String getProductDetailAddressStr() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{province, city, county, detailAddress}) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
