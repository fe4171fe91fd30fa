/*
 * Parameters for the DEFAULT customer-service entry, parsed from the JavaScript parameter string.
 */
package com.solmera.app.weexextend.mode.bean;

/**
 * 自定义客服
 */
public class CustomerService {
    public String title = "";
}
