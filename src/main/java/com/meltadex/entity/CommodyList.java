/*
 * The outer class has no members and only groups Data, a goods entry whose values, including
 * isTmall and the prices, are all text read through getters.
 */
package com.meltadex.entity;

public class CommodyList {
    public static class Data {
        private String id;
        private String d_title;
        private String pic;
        /**
         * Text, not boolean, so callers must compare against the exact string the data carries.
         */
        private String isTmall;
        private String org_Price;
        private String quan_price;
        private String sales_num;

        public String getId() {
            return id;
        }

        public String getD_title() {
            return d_title;
        }

        public String getPic() {
            return pic;
        }

        public String getIsTmall() {
            return isTmall;
        }

        public String getOrg_Price() {
            return org_Price;
        }

        public String getQuan_price() {
            return quan_price;
        }

        public String getSales_num() {
            return sales_num;
        }
    }
}
