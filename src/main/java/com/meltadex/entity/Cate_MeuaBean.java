/*
 * Wraps a list of id/name pairs; unlike the sibling beans, its entries have setters, so code can
 * build or edit them after creation.
 */
package com.meltadex.entity;

import java.util.List;

public class Cate_MeuaBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
