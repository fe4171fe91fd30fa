// Stand-in for the Qiyu SDK's consult source: where the visitor comes from, with a product card.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public String sourceUri;
    public String sourceTitle;
    public String custom;
    public ProductDetail productDetail;

    public ConsultSource(String sourceUri, String sourceTitle, String custom) {
        this.sourceUri = sourceUri;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
