package com.vivo.ad.model;

/**
 * The style of the pop-up that asks a user to stay on a reward ad.
 */
public class RetentionPopWinStyleConfig implements java.io.Serializable {
    private String awardHintPrefix;
    private int storeCallbackFailSecAward;
    private int triggeringBehavior;

    public String getAwardHintPrefix() {
        return awardHintPrefix;
    }

    public void setAwardHintPrefix(String awardHintPrefix) {
        this.awardHintPrefix = awardHintPrefix;
    }

    public int getStoreCallbackFailSecAward() {
        return storeCallbackFailSecAward;
    }

    public int getTriggeringBehavior() {
        return triggeringBehavior;
    }

    public void setTriggeringBehavior(int triggeringBehavior) {
        this.triggeringBehavior = triggeringBehavior;
    }

}
