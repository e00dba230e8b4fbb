/*
 * Holds an int code and a list of category entries, each with id, cate_name and cate_icon text.
 * Both the wrapper and its entries are Serializable, so the whole object can be written as long as
 * the List's own class is serializable too.
 */
package com.meltadex.entity;

import java.io.Serializable;
import java.util.List;

public class FanLiMeuaBean implements Serializable {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String cate_name;
        private String cate_icon;

        public String getId() {
            return id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getCate_icon() {
            return cate_icon;
        }
    }
}
