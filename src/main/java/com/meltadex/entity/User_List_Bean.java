/*
 * Read-only holder for a list of records, each with a trader id, a name, a price, a balance and a
 * validity date, all kept as strings.
 */
package com.meltadex.entity;

import java.util.List;

public class User_List_Bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String trader_id;
        private String long_name;
        private String price;
        private String balance;
        /**
         * valid_date is an unparsed string, so parse it before comparing dates.
         */
        private String valid_date;

        public String getTrader_id() {
            return trader_id;
        }

        public String getLong_name() {
            return long_name;
        }

        public String getPrice() {
            return price;
        }

        public String getBalance() {
            return balance;
        }

        public String getValid_date() {
            return valid_date;
        }
    }
}
