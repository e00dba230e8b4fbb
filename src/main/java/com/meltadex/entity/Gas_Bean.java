/*
 * Wraps a list of station entries with gasId, gasname, gasaddress, gassmalllogo, distance and
 * oilvipprice, all text read through getters.
 */
package com.meltadex.entity;

import java.util.List;

public class Gas_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String gasId;
        private String gasname;
        private String gasaddress;
        private String gassmalllogo;
        /**
         * distance and oilvipprice are text; sorting them as strings puts "10" before "9", so
         * parse before ordering.
         */
        private String distance;
        private String oilvipprice;

        public String getGasId() {
            return gasId;
        }

        public String getGasname() {
            return gasname;
        }

        public String getGasaddress() {
            return gasaddress;
        }

        public String getGassmalllogo() {
            return gassmalllogo;
        }

        public String getDistance() {
            return distance;
        }

        public String getOilvipprice() {
            return oilvipprice;
        }
    }
}
