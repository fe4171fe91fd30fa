// Stand-in for the Qiyu SDK's visitor info: data is a JSON array of {key, value} items.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String data;
}
