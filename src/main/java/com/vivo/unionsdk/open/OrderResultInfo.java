/*
 * Holds one order's outcome for the game; instances come from the Builder or are copied from a
 * VivoPayInfo.
 */
package com.vivo.unionsdk.open;

/** The result of one order as the SDK hands it back to the game. */
public class OrderResultInfo {
    private String transNo;
    private String cpOrderNumber;
    private String productPrice;
    private int resultCode;

    public String getTransNo() {
        return transNo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public int getResultCode() {
        return resultCode;
    }

    public static OrderResultInfo fromOrderResultInfo(VivoPayInfo info) {
        // Copies transNo, the game's order number and the amount, whether or not unitConvert has
        // run on it; resultCode stays 0.
        return new Builder().transNo(info.getTransNo()).cpOrderNumber(info.getCpOrderNo())
                .productPrice(info.getOrderAmount()).build();
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance and build returns it, so setters called after
         * build change the object already handed out.
         */
        private final OrderResultInfo info = new OrderResultInfo();

        public Builder transNo(String transNo) {
            info.transNo = transNo;
            return this;
        }

        public Builder cpOrderNumber(String cpOrderNumber) {
            info.cpOrderNumber = cpOrderNumber;
            return this;
        }

        public Builder productPrice(String productPrice) {
            info.productPrice = productPrice;
            return this;
        }

        public Builder resultCode(int resultCode) {
            info.resultCode = resultCode;
            return this;
        }

        public OrderResultInfo build() {
            return info;
        }
    }
}
