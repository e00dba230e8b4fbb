/*
 * Wraps a list of entries with title, price, phone and create_time text, each exposed only by a
 * getter.
 */
package com.meltadex.entity;

import java.util.List;

public class CouponListBean {
    /**
     * Null until filled; returned as-is, so callers see and can change the live list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String price;
        private String phone;
        private String create_time;

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getPhone() {
            return phone;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
