package com.qiyukf.unicorn.ui.b;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.nimlib.sdk.msg.MessageBuilder;
import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.msg.MsgStatusEnum;
import com.qiyukf.unicorn.d_2;
import com.qiyukf.unicorn.e.f;
import com.qiyukf.unicorn.f.a.d.k;
import com.qiyukf.unicorn.f.a.e.m;
import com.qiyukf.unicorn.f.a.e.n;
import com.qiyukf.unicorn.f.a.e.o;

import java.util.List;

/**
 * 机器人评价
 */
public class e extends a_2 {

    private View b;
    private View c_4;
    private View d;
    TextView e_4;


    @Override
    protected void inflateContentView() {
        super.inflateContentView();

        b = LayoutInflater.from(context).inflate(R.layout.ysf_message_item_robot_evaluation, a_3, false);
        c_4 = b.findViewById(R.id.ysf_robot_evaluate_useful);
        d = b.findViewById(R.id.ysf_robot_evaluate_useless);
        e_4 = (TextView) b.findViewById(R.id.ysf_robot_evaluation_content);
        a_3.addView(b);
    }

    @Override
    protected void bindContentView() {
        super.bindContentView();

        final k attachment = (k) message.getAttachment();
        // The evaluation block shows only when e() is positive and a(attachment) passes. Otherwise
        // it is hidden, and its click handlers stay as set by an earlier bind.
        if (attachment.e() > 0 && a(attachment)) {
            b.setVisibility(View.VISIBLE);
            // The value 2 selects the useful view and 3 the useless one. Any other positive value
            // shows the block with neither selected.
            c_4.setSelected(attachment.e() == 2);
            d.setSelected(attachment.e() == 3);
            a(attachment.e());

            c_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the choice already selected does nothing, so the same value is
                    // never sent twice. a(attachment) is checked again here because session state
                    // can change after bind.
                    if (!e.this.c_4.isSelected()) {
                        if (e.this.a(attachment)) {
                            submitEvaluation(2);
                        } else {
                            com.qiyukf.basesdk.c.d.g.a(R.string.ysf_robot_evaluate_disable);
                        }
                    }
                }
            });

            d.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!e.this.d.isSelected()) {
                        if (e.this.a(attachment)) {
                            submitEvaluation(3);
                        } else {
                            com.qiyukf.basesdk.c.d.g.a(R.string.ysf_robot_evaluate_disable);
                        }
                    }
                }
            });
        } else {
            b.setVisibility(View.GONE);
        }
    }

    /**
     * The content row shows only for value 3 when attachment.h() is true. In every other case it
     * is hidden and keeps no listener update.
     */
    private void a(int module) {
        final k attachment = (k) message.getAttachment();
        if (module != 3 || !attachment.h()) {
            e_4.setVisibility(View.GONE);
            return;
        }

        e_4.setVisibility(View.VISIBLE);
        e_4.setText(attachment.f());
        // The hint appears only when the text set just above is empty, for example when f() is
        // null or "".
        e_4.setHint(e_4.length() == 0 ? attachment.b(context) : null);

        e_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (e.this.a(attachment)) {
                    showContentDialog();
                } else {
                    com.qiyukf.basesdk.c.d.g.a(R.string.ysf_robot_evaluate_disable);
                }
            }
        });
    }

    /**
     * Both views are reselected before the server answers. A non-200 code only shows a
     * network-error toast, and the views stay as chosen here.
     */
    private void submitEvaluation(final int module) {
        c_4.setSelected(module == 2);
        d.setSelected(module == 3);

        final k attachment = (k) message.getAttachment();
        m msYSF = new m();
        msYSF.a(message.getUuid());
        msYSF.a(module);
        com.qiyukf.unicorn.h.c.a(msYSF, message.getSessionId(), false).setCallback(new RequestCallbackWrapper() {
            @Override
            public void onResult(int code, Object result, Throwable exception) {
                if (code == 200) {
                    // The attachment changes only after code 200. Choosing 2 also clears any
                    // stored content to null.
                    attachment.a(module);
                    if (module == 2) {
                        attachment.a((String) null);
                    }
                    NIMClient.getService(MsgService.class).updateIMMessageStatus(e.this.message, false);

                    // 非“有用”评价时，继续收集评价内容
                    if (module != 2 && e.this.a(attachment)) {
                        if (attachment.h()) {
                            e.this.showContentDialog();
                        } else {
                            n contentYSF = new n();
                            contentYSF.a(e.this.message.getUuid());
                            contentYSF.b("");
                            com.qiyukf.unicorn.h.c.a(contentYSF, e.this.message.getSessionId(), false);
                        }
                    }
                } else {
                    com.qiyukf.basesdk.c.d.g.a(R.string.ysf_network_error);
                }
            }
        });

        // This runs right away rather than in the callback, so the content row follows the new
        // choice even if the request fails.
        a(module);

        if (module == 3) {
            getAdapter().d().c();
        }
    }

    /**
     * This is false whenever g() is 0. Otherwise it is true only when g() equals one of the two
     * values d_2.g() gives for this session.
     */
    private boolean a(k attachment) {
        if (attachment.g() == 0) {
            return false;
        }

        String sessionId = message.getSessionId();
        return attachment.g() == d_2.g().c(sessionId) ||
                attachment.g() == d_2.g().g(sessionId);
    }

    @Override
    protected final String c() {
        return ((k) message.getAttachment()).c();
    }

    /**
     * This returns null exactly when b() returns the single item's c. The two conditions must stay
     * identical, or the item shows both as text and as a list.
     */
    @Override
    protected final List<f> d() {
        k attachment = (k) message.getAttachment();
        List<f> list = attachment.d();
        if (TextUtils.isEmpty(attachment.a()) && list != null && list.size() == 1 &&
                !TextUtils.isEmpty(list.get(0).c)) {
            return null;
        }
        return list;
    }

    /**
     * Order: if a() is empty and there is exactly one item with non-empty c, that c is returned.
     * Otherwise a() is returned if non-empty, else null.
     */
    @Override
    protected final String b() {
        k attachment = (k) message.getAttachment();
        List<f> list = attachment.d();
        if (TextUtils.isEmpty(attachment.a()) && list != null && list.size() == 1 &&
                !TextUtils.isEmpty(list.get(0).c)) {
            return list.get(0).c;
        }

        if (!TextUtils.isEmpty(attachment.a())) {
            return attachment.a();
        }

        return null;
    }

    @Override
    protected final boolean e() {
        message.getAttachment();
        return true;
    }

    @Override
    protected final void a(TextView textView, Object obj) {
        f qiyuItem = (f) obj;
        textView.setText(qiyuItem.b);
    }

    @Override
    protected final boolean f() {
        return ((k) message.getAttachment()).b();
    }

    /**
     * The dialog's first callback sends empty content. The second sends the typed content and
     * shows it on the label before the server answers.
     */
    private void showContentDialog() {
        final k attachment = (k) message.getAttachment();
        new com.qiyukf.unicorn.widget.a.d(context)
                .a(attachment.f(), attachment.b(context))
                .a(new com.qiyukf.unicorn.widget.a.d.a() {
                    @Override
                    public void a() {
                        if (e.this.a(attachment)) {
                            n msYSF = new n();
                            msYSF.a(e.this.message.getUuid());
                            msYSF.b("");
                            com.qiyukf.unicorn.h.c.a(msYSF, e.this.message.getSessionId(), false);
                        } else {
                            com.qiyukf.basesdk.c.d.g.a(R.string.ysf_robot_evaluate_disable);
                        }
                    }

                    @Override
                    public void a(final String content) {
                        if (e.this.a(attachment)) {
                            e.this.e_4.setText(content);
                            e.this.e_4.setHint(e.this.e_4.length() == 0 ? attachment.b(e.this.context) : null);
                            n msYSF = new n();
                            msYSF.a(e.this.message.getUuid());
                            msYSF.b(content);
                            com.qiyukf.unicorn.h.c.a(msYSF, e.this.message.getSessionId(), false).setCallback(new RequestCallbackWrapper() {
                                @Override
                                public void onResult(int code, Object result, Throwable exception) {
                                    if (code == 200) {
                                        com.qiyukf.basesdk.c.d.g.a("感谢您的反馈");
                                        // The attachment keeps the content only after code 200,
                                        // while the label already shows it.
                                        attachment.a(content);
                                        NIMClient.getService(MsgService.class).updateIMMessageStatus(e.this.message, true);
                                    } else {
                                        com.qiyukf.basesdk.c.d.g.a(R.string.ysf_network_error);
                                    }
                                }
                            });
                        } else {
                            com.qiyukf.basesdk.c.d.g.a(R.string.ysf_robot_evaluate_disable);
                        }
                    }
                })
                .show();
    }

    /**
     * When d_2.g().f(sessionId) is 1, a custom o message with the item's a, b and this message's
     * uuid is sent. Otherwise a plain text message with b is sent, marked success before being
     * handed to the adapter.
     */
    @Override
    protected final void a(Object obj) {
        f qiyuItem = (f) obj;
        if (d_2.g().f(message.getSessionId()) == 1) {
            o msYSF = new o();
            msYSF.a(qiyuItem.a);
            msYSF.b(qiyuItem.b);
            msYSF.a(message.getUuid());
            IMMessage msg = MessageBuilder.createCustomMessage(message.getSessionId(), message.getSessionType(), msYSF);
            getAdapter().d().c(msg);
        } else {
            IMMessage msg = MessageBuilder.createTextMessage(message.getSessionId(),
                    message.getSessionType(), qiyuItem.b);
            msg.setStatus(MsgStatusEnum.success);
            getAdapter().d().c(msg);
        }
    }
}
