/*
 * Wraps a list of records holding order, price, bance and create_time as text, each read through
 * its own getter.
 */
package com.meltadex.entity;

import java.util.List;

public class Award_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String order;
        /**
         * price and bance are both text; no relation between them is enforced here.
         */
        private String price;
        private String bance;
        private String create_time;

        public String getOrder() {
            return order;
        }

        public String getPrice() {
            return price;
        }

        public String getBance() {
            return bance;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
