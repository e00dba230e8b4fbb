/*
 * Holds an int code and a msg text beside a single DataBean for one goods item. The item holds
 * trader references, name and title, a list of goods_pic strings, price and sales_num, a group of
 * type fields, dh_sm, and an address with lat/lnt. data can be null, so a reader needs to check it
 * before use.
 */
package com.meltadex.entity;

import java.util.List;

public class FanLiGoodsDetaiBean {
    /**
     * Primitive int: when the value is not filled it stays 0, which cannot be told apart from a
     * real 0.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String trader_id;
        private String trader_name;
        private String goods_name;
        private String goods_title;
        /**
         * Null rather than empty when not filled; index 0 exists only if the list has at least one
         * element.
         */
        private List<String> goods_pic;
        private String goods_price;
        private String sales_num;
        private String stage;
        private String type;
        /**
         * type, type_cash, type_price and type_res are independent strings; nothing here ties them
         * to each other.
         */
        private String type_cash;
        private String type_price;
        private String type_res;
        private String dh_sm;
        private String address;
        private String lat;
        private String lnt;

        public String getId() {
            return id;
        }

        public String getTrader_id() {
            return trader_id;
        }

        public String getTrader_name() {
            return trader_name;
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

        public String getGoods_price() {
            return goods_price;
        }

        public String getSales_num() {
            return sales_num;
        }

        public String getStage() {
            return stage;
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

        public String getType_res() {
            return type_res;
        }

        public String getDh_sm() {
            return dh_sm;
        }

        public String getAddress() {
            return address;
        }

        public String getLat() {
            return lat;
        }

        public String getLnt() {
            return lnt;
        }
    }
}
