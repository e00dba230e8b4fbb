/*
 * The outer class is empty and only groups CouponData, whose eight values are all strings exposed
 * through getters with no setters or constructor.
 */
package com.meltadex.entity;

public class CouponsBean {
    public static class CouponData {
        private String gname;
        private String gicon;
        /**
         * Price values are text, so any difference between gprice and gquanprice must be computed
         * by parsing; nothing here keeps them consistent.
         */
        private String gprice;
        private String gquanprice;
        private String quanprice;
        private String ye;
        private String yedh;
        private String create_time;

        public String getGname() {
            return gname;
        }

        public String getGicon() {
            return gicon;
        }

        public String getGprice() {
            return gprice;
        }

        public String getGquanprice() {
            return gquanprice;
        }

        public String getQuanprice() {
            return quanprice;
        }

        public String getYe() {
            return ye;
        }

        public String getYedh() {
            return yedh;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
