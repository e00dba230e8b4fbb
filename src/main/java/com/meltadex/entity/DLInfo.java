/*
 * Wraps a single DataBean with pid, phone, province, city, address, ckey and create_time, all
 * strings. Here data is one object, not a list, so callers read getData() directly and must check
 * it for null.
 */
package com.meltadex.entity;

public class DLInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pid;
        private String phone;
        private String province;
        private String city;
        private String address;
        private String ckey;
        private String create_time;

        public String getPid() {
            return pid;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        public String getCkey() {
            return ckey;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
