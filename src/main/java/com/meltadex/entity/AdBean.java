package com.meltadex.entity;

import java.io.Serializable;

/** A banner (content = image url, link = target url) or a help entry (title, content); cached on the SD card. */
public class AdBean implements Serializable {
    public String title;
    public String content;
    public String link;
}
