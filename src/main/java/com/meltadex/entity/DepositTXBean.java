/*
 * Wraps a list of TXdata records with a_price, a_time, a_type and status, all strings.
 */
package com.meltadex.entity;

import java.util.List;

public class DepositTXBean {
    private List<TXdata> data;

    public List<TXdata> getData() {
        return data;
    }

    public static class TXdata {
        private String a_price;
        private String a_time;
        /**
         * Type and status stay raw text, so callers compare them against the exact values the data
         * uses.
         */
        private String a_type;
        private String status;

        public String getA_price() {
            return a_price;
        }

        public String getA_time() {
            return a_time;
        }

        public String getA_type() {
            return a_type;
        }

        public String getStatus() {
            return status;
        }
    }
}
