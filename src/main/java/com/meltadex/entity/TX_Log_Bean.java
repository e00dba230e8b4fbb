/*
 * Read-only holder for a list of records, each with a bill, a status and a creation time, all kept
 * as strings.
 */
package com.meltadex.entity;

import java.util.List;

public class TX_Log_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String bill;
        /**
         * status is raw text that display code must map itself.
         */
        private String status;
        private String create_time;

        public String getBill() {
            return bill;
        }

        public String getStatus() {
            return status;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
