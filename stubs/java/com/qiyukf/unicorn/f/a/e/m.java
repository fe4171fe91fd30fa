// Stand-in for the Qiyu SDK's robot evaluation request: the answer's uuid and the value chosen.
package com.qiyukf.unicorn.f.a.e;

public class m {
    public String uuid;
    public int value;

    public void a(String uuid) {
        this.uuid = uuid;
    }

    public void a(int value) {
        this.value = value;
    }
}
