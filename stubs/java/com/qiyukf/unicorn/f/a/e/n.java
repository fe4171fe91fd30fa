// Stand-in for the Qiyu SDK's robot evaluation feedback request: the answer's uuid and the text.
package com.qiyukf.unicorn.f.a.e;

public class n {
    public String uuid;
    public String content;

    public void a(String uuid) {
        this.uuid = uuid;
    }

    public void b(String content) {
        this.content = content;
    }
}
