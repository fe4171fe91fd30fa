/*
 * Checks that the kefu module turns a session type plus JSON visitor and card strings into the
 * customer-service SDK's session source and user info, and that stop clears both. card joins the
 * product card's title, picture, description and note with |, so an empty field shows as nothing
 * between the bars.
 */
package com.solmera.app.weexextend.module;

import com.alibaba.fastjson.*;
import com.qiyukf.unicorn.api.*;
import com.taobao.weex.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceModuleTest {
    private CustomerServiceModule kefu;

    @Before
    public void setUp() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Unicorn keeps session state statically; logging out clears anything left by an earlier
        // test, so the null checks are meaningful.
        Unicorn.logout();
        kefu = (CustomerServiceModule) WXSDKEngine.createModule("kefu", new WXSDKInstance(RuntimeEnvironment.getApplication()));
    }

    private static String card() {
        ProductDetail d = Unicorn.getSessionSource().productDetail;
        return d.getTitle() + "|" + d.getPicture() + "|" + d.getDesc() + "|" + d.getNote();
    }

    @Test
    public void defaultOpensSessionWithVisitorAndStopEndsIt() {
        kefu.start("DEFAULT", "{\"nickName\":\"Ann\"}", "{\"title\":\"T\"}");
        assertEquals("T|||", card());
        JSONObject first = JSON.parseArray(Unicorn.getUserInfo().data).getJSONObject(0);
        // The visitor's nickName is sent as the real_name entry of the user info array.
        assertEquals("real_name Ann", first.get("key") + " " + first.get("value"));
        kefu.stop();
        assertNull(Unicorn.getSessionSource());
        assertNull(Unicorn.getUserInfo());
    }

    @Test
    public void orderAndProductCards() {
        kefu.start("ORDER", null, "{\"remark\":\"r\",\"transaction\":{\"orderId\":\"42\"}}");
        // An ORDER card has a fixed title and no picture, with the remark in the description and
        // the order id in the note.
        assertEquals("订单详情信息||买家留言:r|订单ID:42", card());
        kefu.start("PRODUCT", null, "{\"productId\":\"7\",\"name\":\"N\",\"pictures\":[\"p1\",\"p2\"]}");
        // A PRODUCT card uses the first picture, the name as description and the product id in the
        // note.
        assertEquals("商品详情信息|p1|N|商品ID:7", card());
    }

    @Test
    public void badJsonNullOrUnknownTypeOpensNothing() {
        // Bad JSON, a null type and an unknown type each open nothing.
        kefu.start("DEFAULT", null, "{bad");
        kefu.start(null, null, "{\"title\":\"T\"}");
        kefu.start("OTHER", null, "{\"title\":\"T\"}");
        assertNull(Unicorn.getSessionSource());
    }
}
