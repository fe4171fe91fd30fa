/*
 * Holds payment fields as public strings with getters for WeChat's pay request or an Alipay order
 * string. fastjson maps the JSON key package onto packageValue, because package is a Java keyword
 * and cannot be a field name.
 */
package com.solmera.app.weexextend.mode.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 支付参数: WeChat's pay request fields, or Alipay's order string
 */
public class PayParam {
    public String appid;
    public String partnerid;
    public String noncestr;
    /**
     * Without this name mapping, the package value in incoming JSON would be left null.
     */
    @JSONField(name = "package")
    public String packageValue;
    public String prepayid;
    public String timestamp;
    public String sign;
    public String alipayOrderString;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getAlipayOrderString() {
        return alipayOrderString;
    }
}
