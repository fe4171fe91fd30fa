// Stand-in for the Qiyu SDK's robot answer item: shows b() and d()'s items in a_3; a tap on an item calls a(item).
package com.qiyukf.unicorn.ui.b;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * getView builds a_3 on its first call, then rebinds every message: b() sets the text, and each
 * d() item gets a TextView filled by a(view, item), tapped to a(item).
 */
public abstract class a_2 {
    protected Context context;
    protected IMMessage message;
    protected LinearLayout a_3;
    private MsgAdapter adapter;
    private TextView text;
    private LinearLayout items;

    public final View getView(MsgAdapter adapter, IMMessage message) {
        if (a_3 == null) {
            this.adapter = adapter;
            context = adapter.context;
            a_3 = new LinearLayout(context);
            a_3.setOrientation(LinearLayout.VERTICAL);
            inflateContentView();
        }
        this.message = message;
        bindContentView();
        return a_3;
    }

    protected void inflateContentView() {
        text = new TextView(context);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        a_3.addView(text);
        a_3.addView(items);
    }

    protected void bindContentView() {
        text.setText(b());
        items.removeAllViews();
        List<?> list = d();
        if (list != null) {
            for (Object item : list) {
                TextView view = new TextView(context);
                a(view, item);
                view.setOnClickListener(v -> a(item));
                items.addView(view);
            }
        }
    }

    public MsgAdapter getAdapter() {
        return adapter;
    }

    protected abstract String b();

    protected abstract String c();

    protected abstract List<?> d();

    protected abstract boolean e();

    protected abstract boolean f();

    protected abstract void a(TextView textView, Object item);

    protected abstract void a(Object item);
}
