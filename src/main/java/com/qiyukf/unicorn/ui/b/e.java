/*
 * Renders a chat message whose attachment is k as a reply with a two-choice evaluation block, and
 * sends the user's choice and any typed text through com.qiyukf.unicorn.h.c.a. inflateContentView
 * builds the block, and bindContentView fills it for the current message. Each click handler, the
 * content row and the content dialog re-read that message's attachment and check canEvaluate again
 * before sending anything. A choice of 2 or 3 is stored on the attachment, and the message status
 * is updated, only after a 200 reply, while the selected state of the two views changes at once.
 * The remaining overrides supply text and list items to the base class and turn a tapped item into
 * an outgoing message.
 */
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

    /**
     * Root of the inflated evaluation layout; set to GONE when the message may not be evaluated.
     */
    private View evaluationView;
    /**
     * The selected state of this view and uselessView mirrors the stored choice: 2 selects this
     * one and 3 selects the other.
     */
    private View usefulView;
    private View uselessView;
    /**
     * Holds the stored text for a choice of 3; it is also written by the dialog callback.
     */
    TextView contentText;


    @Override
    protected void inflateContentView() {
        super.inflateContentView();

        // Inflating against a_3 with attachToRoot false resolves the layout's root parameters for
        // that parent, and the addView below does the one attach.
        evaluationView = LayoutInflater.from(context).inflate(R.layout.ysf_message_item_robot_evaluation, a_3, false);
        usefulView = evaluationView.findViewById(R.id.ysf_robot_evaluate_useful);
        uselessView = evaluationView.findViewById(R.id.ysf_robot_evaluate_useless);
        contentText = evaluationView.findViewById(R.id.ysf_robot_evaluation_content);
        a_3.addView(evaluationView);
    }

    @Override
    protected void bindContentView() {
        super.bindContentView();

        final k attachment = (k) message.getAttachment();
        // The evaluation block shows only when e() is positive and canEvaluate(attachment) passes.
        // Otherwise it is hidden, and its click handlers stay as set by an earlier bind.
        if (attachment.e() > 0 && canEvaluate(attachment)) {
            evaluationView.setVisibility(View.VISIBLE);
            // Example: a stored value of 2 selects only usefulView, 3 selects only uselessView,
            // and 1 shows the block with neither view selected.
            usefulView.setSelected(attachment.e() == 2);
            uselessView.setSelected(attachment.e() == 3);
            showContentRow(attachment.e());

            usefulView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the choice already selected does nothing, so the same value is
                    // never sent twice. canEvaluate(attachment) is checked again here because session
                    // state can change after bind.
                    if (!e.this.usefulView.isSelected()) {
                        if (e.this.canEvaluate(attachment)) {
                            submitEvaluation(2);
                        } else {
                            com.qiyukf.basesdk.c.d.g.a(R.string.ysf_robot_evaluate_disable);
                        }
                    }
                }
            });

            uselessView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!e.this.uselessView.isSelected()) {
                        if (e.this.canEvaluate(attachment)) {
                            submitEvaluation(3);
                        } else {
                            com.qiyukf.basesdk.c.d.g.a(R.string.ysf_robot_evaluate_disable);
                        }
                    }
                }
            });
        } else {
            evaluationView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the row only for a choice of 3 when h() is true; for any other case it hides the row
     * and returns before a listener is set.
     */
    private void showContentRow(int evaluation) {
        final k attachment = (k) message.getAttachment();
        if (evaluation != 3 || !attachment.h()) {
            contentText.setVisibility(View.GONE);
            return;
        }

        contentText.setVisibility(View.VISIBLE);
        contentText.setText(attachment.f());
        // The hint from b(context) appears only while the text is empty, so an empty f() shows the
        // hint and any stored text replaces it.
        contentText.setHint(contentText.length() == 0 ? attachment.b(context) : null);

        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (e.this.canEvaluate(attachment)) {
                    showContentDialog();
                } else {
                    com.qiyukf.basesdk.c.d.g.a(R.string.ysf_robot_evaluate_disable);
                }
            }
        });
    }

    /**
     * Marks the chosen view before the request is sent, so the UI changes at once, while the
     * attachment keeps its old value until a 200 reply.
     */
    private void submitEvaluation(final int evaluation) {
        usefulView.setSelected(evaluation == 2);
        uselessView.setSelected(evaluation == 3);

        final k attachment = (k) message.getAttachment();
        // The request carries this message's uuid and the choice value, 2 or 3.
        m request = new m();
        request.a(message.getUuid());
        request.a(evaluation);
        com.qiyukf.unicorn.h.c.a(request, message.getSessionId(), false).setCallback(new RequestCallbackWrapper() {
            @Override
            public void onResult(int code, Object result, Throwable exception) {
                if (code == 200) {
                    // The attachment is updated before updateIMMessageStatus so the status write
                    // sees the new choice; for 2, a(null) is also called.
                    attachment.a(evaluation);
                    if (evaluation == 2) {
                        attachment.a(null);
                    }
                    NIMClient.getService(MsgService.class).updateIMMessageStatus(e.this.message, false);

                    // 非“有用”评价时，继续收集评价内容
                    if (evaluation != 2 && e.this.canEvaluate(attachment)) {
                        // For a choice of 3 with h() true the dialog opens to collect text; with
                        // h() false an empty content string is sent at once, with no result
                        // callback.
                        if (attachment.h()) {
                            e.this.showContentDialog();
                        } else {
                            n contentRequest = new n();
                            contentRequest.a(e.this.message.getUuid());
                            contentRequest.b("");
                            com.qiyukf.unicorn.h.c.a(contentRequest, e.this.message.getSessionId(), false);
                        }
                    }
                } else {
                    com.qiyukf.basesdk.c.d.g.a(R.string.ysf_network_error);
                }
            }
        });

        // Runs right after sending, not in the callback, so the row follows the new choice without
        // waiting for the reply.
        showContentRow(evaluation);

        // Only a choice of 3 triggers getAdapter().d().c(), again without waiting for the reply.
        if (evaluation == 3) {
            getAdapter().d().c();
        }
    }

    /**
     * Returns false when g() is 0, and otherwise true only when g() equals what d_2.g() returns
     * for this session from either c or g. Example: g() of 5 passes when c returns 5, and fails
     * when c returns 4 and g returns 7.
     */
    private boolean canEvaluate(k attachment) {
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

    @Override
    protected final List<f> d() {
        k attachment = (k) message.getAttachment();
        List<f> list = attachment.d();
        // When a() is empty and the list holds exactly one item with a non-empty c, b() shows that
        // c as text instead, so no list is returned; a null list, or one with zero or several
        // items, is returned unchanged.
        if (TextUtils.isEmpty(attachment.a()) && list != null && list.size() == 1 &&
                !TextUtils.isEmpty(list.get(0).c)) {
            return null;
        }
        return list;
    }

    @Override
    protected final String b() {
        k attachment = (k) message.getAttachment();
        List<f> list = attachment.d();
        // Mirrors the test in d(). Example: a() empty and one item whose c is "ok" gives "ok"; a()
        // of "hi" gives "hi" whatever the list holds; a() empty with zero or several items gives
        // null.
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
        // Returns true whatever the attachment holds.
        return true;
    }

    @Override
    protected final void a(TextView textView, Object obj) {
        f item = (f) obj;
        // Labels each list item with its b field, the same value that a(Object) sends as text when
        // the item is tapped.
        textView.setText(item.b);
    }

    @Override
    protected final boolean f() {
        return ((k) message.getAttachment()).b();
    }

    /**
     * Opens a dialog prefilled with the stored text f() and the hint b(context). Both callbacks
     * check canEvaluate again, because session state can change while the dialog is open.
     */
    private void showContentDialog() {
        final k attachment = (k) message.getAttachment();
        new com.qiyukf.unicorn.widget.a.d(context)
                .a(attachment.f(), attachment.b(context))
                .a(new com.qiyukf.unicorn.widget.a.d.a() {
                    @Override
                    public void a() {
                        // The no-argument callback sends an empty content string with no result
                        // callback, so neither the attachment nor the message status changes.
                        if (e.this.canEvaluate(attachment)) {
                            n request = new n();
                            request.a(e.this.message.getUuid());
                            request.b("");
                            com.qiyukf.unicorn.h.c.a(request, e.this.message.getSessionId(), false);
                        } else {
                            com.qiyukf.basesdk.c.d.g.a(R.string.ysf_robot_evaluate_disable);
                        }
                    }

                    @Override
                    public void a(final String content) {
                        if (e.this.canEvaluate(attachment)) {
                            // The row's text and hint change before the request is sent, while the
                            // attachment keeps the old text until a 200 reply.
                            e.this.contentText.setText(content);
                            e.this.contentText.setHint(e.this.contentText.length() == 0 ? attachment.b(e.this.context) : null);
                            n request = new n();
                            request.a(e.this.message.getUuid());
                            request.b(content);
                            com.qiyukf.unicorn.h.c.a(request, e.this.message.getSessionId(), false).setCallback(new RequestCallbackWrapper() {
                                @Override
                                public void onResult(int code, Object result, Throwable exception) {
                                    if (code == 200) {
                                        com.qiyukf.basesdk.c.d.g.a("感谢您的反馈");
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

    @Override
    protected final void a(Object obj) {
        f item = (f) obj;
        // When f(sessionId) on d_2.g() returns 1, the item becomes a custom message built from its
        // a and b fields and this message's uuid. Otherwise it becomes a plain text message of b,
        // marked success, and either message is passed to getAdapter().d().c(msg).
        if (d_2.g().f(message.getSessionId()) == 1) {
            o customAttachment = new o();
            customAttachment.a(item.a);
            customAttachment.b(item.b);
            customAttachment.a(message.getUuid());
            IMMessage msg = MessageBuilder.createCustomMessage(message.getSessionId(), message.getSessionType(), customAttachment);
            getAdapter().d().c(msg);
        } else {
            IMMessage msg = MessageBuilder.createTextMessage(message.getSessionId(),
                    message.getSessionType(), item.b);
            msg.setStatus(MsgStatusEnum.success);
            getAdapter().d().c(msg);
        }
    }
}
