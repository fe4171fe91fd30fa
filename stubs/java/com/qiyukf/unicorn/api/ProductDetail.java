// Stand-in for the Qiyu SDK's product card shown in a customer-service session.
package com.qiyukf.unicorn.api;

public class ProductDetail {
    private String title;
    private String picture;
    private String desc;
    private String note;

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getDesc() {
        return desc;
    }

    public String getNote() {
        return note;
    }

    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder setTitle(String title) {
            detail.title = title;
            return this;
        }

        public Builder setPicture(String picture) {
            detail.picture = picture;
            return this;
        }

        public Builder setDesc(String desc) {
            detail.desc = desc;
            return this;
        }

        public Builder setNote(String note) {
            detail.note = note;
            return this;
        }

        public ProductDetail create() {
            return detail;
        }
    }
}
