// Stand-in for the Qiyu SDK's robot answer attachment: answer, items and the evaluation state.
package com.qiyukf.unicorn.f.a.d;

import android.content.Context;

import com.qiyukf.unicorn.e.f;

import java.util.List;

/**
 * Getters return public fields and each a(...) stores one; b(Context) ignores its context and
 * returns hint.
 */
public class k {
    public String text;
    public String question;
    public List<f> items;
    public boolean b;
    public int value;
    public String content;
    public String hint;
    public int session;
    public boolean collect;

    public String a() {
        return text;
    }

    public void a(int value) {
        this.value = value;
    }

    public void a(String content) {
        this.content = content;
    }

    public boolean b() {
        return b;
    }

    public String b(Context context) {
        return hint;
    }

    public String c() {
        return question;
    }

    public List<f> d() {
        return items;
    }

    public int e() {
        return value;
    }

    public String f() {
        return content;
    }

    public int g() {
        return session;
    }

    public boolean h() {
        return collect;
    }
}
