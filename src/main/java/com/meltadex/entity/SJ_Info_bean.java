/*
 * Read-only holder for one profile record in data: text details, a picture list, location fields
 * and a coupon id with its title. There are no setters, so the fields can only be filled by
 * reflection, and any field left out reads as null.
 */
package com.meltadex.entity;

import java.util.ArrayList;

public class SJ_Info_bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nick_name;
        private String logo;
        /**
         * Declared as ArrayList rather than List, so whatever fills it must build that concrete
         * type.
         */
        private ArrayList<String> pic;
        private String description;
        private String openingTime;
        private String servicePhone;
        private String province;
        private String city;
        private String address;
        /**
         * lat and lnt are strings and can be null, so parse them before any arithmetic.
         */
        private String lat;
        private String lnt;
        /**
         * distance arrives as ready-made text, and nothing here derives it from lat and lnt.
         */
        private String distance;
        private String hot;
        /**
         * coupon_id and coupon_title are separate fields, and nothing ties them together, so
         * either can be null on its own.
         */
        private String coupon_id;
        private String coupon_title;
        private String dh_sm;
        private String dh_ts;

        public String getNick_name() {
            return nick_name;
        }

        public String getLogo() {
            return logo;
        }

        /**
         * Returns the stored list itself, not a copy, so a caller's changes show up in this bean.
         */
        public ArrayList<String> getPic() {
            return pic;
        }

        public String getDescription() {
            return description;
        }

        public String getOpeningTime() {
            return openingTime;
        }

        public String getServicePhone() {
            return servicePhone;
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

        public String getLat() {
            return lat;
        }

        public String getLnt() {
            return lnt;
        }

        public String getDistance() {
            return distance;
        }

        public String getHot() {
            return hot;
        }

        public String getCoupon_id() {
            return coupon_id;
        }

        public String getCoupon_title() {
            return coupon_title;
        }

        public String getDh_sm() {
            return dh_sm;
        }

        public String getDh_ts() {
            return dh_ts;
        }
    }
}
