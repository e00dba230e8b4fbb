/*
 * Read-only holder for a coded response with a message and a data object that holds one text field
 * and a list of time/context entries.
 */
package com.meltadex.entity;

import java.util.List;

public class WuLiuBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String express;
        /**
         * info can be null when the response leaves it out, so check it before iterating.
         */
        private List<InfoBean> info;

        public String getExpress() {
            return express;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public static class InfoBean {
            private String time;
            /**
             * context is a plain string field, unrelated to Android's Context class.
             */
            private String context;

            public String getTime() {
                return time;
            }

            public String getContext() {
                return context;
            }
        }
    }
}
