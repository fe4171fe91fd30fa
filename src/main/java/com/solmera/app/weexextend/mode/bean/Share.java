/*
 * Share content parsed from JavaScript; the text field starts as a single space instead of null.
 */
package com.solmera.app.weexextend.mode.bean;

public class Share {
    public String title;
    public String text = " ";
    public String imageURL;
    public String url;
}
