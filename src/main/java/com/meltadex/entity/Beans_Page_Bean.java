/*
 * Wraps a list of id/title pairs, both text, with getters only.
 */
package com.meltadex.entity;

import java.util.List;

public class Beans_Page_Bean {
    /**
     * getData hands back this field itself, which is null until populated.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
