/*
 * Order data parsed for the ORDER customer-service entry; getOrderId reads the id from the nested
 * transaction object, which must be present.
 */
package com.solmera.app.weexextend.mode.bean;

/**
 * 订单信息
 */
public class OrderInfo {
    public String remark;
    public Transaction transaction;

    public String getOrderId() {
        return transaction.orderId;
    }

    private class Transaction {
        public String orderId;
    }
}
