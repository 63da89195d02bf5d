/*
 * Describes one pay order. The game fills in the product, amount, signature and order fields
 * through Builder, the SDK adds uid, token and extUid through setters, and toMapParams turns the
 * fields that are set into request parameters. unitConvert rewrites the amount in place, so the
 * order of calls matters: converting twice divides by 100 twice, for example 100 becomes 1.00 and
 * then 0.01.
 */
package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

/** One order the game asks the SDK to pay; built with {@link Builder}. */
public class VivoPayInfo {
    private String productName;
    private String productDesc;
    private String orderAmount;
    private String vivoSignature;
    private String appId;
    private String cpOrderNo;
    private String notifyUrl;
    private String extInfo;
    private String extUid;
    private String transNo;
    private String uid;
    private String token;
    /**
     * Holds the extra parameters from appendExtParams; null until the first one is added.
     */
    private Map<String, String> extraMap;
    private String expireTime;
    private String cpAgreementNo;
    private String accessOpenid;
    private boolean withHoldPay;
    private boolean pushBySdk;

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getAppId() {
        return appId;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getExtUid() {
        return extUid;
    }

    public String getTransNo() {
        return transNo;
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    public String getCpAgreementNo() {
        return cpAgreementNo;
    }

    public String getAccessOpenid() {
        return accessOpenid;
    }

    /** The key under which the pay's callback waits for its result: the game's order number. */
    public String getCallbackKey() {
        // Null when the game set no order number.
        return cpOrderNo;
    }

    /** Whether the order names a second account (the player's own id in the game). */
    public boolean hasSecondNum() {
        // An extUid made only of spaces counts as present; only null or empty gives false.
        return extUid != null && !extUid.isEmpty();
    }

    public boolean isWithHoldPay() {
        return withHoldPay;
    }

    public void setWithHoldPay(boolean withHoldPay) {
        this.withHoldPay = withHoldPay;
    }

    public void setPushBySdk(boolean pushBySdk) {
        this.pushBySdk = pushBySdk;
    }

    /** Turns the amount from fen into yuan (two decimals), as older game-centre apps read it. */
    public void unitConvert() {
        try {
            // Examples: 100 becomes 1.00, 12345 becomes 123.45 and 5 becomes 0.05. A null amount,
            // text that is not a number, or an amount such as 150.5, whose result 1.505 would need
            // rounding at setScale, throws, and the amount is left unchanged.
            orderAmount = new java.math.BigDecimal(orderAmount).movePointLeft(2).setScale(2).toPlainString();
        } catch (Exception e) {
            // not a number: left as it is
        }
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setExtUid(String extUid) {
        this.extUid = extUid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** The order as the request parameters of the pay page; fields not set are left out. */
    public Map<String, String> toMapParams() {
        // withHoldPay and accessOpenid are not written here; only non-null values enter the map,
        // through put.
        Map<String, String> params = new HashMap<>();
        put(params, "productName", productName);
        put(params, "productDesc", productDesc);
        put(params, "orderAmount", orderAmount);
        put(params, "vivoSignature", vivoSignature);
        put(params, "appId", appId);
        // The field cpOrderNo goes out under the key cpOrderNumber.
        put(params, "cpOrderNumber", cpOrderNo);
        put(params, "notifyUrl", notifyUrl);
        put(params, "extInfo", extInfo);
        put(params, "extUid", extUid);
        put(params, "transNo", transNo);
        put(params, "uid", uid);
        put(params, "token", token);
        put(params, "expireTime", expireTime);
        put(params, "cpAgreementNo", cpAgreementNo);
        // pushBySdk is sent as 1 when true and left out when false.
        put(params, "pushBySdk", pushBySdk ? "1" : null);
        // Extra parameters go in last, so one named like a field, such as appId, replaces that
        // field's value.
        if (extraMap != null) {
            params.putAll(extraMap);
        }
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    @Override
    public String toString() {
        // Builds a new map on each call, so the text lists keys in HashMap order.
        return "VivoPayInfo" + toMapParams();
    }

    public static class Builder {
        /**
         * Each setter writes into this one instance and build returns it, so a Builder used again
         * after build changes the order already built.
         */
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setProductName(String productName) {
            info.productName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            info.productDesc = productDesc;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            info.orderAmount = orderAmount;
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            info.vivoSignature = vivoSignature;
            return this;
        }

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            info.cpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            info.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            info.extInfo = extInfo;
            return this;
        }

        public Builder setExtUid(String extUid) {
            info.extUid = extUid;
            return this;
        }

        public Builder setExpireTime(String expireTime) {
            info.expireTime = expireTime;
            return this;
        }

        /** Adds a parameter the pay page passes on as it is. */
        public Builder appendExtParams(String key, String value) {
            // The map is created on first use; a repeated key keeps the last value.
            if (info.extraMap == null) {
                info.extraMap = new HashMap<>();
            }
            info.extraMap.put(key, value);
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
