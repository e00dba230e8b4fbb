/*
 * Wraps a list of price and create_time pairs, both held as text and read through getters.
 */
package com.meltadex.entity;

import java.util.List;

public class DL_Recharge_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String price;
        private String create_time;

        public String getPrice() {
            return price;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
