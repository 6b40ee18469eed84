/*
 * Parses server JSON into InitResult, OrderResult and UserBean through GsonUtil and checks how
 * fields are mapped: flags, Base64 URLs and nested secrets. The init helper wraps a data object in
 * a code 0 response, so each case gives only its data. UserBean is also written to a Parcel and
 * read back, and round-tripped through its own JSON form.
 */
package com.telralia.library.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.telralia.library.dto.InitResponse;
import com.telralia.library.dto.LoginResponse;
import com.telralia.library.dto.OrderResponse;
import com.telralia.library.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class ResultParsingTest {

    /**
     * Encodes the UTF-8 bytes in Base64, the form the parsers decode URL fields from, so non-ASCII
     * text such as the Chinese path survives the round trip.
     */
    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static InitResult init(String data) throws Exception {
        return InitResult.parse(RuntimeEnvironment.getApplication(),
                GsonUtil.getInstance().parse(InitResponse.class, "{\"code\":0,\"data\":" + data + "}"));
    }

    @Test
    public void initResultFlagsAreTrueOnlyFor1AndItsUrlsAreDecoded() throws Exception {
        // Only 1 counts as true: visitor 1 and switch_login 1 give true, while autoLogin 2 gives
        // false. An empty privacy string stays empty. The loading image URL becomes a path to its
        // file name in the cache folder. The secret comes from clientSecret nested inside
        // clientSecret.
        InitResult result = init("{\"visitor\":1,\"autoLogin\":2,\"switch_login\":1,\"report\":45,"
                + "\"agreement\":\"" + b64("http://h/协议") + "\",\"privacy\":\"\","
                + "\"web_loading\":\"" + b64("http://h/img/loading.gif") + "\","
                + "\"moblie_direct_login\":{\"clientSecret\":{\"clientSecret\":\"s-1\"}}}");
        assertTrue(result.isVisitor());
        assertFalse(result.isAutoLogin());
        assertTrue(result.isChannelLogin());
        assertEquals(45, result.getReportTimeInterval());
        assertEquals("http://h/协议", result.getAgreementUrl());
        assertEquals("", result.getPrivacyUrl());
        assertEquals(RuntimeEnvironment.getApplication().getCacheDir() + "/loading.gif", result.getLoadingImgPath());
        assertEquals("s-1", result.getAliClientSecret());

        // A secret is found only in the nested object form. An array or a flat string gives null,
        // not an error.
        assertNull(init("{\"moblie_direct_login\":[]}").getAliClientSecret());
        assertNull(init("{\"moblie_direct_login\":{\"clientSecret\":\"flat\"}}").getAliClientSecret());
        assertFalse(init("{\"switch_login\":2}").isChannelLogin());
    }

    @Test
    public void orderResultSwitchesPayOnlyForType2() throws Exception {
        // This tail is shared by both responses and closes the data and outer objects. Only o_type
        // differs between them. o_content carries the switched channel's URL and callback_url the
        // pay URL.
        String data = "\"o_content\":\"" + b64("http://h/pay?o=1") + "\",\"callback_url\":\"" + b64("http://h/cb")
                + "\",\"order_id\":\"o-1\",\"ext\":\"e\"}}";
        OrderResult switched = OrderResult.parse(GsonUtil.getInstance().parse(OrderResponse.class,
                "{\"code\":0,\"data\":{\"o_type\":2," + data));
        assertTrue(switched.isSwitchPayChannel());
        assertEquals("http://h/pay?o=1", switched.getSwitchPayChannelUrl());
        assertEquals("http://h/cb", switched.getPayUrl());
        assertEquals("o-1", switched.getOrderId());
        assertFalse(OrderResult.parse(GsonUtil.getInstance().parse(OrderResponse.class,
                "{\"code\":0,\"data\":{\"o_type\":1," + data)).isSwitchPayChannel());
    }

    @Test
    public void userBeanSurvivesJsonAndParcel() throws Exception {
        UserBean user = UserBean.parse(GsonUtil.getInstance().parse(LoginResponse.class,
                "{\"code\":0,\"data\":{\"uname\":\"u\",\"openid\":\"o\",\"auto_login_token\":\"t\",\"game_session_id\":\"g\","
                        + "\"user_center\":\"" + b64("http://h/uc") + "\",\"user_notice\":\"" + b64("http://h/n") + "\","
                        + "\"game\":\"" + b64("http://h/game") + "\"}}"));
        assertEquals("http://h/uc", user.getUserCenter());

        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // The read position is rewound to 0; otherwise createFromParcel would start reading at the
        // end of what was written.
        parcel.setDataPosition(0);
        UserBean copy = UserBean.CREATOR.createFromParcel(parcel);
        assertEquals(user.toString(), copy.toString());
        assertEquals(user.getAutoLoginToken(), copy.getAutoLoginToken());
        assertEquals(user.getGameSessionId(), copy.getGameSessionId());

        // The stored JSON form keeps the name, openid, token, session id and last login time, but
        // the user center URL comes back null.
        UserBean stored = UserBean.parseJSONString(user.toJSONString());
        assertEquals("u", stored.getUname());
        assertEquals("o", stored.getOpenid());
        assertEquals("t", stored.getAutoLoginToken());
        assertEquals("g", stored.getGameSessionId());
        assertEquals(user.getLastLoginTime(), stored.getLastLoginTime());
        assertNull(stored.getUserCenter());
        assertNull(UserBean.parseJSONString("not json"));
    }
}
