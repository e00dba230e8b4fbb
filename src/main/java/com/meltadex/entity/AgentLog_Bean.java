/*
 * Holds a list of records, each with title, order, price and create_time text, exposed only
 * through getters with no setters or constructor.
 */
package com.meltadex.entity;

import java.util.List;

public class AgentLog_Bean {
    /**
     * Starts null until filled; getData returns this same list object, so a caller that changes it
     * changes the bean.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String order;
        private String price;
        private String create_time;

        public String getTitle() {
            return title;
        }

        public String getOrder() {
            return order;
        }

        public String getPrice() {
            return price;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
