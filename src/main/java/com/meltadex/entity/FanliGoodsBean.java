/*
 * Holds an int code, a msg and a list of goods entries; only the entry class is Serializable, so
 * one entry can be serialized but the wrapper cannot. Each entry has trader_id, name and title, a
 * goods_pic list, goods_price, sales_num, type fields and coupon_bl.
 */
package com.meltadex.entity;

import java.io.Serializable;
import java.util.List;

public class FanliGoodsBean {
    /**
     * Defaults to 0 when not filled, so a missing code reads the same as 0.
     */
    private int code;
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

    public static class DataBean implements Serializable {
        private String id;
        private String trader_id;
        private String goods_name;
        private String goods_title;
        /**
         * This is a List reference, so when an entry is serialized the list object's class must
         * also be serializable or writing fails with NotSerializableException.
         */
        private List<String> goods_pic;
        private String goods_price;
        private String sales_num;
        private String type;
        private String type_cash;
        private String type_price;
        private String coupon_bl;

        public String getId() {
            return id;
        }

        public String getTrader_id() {
            return trader_id;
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

        public String getType() {
            return type;
        }

        public String getType_cash() {
            return type_cash;
        }

        public String getType_price() {
            return type_price;
        }

        public String getCoupon_bl() {
            return coupon_bl;
        }
    }
}
