/*
 * Holds a list of DataBean entries, each describing one item by id, nick_name, logo, a list of pic
 * strings, description, openingTime, distance, hot and a coupon_id/coupon_title pair. Every value
 * is read through a getter, with no setters or constructor.
 */
package com.meltadex.entity;

import java.util.List;

public class AllNearSjBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String nick_name;
        private String logo;
        /**
         * Starts null, so an unfilled value is null rather than an empty list; check it before
         * iterating.
         */
        private List<String> pic;
        private String description;
        private String openingTime;
        /**
         * Text, not a number: comparing as strings puts "10" before "9", so parse before sorting
         * by distance.
         */
        private String distance;
        private String hot;
        private String coupon_id;
        private String coupon_title;

        public String getId() {
            return id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getLogo() {
            return logo;
        }

        public List<String> getPic() {
            return pic;
        }

        public String getDescription() {
            return description;
        }

        public String getOpeningTime() {
            return openingTime;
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
    }
}
