/*
 * Robolectric test of the view that e().getView builds for a custom message with attachment att,
 * which is changed and rebound through bind. It checks when the third child block is shown for the
 * values in att and in the d_2.g() maps, what message a tap on a listed item adds to the adapter,
 * and how useful and useless taps send values, update att, store msg and open a dialog whose text
 * is submitted, with toasts when c.code is 500 or the session entry changes.
 */
package com.qiyukf.unicorn.ui.b;

import android.view.*;
import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.msg.*;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.*;
import com.qiyukf.unicorn.api.msg.MsgStatusEnum;
import com.qiyukf.unicorn.e.f;
import com.qiyukf.unicorn.f.a.d.k;
import com.qiyukf.unicorn.f.a.e.*;
import com.qiyukf.unicorn.h.c;
import com.qiyukf.unicorn.widget.a.d;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RobotEvaluationItemTest {
    private final MsgAdapter adapter = new MsgAdapter(RuntimeEnvironment.getApplication());
    private final k att = new k();
    private final IMMessage msg = MessageBuilder.createCustomMessage("s", 0, att);
    private ViewGroup view;
    private View useful, useless;

    private void bind(int value) {
        att.value = value;
        // Each bind builds a fresh view, so useful and useless always refer to the latest binding.
        view = (ViewGroup) new e().getView(adapter, msg);
        useful = view.findViewById(R.id.ysf_robot_evaluate_useful);
        useless = view.findViewById(R.id.ysf_robot_evaluate_useless);
    }

    private int block() {
        return view.getChildAt(2).getVisibility();
    }

    @Test
    public void showsEvaluationInCurrentSessionSubmitsItAndItemTapSendsQuestionOrText() {
        d_2.g().c.put("s", 5);
        att.session = 5;
        att.collect = true;
        f refund = new f();
        refund.a = 7;
        refund.b = "Refund";
        att.items = List.of(refund);
        // att.value 0 hides the block.
        bind(0);
        assertEquals(View.GONE, block());
        View item = ((ViewGroup) view.getChildAt(1)).getChildAt(0);
        // With a value for "s" in d_2.g().f, the tap adds an o attachment carrying the item's id
        // and text and the source message's uuid; once the map is cleared, it adds a text message
        // already marked success.
        d_2.g().f.put("s", 1);
        item.performClick();
        o question = (o) adapter.messages.get(0).getAttachment();
        assertEquals(7, question.id);
        assertEquals("Refund", question.text);
        assertEquals(msg.getUuid(), question.uuid);
        d_2.g().f.clear();
        item.performClick();
        IMMessage text = adapter.messages.get(1);
        assertEquals("Refund", text.getContent());
        assertEquals(MsgStatusEnum.success, text.getStatus());

        // att.value 3 selects useless and shows the evaluation content.
        bind(3);
        assertTrue(useless.isSelected());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ysf_robot_evaluation_content).getVisibility());
        bind(2);
        assertEquals(View.VISIBLE, block());
        assertTrue(useful.isSelected());
        assertFalse(useless.isSelected());
        // The tap sends 3, writes it into att and stores msg under its uuid, and the latest dialog
        // submits its text into both the second sent item and att.content.
        useless.performClick();
        assertEquals(3, ((m) c.sent.get(0)).value);
        assertEquals(3, att.value);
        assertSame(msg, NIMClient.getService(MsgService.class).stored.get(msg.getUuid()));
        d dialog = (d) ShadowDialog.getLatestDialog();
        dialog.text.setText("Too vague");
        dialog.submit.performClick();
        assertEquals("Too vague", ((n) c.sent.get(1)).content);
        assertEquals("Too vague", att.content);

        // With c.code 500, the tap ends in the network error toast.
        c.code = 500;
        useful.performClick();
        assertEquals(adapter.context.getString(R.string.ysf_network_error), ShadowToast.getTextOfLatestToast());
        // When the "s" entry becomes 9 instead of att.session 5, taps give the disabled toast and
        // a rebind hides the block until g also holds 5 for "s".
        d_2.g().c.put("s", 9);
        useless.performClick();
        assertEquals(adapter.context.getString(R.string.ysf_robot_evaluate_disable), ShadowToast.getTextOfLatestToast());
        bind(2);
        assertEquals(View.GONE, block());
        d_2.g().g.put("s", 5);
        bind(2);
        assertEquals(View.VISIBLE, block());
    }
}
