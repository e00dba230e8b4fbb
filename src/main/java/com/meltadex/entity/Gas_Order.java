/*
 * Wraps a list of order records with order_sn, gasname, oilNo, gunNo, price, status and
 * create_time, each as text.
 */
package com.meltadex.entity;

import java.util.List;

public class Gas_Order {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String order_sn;
        private String gasname;
        private String oilNo;
        /**
         * Here gunNo is a String, while Oil_Detail_Bean's GunNosBean holds it as an int, so
         * matching the two needs a conversion, e.g. "3" against 3.
         */
        private String gunNo;
        private String price;
        private String status;
        private String create_time;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getGasname() {
            return gasname;
        }

        public String getOilNo() {
            return oilNo;
        }

        public String getGunNo() {
            return gunNo;
        }

        public String getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
