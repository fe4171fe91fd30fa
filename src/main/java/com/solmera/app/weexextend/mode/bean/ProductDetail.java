/*
 * Product data parsed for the PRODUCT customer-service entry; getPicture returns the first picture
 * URL, or an empty string when the list is null or empty.
 */
package com.solmera.app.weexextend.mode.bean;

import java.util.List;

/**
 * 商品详情
 */
public class ProductDetail {
    public String productId;
    public String name;
    public List<String> pictures;

    public String getPicture() {
        return pictures != null && pictures.size() > 0 ? pictures.get(0) : "";
    }
}
