/*
 * Flat Serializable record of one goods item; every value is read through a getter, with numeric
 * istmall and xiaoliang alongside text fields.
 */
package com.meltadex.entity;

import java.io.Serializable;

public class AllGoodsBean implements Serializable {
    private String id;
    private String d_title;
    private String pic;
    private String yuanjia;
    private String quan_jine;
    /**
     * Primitive field: when it is not filled it reads 0, the same as an explicit 0.
     */
    private int istmall;
    private double xiaoliang;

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

    public int getIstmall() {
        return istmall;
    }

    public double getXiaoliang() {
        return xiaoliang;
    }
}
