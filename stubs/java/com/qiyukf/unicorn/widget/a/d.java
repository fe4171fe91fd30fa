// Stand-in for the Qiyu SDK's feedback dialog: a text box; cancel calls a(), submit calls a(text).
package com.qiyukf.unicorn.widget.a;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Cancel reaches listener.a() via the cancel listener; submit dismisses, then sends the text to
 * listener.a(text); set a(listener) before showing.
 */
public class d extends Dialog {
    public final EditText text;
    public final Button cancel;
    public final Button submit;
    private a listener;

    public d(Context context) {
        super(context);
        text = new EditText(context);
        cancel = new Button(context);
        submit = new Button(context);
        cancel.setText(android.R.string.cancel);
        submit.setText(android.R.string.ok);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(text);
        root.addView(cancel);
        root.addView(submit);
        setContentView(root);
        setOnCancelListener(x -> listener.a());
        cancel.setOnClickListener(v -> cancel());
        submit.setOnClickListener(v -> {
            dismiss();
            listener.a(text.getText().toString());
        });
    }

    public d a(String content, String hint) {
        text.setText(content);
        text.setHint(hint);
        return this;
    }

    public d a(a listener) {
        this.listener = listener;
        return this;
    }

    public interface a {
        void a();

        void a(String content);
    }
}
