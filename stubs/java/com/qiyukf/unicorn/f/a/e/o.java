// Stand-in for the Qiyu SDK's robot question message: the item's id and text, the answer's uuid.
package com.qiyukf.unicorn.f.a.e;

public class o {
    public long id;
    public String text;
    public String uuid;

    public void a(long id) {
        this.id = id;
    }

    public void b(String text) {
        this.text = text;
    }

    public void a(String uuid) {
        this.uuid = uuid;
    }
}
