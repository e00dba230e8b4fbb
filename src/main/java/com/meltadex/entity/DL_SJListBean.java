/*
 * Holds a list of DataBean entries, each with id and pid, login_name, phone, cate_name,
 * commission, a cms_appid/cms_appkey pair and adate. Only the entry class is Serializable, so
 * single entries can be serialized while the wrapper cannot.
 */
package com.meltadex.entity;

import java.io.Serializable;
import java.util.List;

public class DL_SJListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String pid;
        private String login_name;
        private String phone;
        private String cate_name;
        /**
         * Text value; any calculation with it needs parsing first.
         */
        private String commission;
        private String cms_appid;
        private String cms_appkey;
        private String adate;

        public String getId() {
            return id;
        }

        public String getPid() {
            return pid;
        }

        public String getLogin_name() {
            return login_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getCommission() {
            return commission;
        }

        public String getCms_appid() {
            return cms_appid;
        }

        public String getCms_appkey() {
            return cms_appkey;
        }

        public String getAdate() {
            return adate;
        }
    }
}
