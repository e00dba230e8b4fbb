/*
 * Holds a list of DataBean records, each with contact fields (realname, realphone, mobile),
 * location fields (shenfen, shiqu, quxian, address, lat, lnt), num, tips, status, createtime and a
 * nested CateBean carrying a name. The wrapper itself is not Serializable, but each DataBean and
 * its CateBean are, so single entries can be serialized on their own.
 */
package com.meltadex.entity;

import java.io.Serializable;
import java.util.List;

public class Clothes_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Java serialization needs every non-transient field to be serializable; Strings are, and
     * CateBean implements Serializable too, which lets a DataBean with a non-null cate be written
     * without a NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String order;
        private String realname;
        private String realphone;
        private String mobile;
        private String shenfen;
        private String shiqu;
        private String quxian;
        private String address;
        /**
         * Coordinates arrive as text and must be parsed before any distance math.
         */
        private String lat;
        private String lnt;
        private String num;
        private String tips;
        private String status;
        private String createtime;
        private CateBean cate;

        public String getId() {
            return id;
        }

        public String getOrder() {
            return order;
        }

        public String getRealname() {
            return realname;
        }

        public String getRealphone() {
            return realphone;
        }

        public String getMobile() {
            return mobile;
        }

        public String getShenfen() {
            return shenfen;
        }

        public String getShiqu() {
            return shiqu;
        }

        public String getQuxian() {
            return quxian;
        }

        public String getAddress() {
            return address;
        }

        public String getLat() {
            return lat;
        }

        public String getLnt() {
            return lnt;
        }

        public String getNum() {
            return num;
        }

        public String getTips() {
            return tips;
        }

        public String getStatus() {
            return status;
        }

        public String getCreatetime() {
            return createtime;
        }

        public CateBean getCate() {
            return cate;
        }

        public static class CateBean implements Serializable {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
