/*
 * Holds the reply to an order request: the inherited code and message plus a Data object carrying
 * a byte type, content, order id, callback URL and extra text, all readable only through getters.
 */
package com.telralia.library.dto;

/**
 * Describe:获取订单号返回数据bean
 *
 */
public class OrderResponse extends BaseResponse {
    public Data data;

    public class Data {
        private byte o_type;
        private String o_content;
        private String order_id;
        private String callback_url;

        public byte getO_type() {
            return o_type;
        }

        public String getO_content() {
            return o_content;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getCallback_url() {
            return callback_url;
        }

        public String getExt() {
            return ext;
        }

        private String ext;

        @Override
        public String toString() {
            return "Data{" +
                    "o_type=" + o_type +
                    ", o_content='" + o_content + '\'' +
                    ", order_id='" + order_id + '\'' +
                    ", callback_url='" + callback_url + '\'' +
                    ", ext='" + ext + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Only data is printed; code and message are left out of this text, unlike in
        // LoginResponse.
        return "OrderResponse{" +
                "data=" + data +
                '}';
    }
}
