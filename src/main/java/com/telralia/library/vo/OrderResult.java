/*
 * Turns an order response into what the payment step needs: a decoded pay URL, the order id, a
 * flag for switching pay channel and the decoded URL for that switch.
 */
package com.telralia.library.vo;

import com.telralia.library.dto.OrderResponse;
import com.telralia.library.util.Base64Coder;
import com.telralia.library.util.StringUtils;

//订单Bean
public class OrderResult {
    private String payUrl;
    private String orderId;
    private boolean isSwitchPayChannel;
    private String switchPayChannelUrl;
    private String ext;

    public static OrderResult parse(OrderResponse orderResponse){
        OrderResult orderResult = new OrderResult();
        // orderResponse.data must be non-null; empty encoded fields become "" instead of being
        // decoded.
        orderResult.payUrl = StringUtils.isEmpty(orderResponse.data.getCallback_url()) ? "" : Base64Coder.decodeString(orderResponse.data.getCallback_url());
        orderResult.orderId = orderResponse.data.getOrder_id();
        // Only o_type 2 selects the switch; every other value, including 0 and 1, gives false.
        orderResult.isSwitchPayChannel = orderResponse.data.getO_type() == 2;
        orderResult.switchPayChannelUrl = !StringUtils.isEmpty(orderResponse.data.getO_content()) ? Base64Coder.decodeString(orderResponse.data.getO_content()) : "";
        orderResult.ext = orderResponse.data.getExt();
        return orderResult;
    }

    public boolean isSwitchPayChannel() {
        return isSwitchPayChannel;
    }

    public String getSwitchPayChannelUrl() {
        return switchPayChannelUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getExt() {
        return ext;
    }
}
