package com.vivo.ad.model;

/**
 * One feedback reason that an ad offers (a reason may hold sub-reasons).
 */
public class ADFeedback implements java.io.Serializable {
    private String id;
    private String name;
    private String desc;
    private java.util.ArrayList<ADFeedback> children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public java.util.ArrayList<ADFeedback> getChildren() {
        return children;
    }

}
