/*
 * Read-only wrapper whose data object holds two setting strings, is_open and tx_set.
 */
package com.meltadex.entity;

public class SystemSetBean {
    private SettingData data;

    public SettingData getData() {
        return data;
    }

    public static class SettingData {
        /**
         * is_open is a string, not a boolean, so compare its text explicitly.
         */
        private String is_open;
        private String tx_set;

        public String getIs_open() {
            return is_open;
        }

        public String getTx_set() {
            return tx_set;
        }
    }
}
