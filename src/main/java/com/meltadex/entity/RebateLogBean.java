/*
 * Holds an int code, a msg and a list of entries, each describing one record by id, order_sn,
 * goods_id with name and title, a goods_pic list, type, type_cash, type_price, status,
 * tracking_number and create_time. None of these classes is Serializable, so unlike
 * FanliGoodsBean's entries they can't go through Java serialization.
 */
package com.meltadex.entity;

import java.util.List;

public class RebateLogBean {
    private int code;
    /**
     * msg is kept alongside code; nothing here ties a message to a given code value.
     */
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String order_sn;
        private String goods_id;
        private String goods_name;
        private String goods_title;
        /**
         * Starts null, so an entry without pictures gives null, not an empty list.
         */
        private List<String> goods_pic;
        private String type;
        private String type_cash;
        private String type_price;
        private String status;
        private String tracking_number;
        private String create_time;

        public String getId() {
            return id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public List<String> getGoods_pic() {
            return goods_pic;
        }

        public String getType() {
            return type;
        }

        public String getType_cash() {
            return type_cash;
        }

        public String getType_price() {
            return type_price;
        }

        public String getStatus() {
            return status;
        }

        public String getTracking_number() {
            return tracking_number;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
