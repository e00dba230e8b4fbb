/*
 * Read-only holder for a coded response with a list of goods, each with an id, a name, picture
 * strings, a price and two type strings.
 */
package com.meltadex.entity;

import java.util.List;

public class TJGoodsBean {
    /**
     * code is an int, so it reads 0 when the field is absent, not null.
     */
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String goods_name;
        /**
         * Can be null or empty, so check it before taking the first picture.
         */
        private List<String> goods_pic;
        private String goods_price;
        private String type;
        private String type_cash;

        public String getId() {
            return id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public List<String> getGoods_pic() {
            return goods_pic;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getType() {
            return type;
        }

        public String getType_cash() {
            return type_cash;
        }
    }
}
