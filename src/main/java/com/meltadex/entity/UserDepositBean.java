/*
 * Read-only wrapper whose data object holds three strings and one int account value.
 */
package com.meltadex.entity;

public class UserDepositBean {
    private DepositData data;

    public DepositData getData() {
        return data;
    }

    public static class DepositData {
        private String a_type;
        private String a_account;
        private String k_interest;
        /**
         * Unlike the other fields, account is an int, so a missing value reads as 0 rather than
         * null.
         */
        private int account;

        public String getA_type() {
            return a_type;
        }

        public String getA_account() {
            return a_account;
        }

        public String getK_interest() {
            return k_interest;
        }

        public int getAccount() {
            return account;
        }
    }
}
