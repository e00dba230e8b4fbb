/*
 * Wraps a list of entries carrying id, title and price as text, read through getters with no way
 * to set them from code.
 */
package com.meltadex.entity;

import java.util.List;

public class Agent_Page_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String price;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }
    }
}
