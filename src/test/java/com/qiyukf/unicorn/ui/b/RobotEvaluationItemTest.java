package com.qiyukf.unicorn.ui.b;

import android.app.Activity;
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
import java.util.Arrays;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RobotEvaluationItemTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final MsgAdapter adapter = new MsgAdapter(activity);
    private final k att = new k();
    private final IMMessage msg = MessageBuilder.createCustomMessage("s", 0, att);
    private View view;

    @Before
    public void setUp() {
        c.code = 200;
        c.sent.clear();
        d_2.g().c.put("s", 5);
        d_2.g().f.clear();
        d_2.g().g.clear();
        att.session = 5;
        att.collect = true;
        att.text = "Answer";
    }

    private void bind(int value) {
        att.value = value;
        view = new e().getView(adapter, msg);
    }

    private View v(int id) {
        return view.findViewById(id);
    }

    private int block() {
        return ((ViewGroup) view).getChildAt(2).getVisibility();
    }

    @Test
    public void showsEvaluationOnlyWhenRatedInCurrentSession() {
        bind(2);
        assertEquals(View.VISIBLE, block());
        assertTrue(v(R.id.ysf_robot_evaluate_useful).isSelected());
        assertFalse(v(R.id.ysf_robot_evaluate_useless).isSelected());
        bind(3);
        assertTrue(v(R.id.ysf_robot_evaluate_useless).isSelected());
        assertEquals(View.VISIBLE, v(R.id.ysf_robot_evaluation_content).getVisibility());
        bind(0);
        assertEquals(View.GONE, block());
        att.session = 6;
        bind(2);
        assertEquals(View.GONE, block());
        d_2.g().g.put("s", 6);
        bind(2);
        assertEquals(View.VISIBLE, block());
    }

    @Test
    public void uselessIsSubmittedThenFeedbackIsAsked() {
        bind(2);
        v(R.id.ysf_robot_evaluate_useless).performClick();
        m rating = (m) c.sent.get(0);
        assertEquals(3, rating.value);
        assertEquals(3, att.value);
        assertSame(msg, NIMClient.getService(MsgService.class).stored.get(msg.getUuid()));
        d dialog = (d) ShadowDialog.getLatestDialog();
        dialog.text.setText("Too vague");
        dialog.submit.performClick();
        assertEquals("Too vague", ((n) c.sent.get(1)).content);
        assertEquals("Too vague", att.content);
    }

    @Test
    public void failedOrStaleRatingToasts() {
        c.code = 500;
        bind(2);
        v(R.id.ysf_robot_evaluate_useless).performClick();
        assertEquals(activity.getString(R.string.ysf_network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(2, att.value);
        d_2.g().c.put("s", 9);
        v(R.id.ysf_robot_evaluate_useful).performClick();
        assertEquals(activity.getString(R.string.ysf_robot_evaluate_disable), ShadowToast.getTextOfLatestToast());
        assertEquals(1, c.sent.size());
    }

    @Test
    public void itemTapSendsQuestionOrText() {
        f refund = new f();
        refund.a = 7;
        refund.b = "Refund";
        f delivery = new f();
        delivery.b = "Delivery";
        att.items = Arrays.asList(refund, delivery);
        bind(0);
        ViewGroup list = (ViewGroup) ((ViewGroup) view).getChildAt(1);
        d_2.g().f.put("s", 1);
        list.getChildAt(0).performClick();
        o question = (o) adapter.messages.get(0).getAttachment();
        assertEquals(7, question.id);
        assertEquals("Refund", question.text);
        assertEquals(msg.getUuid(), question.uuid);
        d_2.g().f.put("s", 0);
        list.getChildAt(1).performClick();
        IMMessage text = adapter.messages.get(1);
        assertEquals("Delivery", text.getContent());
        assertEquals(MsgStatusEnum.success, text.getStatus());
    }
}
