/*
 * Weex module that opens or closes customer service through QiyuManager. start parses the user
 * string into UserInfo, then chooses how to parse the parameter string according to customerFrom.
 * DEFAULT, ORDER and PRODUCT each parse their own bean and build a product-detail card, which is
 * passed along with the user. stop closes the session.
 */
package com.solmera.app.weexextend.module;

import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.solmera.app.weexextend.constants.Constant;
import com.solmera.app.weexextend.mode.bean.CustomerService;
import com.solmera.app.weexextend.mode.bean.OrderInfo;
import com.solmera.app.weexextend.mode.bean.ProductDetail;
import com.solmera.app.weexextend.mode.bean.UserInfo;
import com.solmera.app.weexextend.sdk.qiyu.QiyuManager;
import com.solmera.app.weexextend.util.ParseUtil;

public class CustomerServiceModule extends WXModule {

    /**
     * @param customerFrom     客服在哪个页面使用的
     * @param userInfoStr      用户信息
     * @param customerParamStr 客服需要的参数
     */
    @JSMethod
    public void start(String customerFrom, String userInfoStr, String customerParamStr) {
        Log.d("CustomerServiceModule", "start: ");
        UserInfo userInfo = ParseUtil.parseObject(userInfoStr, UserInfo.class);
        // A null or unrecognised customerFrom, or a parameter string that parses to null, opens
        // nothing.
        if (customerFrom != null) {
            switch (customerFrom) {
                case Constant.CustomerServiceType.DEFAULT:
                    CustomerService customerService = ParseUtil.parseObject(customerParamStr, CustomerService.class);
                    if (customerService != null) {
                        QiyuManager.startCustomerService(userInfo, QiyuManager.getProductDetail(customerService.title,
                                "", "", ""));
                    }
                    break;
                case Constant.CustomerServiceType.ORDER:
                    OrderInfo orderInfo = ParseUtil.parseObject(customerParamStr, OrderInfo.class);
                    if (orderInfo != null) {
                        // String concatenation turns a missing remark into "买家留言:null"; the order
                        // id goes in the fourth argument as "订单ID:" followed by the id.
                        String leave = "买家留言:" + orderInfo.remark;
                        QiyuManager.startCustomerService(userInfo, QiyuManager.getProductDetail("订单详情信息",
                                "", leave, "订单ID:" + orderInfo.getOrderId()));
                    }
                    break;
                case Constant.CustomerServiceType.PRODUCT:
                    ProductDetail detail = ParseUtil.parseObject(customerParamStr, ProductDetail.class);
                    // Passes the first product picture, or an empty string when there is none,
                    // along with the name and "商品ID:" followed by the id.
                    if (detail != null) {
                        QiyuManager.startCustomerService(userInfo, QiyuManager.getProductDetail("商品详情信息",
                                detail.getPicture(), detail.name, "商品ID:" + detail.productId));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @JSMethod
    public void stop(){
        Log.d("CustomerServiceModule", "stop: ");
        QiyuManager.stopCustomerService();
    }
}
