/*
 * Read-only list of name/phone pairs. When the code is 1, DialerFragment maps the getUserFriend
 * reply into it and hands getData to its friend adapter.
 */
package com.meltadex.entity;

import java.util.List;

public class getFriend_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String phone;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
