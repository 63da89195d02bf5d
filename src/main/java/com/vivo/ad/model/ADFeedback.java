package com.vivo.ad.model;

/**
 * One feedback reason that an ad offers (a reason may hold sub-reasons).
 */
public class ADFeedback implements java.io.Serializable {
    private int id;
    private String name;
    private String desc;
    private java.util.List<ADFeedback> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public java.util.List<ADFeedback> getChildren() {
        return children;
    }

}
