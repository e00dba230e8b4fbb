/*
 * Read-only holder for a list of records, each with an order number, a price and a creation time,
 * all kept as strings.
 */
package com.meltadex.entity;

import java.util.List;

public class SJ_InComeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String order_sn;
        /**
         * The price stays a string, so callers must parse it before any arithmetic.
         */
        private String price;
        private String create_time;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getPrice() {
            return price;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
