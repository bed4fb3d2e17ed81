package com.qd.smreader.common;

/**
 * One pay channel offered by a server message.
 */
public class PayItem {
    private final String categoryCode;
    private final String payType;
    private final String defaultAmount;
    /**
     * Index of the chosen amount, -1 for none.
     */
    public int selectedAmountIndex = -1;

    public PayItem(String categoryCode, String payType, String defaultAmount) {
        this.categoryCode = categoryCode;
        this.payType = payType;
        this.defaultAmount = defaultAmount;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getPayType() {
        return payType;
    }

    public String getDefaultAmount() {
        return defaultAmount;
    }
}
