package com.meltadex.entity;

/** One white-list friend, sent to the server as JSON {"phone","name"}. */
public class Phone_Bean {
    private String phone;
    private String name;

    public Phone_Bean(String phone, String name) {
        this.phone = phone;
        this.name = name;
    }
}
