/*
 * Flat Serializable goods record holding only text values, including xiaoliang, each read through
 * a getter.
 */
package com.meltadex.entity;

import java.io.Serializable;

public class DDQiangBean implements Serializable {
    private String id;
    private String d_title;
    private String pic;
    private String yuanjia;
    private String quan_jine;
    /**
     * Unlike the double xiaoliang in AllGoodsBean, this one is a String, so the two records can't
     * be swapped without conversion.
     */
    private String xiaoliang;

    public String getId() {
        return id;
    }

    public String getD_title() {
        return d_title;
    }

    public String getPic() {
        return pic;
    }

    public String getYuanjia() {
        return yuanjia;
    }

    public String getQuan_jine() {
        return quan_jine;
    }

    public String getXiaoliang() {
        return xiaoliang;
    }
}
