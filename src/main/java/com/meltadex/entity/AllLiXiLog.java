/*
 * Wraps a list of LiXitLog entries, each a title, price and create_time held as text.
 */
package com.meltadex.entity;

import java.util.List;

public class AllLiXiLog {
    private List<LiXitLog> data;

    public List<LiXitLog> getData() {
        return data;
    }

    public static class LiXitLog {
        private String title;
        /**
         * Kept as text, so any sum or comparison needs the caller to parse it first.
         */
        private String price;
        private String create_time;

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
