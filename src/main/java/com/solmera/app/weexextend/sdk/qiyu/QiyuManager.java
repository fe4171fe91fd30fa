/*
 * Wraps the Qiyu customer-service SDK. getProductDetail builds a product card.
 * startCustomerService optionally sends the visitor's profile, then opens the service screen with
 * that card. stopCustomerService logs the visitor out of the SDK.
 */
package com.solmera.app.weexextend.sdk.qiyu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.solmera.app.WXApplication;
import com.solmera.app.weexextend.mode.bean.UserInfo;

/**
 * Customer service through the Qiyu SDK.
 */
public class QiyuManager {

    public static ProductDetail getProductDetail(String title, String picture, String desc, String note) {
        return new ProductDetail.Builder()
                .setTitle(title)
                .setPicture(picture)
                .setDesc(desc)
                .setNote(note)
                .create();
    }

    /**
     * Opens a session with the product card; a null userInfo opens it without the visitor's info.
     */
    public static void startCustomerService(UserInfo userInfo, ProductDetail productDetail) {
        if (userInfo != null) {
            // The profile goes to the SDK as a JSON array string of key/value objects, one per
            // field in this fixed order. For example, the first entry pairs "real_name" with
            // nickName's value.
            JSONArray data = new JSONArray();
            addUserData(data, "real_name", userInfo.nickName);
            addUserData(data, "mobile_phone", userInfo.mobile);
            addUserData(data, "email", userInfo.email);
            addUserData(data, "avatar", userInfo.avatar);
            addUserData(data, "sex", userInfo.sex);
            addUserData(data, "province", userInfo.province);
            addUserData(data, "city", userInfo.city);
            addUserData(data, "birthday", userInfo.birthday);
            YSFUserInfo ysfUserInfo = new YSFUserInfo();
            ysfUserInfo.data = data.toJSONString();
            Unicorn.setUserInfo(ysfUserInfo);
        }
        // productDetail.getTitle is called without a check, so productDetail must be non-null; its
        // title also names the consult source.
        ConsultSource source = new ConsultSource(null, productDetail.getTitle(), null);
        source.productDetail = productDetail;
        // Opens the session from the application context, with "客服" as the screen title.
        Unicorn.openServiceActivity(WXApplication.getInstance(), "客服", source);
    }

    public static void stopCustomerService() {
        Unicorn.logout();
    }

    /**
     * Adds one {"key": key, "value": value} object to the array.
     */
    private static void addUserData(JSONArray data, String key, String value) {
        JSONObject item = new JSONObject();
        item.put("key", key);
        item.put("value", value);
        data.add(item);
    }
}
