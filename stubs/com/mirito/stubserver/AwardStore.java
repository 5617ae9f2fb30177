// Stand-in for the shop's backend (not part of the app): the in-memory data behind StubServer,
// seeded from seed.json beside this file. Every answer is computed from the request and this store.
package com.mirito.stubserver;

import com.google.gson.Gson;
import com.vellalix.common.rqbean.AwardItemVO;
import com.vellalix.common.rqbean.AwardOrderVO;
import com.vellalix.common.rqbean.RQAwardProductList;
import com.vellalix.common.rqbean.base.RQBasePage;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rsbean.AwardOrder;
import com.vellalix.common.rsbean.AwardOrderDetailItemVO;
import com.vellalix.common.rsbean.AwardOrderDetailVO;
import com.vellalix.common.rsbean.AwardOrderReturnItemVO;
import com.vellalix.common.rsbean.AwardOrderReturnVO;
import com.vellalix.common.rsbean.AwardProductVO;
import com.vellalix.common.rsbean.ProductAwardItemVO;
import com.vellalix.common.rsbean.RSAddress;
import com.vellalix.common.rsbean.UserAddressVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.rsbean.base.RSBaseDataList;
import com.vellalix.common.tools.ApiConstants.AwardHandleType;
import com.vellalix.common.tools.ApiConstants.AwardOrderState;
import com.vellalix.person.activity.request.RQDataBase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Products with their awards, the user's addresses and award orders. A product's canConvertAmount
 * in the seed is the tickets the user holds; orders that are not cancelled hold their applied
 * tickets, the rest can still be exchanged.
 */
class AwardStore {

    /** seed.json: products, addresses (auditState + address) and orders */
    static class Seed {
        List<AwardProductVO> products;
        List<AddressRecord> addresses;
        List<AwardOrderDetailVO> orders;
    }

    static class AddressRecord {
        int auditState;
        UserAddressVO address;
    }

    private final Gson gson = new Gson();
    private final Seed seed;
    private int nextId = 5001;

    /**
     * @param baseUrl this server's own address: the seed's "{base}" image and page links point at it
     */
    AwardStore(File seedFile, String baseUrl) throws IOException {
        String json = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        seed = gson.fromJson(json.replace("{base}", baseUrl), Seed.class);
        for (AwardProductVO product : seed.products) {
            for (ProductAwardItemVO award : product.productAwardItems) {
                award.productSkuId = product.productSkuId;
                award.productName = product.productName;
            }
        }
        // Seed orders name their address by id and their items by award id, status and counts.
        for (AwardOrderDetailVO order : seed.orders) {
            order.addressVO = address(order.addressVO.addressId);
            for (AwardOrderDetailItemVO item : order.orderItems) {
                fill(item);
            }
            setState(order, stateOf(order.stateValue));
        }
    }

    // ---- answers, one per ApiUrls entry

    RSBase orderList(RQBasePage rq) {
        List<AwardOrderDetailVO> sorted = new ArrayList<>(seed.orders);
        Collections.reverse(sorted);
        sorted.sort(Comparator.comparing((AwardOrderDetailVO o) -> o.applyTime).reversed());
        RSBaseDataList<AwardOrder> rs = new RSBaseDataList<>();
        rs.data = new ArrayList<>();
        for (AwardOrderDetailVO order : page(sorted, rq.pageIndex, rq.pageSize)) {
            AwardOrder row = new AwardOrder();
            row.orderId = order.orderId;
            row.orderNo = order.orderNo;
            row.applyTime = order.applyTime;
            setState(row, stateOf(order.stateValue));
            row.awardItemList = order.getAwardOrderItem();
            rs.data.add(row);
        }
        rs.totalCount = sorted.size();
        rs.success = true;
        return rs;
    }

    RSBase orderDetail(RQDataBase rq) {
        AwardOrderDetailVO order = order(rq.data);
        if (order == null) {
            return refuse("兑奖申请不存在");
        }
        AwardOrderDetailVO detail = copy(order, AwardOrderDetailVO.class);
        for (AwardOrderDetailItemVO item : detail.orderItems) {
            item.convertibleAmount = available(product(item.productSkuId), order.orderId);
        }
        return data(detail);
    }

    RSBase addOrder(RQDataBase rq) {
        AwardOrderVO vo = rq.data == null ? null : gson.fromJson(gson.toJsonTree(rq.data), AwardOrderVO.class);
        UserAddressVO address = vo == null ? null : address(vo.addressId);
        if (address == null) {
            return refuse("请选择收货地址");
        }
        if (vo.items == null || vo.items.isEmpty()) {
            return refuse("您还没有添加兑奖项");
        }
        AwardOrderDetailVO order = new AwardOrderDetailVO();
        order.orderItems = new ArrayList<>();
        for (AwardItemVO rqItem : vo.items) {
            AwardOrderDetailItemVO item = newItem(rqItem);
            if (item == null) {
                return refuse("兑奖项不存在：" + rqItem.productWardId);
            }
            order.orderItems.add(item);
        }
        List<AwardOrderReturnItemVO> sums = sumByProduct(order.orderItems, null);
        AwardOrderReturnVO result = new AwardOrderReturnVO();
        result.items = overItems(sums);
        if (result.items.isEmpty()) {
            int id = nextId++;
            Date now = new Date();
            order.orderId = "O" + id;
            order.orderNo = "DJ" + new SimpleDateFormat("yyyyMMdd").format(now) + id;
            order.applyTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
            order.addressVO = address;
            order.remark = vo.remark;
            setState(order, AwardOrderState.待审核);
            seed.orders.add(order);
            result.orderState = true;
            result.items = sums;
            for (AwardOrderDetailItemVO item : order.orderItems) {
                result.cashSubtotal += item.totalCount;
            }
        }
        return data(result);
    }

    RSBase modifyOrder(RQDataBase rq) {
        AwardOrderVO vo = rq.data == null ? null : gson.fromJson(gson.toJsonTree(rq.data), AwardOrderVO.class);
        AwardOrderDetailVO stored = vo == null ? null : order(vo.orderId);
        if (stored == null) {
            return refuse("兑奖申请不存在");
        }
        if (!stored.canModify) {
            return refuse("该兑奖申请当前不能修改");
        }
        AwardOrderDetailVO order = copy(stored, AwardOrderDetailVO.class);
        for (AwardItemVO rqItem : vo.items == null ? Collections.<AwardItemVO>emptyList() : vo.items) {
            AwardOrderDetailItemVO item = rqItem.handleType == AwardHandleType.新增.type ? newItem(rqItem) : item(order, rqItem.itemId);
            if (item == null) {
                return refuse("兑奖项不存在");
            }
            if (rqItem.handleType == AwardHandleType.新增.type) {
                order.orderItems.add(item);
            } else if (rqItem.handleType == AwardHandleType.修改.type) {
                item.applyAmout = rqItem.awardNum;
                item.convertBouns = rqItem.convertBouns;
                fill(item);
            } else if (rqItem.handleType == AwardHandleType.删除.type) {
                order.orderItems.remove(item);
            } else {
                return refuse("未知的处理方式：" + rqItem.handleType);
            }
        }
        if (order.orderItems.isEmpty()) {
            return refuse("兑奖申请至少要有一个兑奖项");
        }
        List<AwardOrderReturnItemVO> over = overItems(sumByProduct(order.orderItems, order.orderId));
        if (!over.isEmpty()) {
            StringBuilder desc = new StringBuilder("超出最大可兑换数量：");
            for (AwardOrderReturnItemVO item : over) {
                desc.append(item.productName).append(" ").append(item.alreadyConvertedAmount)
                        .append("/").append(item.convertibleAmount).append("；");
            }
            return refuse(desc.toString());
        }
        UserAddressVO address = address(vo.addressId);
        if (address != null) {
            order.addressVO = address;
        }
        order.remark = vo.remark;
        seed.orders.set(seed.orders.indexOf(stored), order);
        return ok();
    }

    RSBase cancelOrder(RQDataBase rq) {
        AwardOrderDetailVO order = order(rq.data);
        if (order == null) {
            return refuse("兑奖申请不存在");
        }
        if (!order.canCancel) {
            return refuse("该兑奖申请当前不能取消");
        }
        setState(order, AwardOrderState.已取消);
        return ok();
    }

    RSBase deleteOrder(RQDataBase rq) {
        AwardOrderDetailVO order = order(rq.data);
        if (order == null) {
            return refuse("兑奖申请不存在");
        }
        if (!order.canDelete) {
            return refuse("该兑奖申请当前不能删除");
        }
        seed.orders.remove(order);
        return ok();
    }

    RSBase productList(RQAwardProductList rq) {
        String key = rq.searchKey == null ? "" : rq.searchKey.trim().toLowerCase();
        List<AwardProductVO> found = new ArrayList<>();
        for (AwardProductVO product : seed.products) {
            if (product.productName.toLowerCase().contains(key)) {
                found.add(product);
            }
        }
        RSBaseDataList<AwardProductVO> rs = new RSBaseDataList<>();
        rs.data = new ArrayList<>();
        for (AwardProductVO product : page(found, rq.pageIndex, rq.pageSize)) {
            AwardProductVO row = copy(product, AwardProductVO.class);
            row.canConvertAmount = available(product, null);
            row.canConvertNumDisplayTxt = "可兑换数量：" + row.canConvertAmount;
            for (ProductAwardItemVO award : row.productAwardItems) {
                award.canConvertAmount = row.canConvertAmount;
                award.canConvertNumDisplayTxt = row.canConvertNumDisplayTxt;
            }
            rs.data.add(row);
        }
        rs.totalCount = found.size();
        rs.success = true;
        return rs;
    }

    RSBase addressList(RQDatas rq) {
        if (rq.token == null || rq.token.isEmpty()) {
            return refuse("请先登录");
        }
        RSAddress rs = new RSAddress();
        rs.data = new ArrayList<>();
        for (AddressRecord record : seed.addresses) {
            if (rq.datas == null || rq.datas.contains(record.auditState)) {
                rs.data.add(record.address);
            }
        }
        rs.success = true;
        return rs;
    }

    // ---- helpers

    private static <T> List<T> page(List<T> list, int pageIndex, int pageSize) {
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        int to = Math.min(list.size(), from + Math.max(0, pageSize));
        return from < to ? list.subList(from, to) : Collections.<T>emptyList();
    }

    /** Tickets of the product not held by any order but exceptOrderId that is not cancelled. */
    private int available(AwardProductVO product, String exceptOrderId) {
        int held = 0;
        for (AwardOrderDetailVO order : seed.orders) {
            if (order.stateValue != AwardOrderState.已取消.state && !order.orderId.equals(exceptOrderId)) {
                for (AwardOrderDetailItemVO item : order.orderItems) {
                    if (item.productSkuId.equals(product.productSkuId)) {
                        held += item.applyAmout;
                    }
                }
            }
        }
        return product.canConvertAmount - held;
    }

    /** Per product: the tickets the items ask for, against what the product can still convert. */
    private List<AwardOrderReturnItemVO> sumByProduct(List<AwardOrderDetailItemVO> items, String exceptOrderId) {
        List<AwardOrderReturnItemVO> sums = new ArrayList<>();
        for (AwardOrderDetailItemVO item : items) {
            AwardOrderReturnItemVO sum = new AwardOrderReturnItemVO();
            sum.productSkuId = item.productSkuId;
            int index = sums.indexOf(sum);
            if (index >= 0) {
                sum = sums.get(index);
            } else {
                sum.productName = item.productName;
                sum.saleUnitName = item.awardTicketUnitName;
                sum.convertibleAmount = available(product(item.productSkuId), exceptOrderId);
                sums.add(sum);
            }
            sum.alreadyConvertedAmount += item.applyAmout;
        }
        return sums;
    }

    private static List<AwardOrderReturnItemVO> overItems(List<AwardOrderReturnItemVO> sums) {
        List<AwardOrderReturnItemVO> over = new ArrayList<>();
        for (AwardOrderReturnItemVO sum : sums) {
            if (sum.alreadyConvertedAmount > sum.convertibleAmount) {
                over.add(sum);
            }
        }
        return over;
    }

    /** A new pending order item from a requested award line; null for an unknown award. */
    private AwardOrderDetailItemVO newItem(AwardItemVO rqItem) {
        if (award(rqItem.productWardId) == null) {
            return null;
        }
        AwardOrderDetailItemVO item = new AwardOrderDetailItemVO();
        item.itemId = "I" + nextId++;
        item.productAwardId = rqItem.productWardId;
        item.applyAmout = rqItem.awardNum;
        item.convertBouns = rqItem.convertBouns;
        item.stateValue = 1;
        fill(item);
        return item;
    }

    /** Copies the award's product and prize onto the item and works out its cash. */
    private void fill(AwardOrderDetailItemVO item) {
        ProductAwardItemVO award = award(item.productAwardId);
        item.productSkuId = award.productSkuId;
        item.productName = award.productName;
        item.imgUrl = award.imgUrl;
        item.detailUrl = award.detailUrl;
        item.awardTicketName = award.awardTicketName;
        item.awardTicketUnitName = award.awardTicketUnitName;
        item.awardQuantity = award.awardQuantity;
        item.awardType = award.awardType;
        item.prizeName = award.prizeName;
        item.prizeAmount = award.prizeAmount;
        item.prizeUnit = award.prizeUnit;
        item.totalCount = award.awardType == ProductAwardItemVO.AwardType.CASH.type
                ? item.applyAmout / award.getAwardQuantity() * award.prizeAmount : 0;
    }

    private static void setState(AwardOrder order, AwardOrderState state) {
        order.stateValue = state.state;
        order.state = state.name();
        order.canCancel = state == AwardOrderState.待审核;
        order.canModify = state == AwardOrderState.待审核;
        order.canDelete = state == AwardOrderState.已审核 || state == AwardOrderState.已取消;
    }

    private static AwardOrderState stateOf(int stateValue) {
        for (AwardOrderState state : AwardOrderState.values()) {
            if (state.state == stateValue) {
                return state;
            }
        }
        throw new IllegalArgumentException("unknown order state " + stateValue);
    }

    private AwardOrderDetailVO order(Object orderId) {
        for (AwardOrderDetailVO order : seed.orders) {
            if (order.orderId.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    private static AwardOrderDetailItemVO item(AwardOrderDetailVO order, String itemId) {
        for (AwardOrderDetailItemVO item : order.orderItems) {
            if (item.itemId.equals(itemId)) {
                return item;
            }
        }
        return null;
    }

    private AwardProductVO product(String productSkuId) {
        for (AwardProductVO product : seed.products) {
            if (product.productSkuId.equals(productSkuId)) {
                return product;
            }
        }
        return null;
    }

    private ProductAwardItemVO award(String productAwardId) {
        for (AwardProductVO product : seed.products) {
            for (ProductAwardItemVO award : product.productAwardItems) {
                if (award.productAwardId.equals(productAwardId)) {
                    return award;
                }
            }
        }
        return null;
    }

    private UserAddressVO address(String addressId) {
        for (AddressRecord record : seed.addresses) {
            if (record.address.addressId.equals(addressId)) {
                return record.address;
            }
        }
        return null;
    }

    private <T> T copy(T object, Class<T> type) {
        return gson.fromJson(gson.toJson(object), type);
    }

    private static RSBase ok() {
        RSBase rs = new RSBase();
        rs.success = true;
        return rs;
    }

    private static <T> RSBase data(T data) {
        RSBaseData<T> rs = new RSBaseData<>();
        rs.data = data;
        rs.success = true;
        return rs;
    }

    private static RSBase refuse(String desc) {
        RSBase rs = new RSBase();
        rs.desc = desc;
        return rs;
    }
}
