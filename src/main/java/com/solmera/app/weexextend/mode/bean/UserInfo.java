/*
 * Plain user profile fields parsed from the JavaScript user string and handed to QiyuManager when
 * customer service starts.
 */
package com.solmera.app.weexextend.mode.bean;

/**
 * 用户信息
 */
public class UserInfo {
    public String sex;
    public String avatar;
    public String nickName;
    public String province;
    public String city;
    public String birthday;
    public String mobile;
    public String email;
}
