/*
 * Wraps a list of items with title, pic, create_time and http text.
 */
package com.meltadex.entity;

import java.util.List;

public class News_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String pic;
        private String create_time;
        /**
         * The http value is passed on as stored text; nothing here checks its form.
         */
        private String http;

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getHttp() {
            return http;
        }
    }
}
