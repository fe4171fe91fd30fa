// Stand-in for the Qiyu SDK's robot answer item: its id, shown text and answer.
package com.qiyukf.unicorn.e;

public class f {
    public long a;
    public String b;
    public String c;
}
