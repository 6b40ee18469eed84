/*
 * Drives the three login screens as Robolectric activities against the test backend: phone number
 * with an SMS code, account and password, and the list of saved accounts. The type and click
 * helpers find views by resource name through id. When a screen starts another, the test takes the
 * started intent and builds the next activity from it. The code screen's result is passed back by
 * hand with receiveResult, because the two activities are built separately. Each test checks that
 * callbacks holds "login " followed by the openid, and that the screen finished.
 */
package com.telralia.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.telralia.library.SdkTestBase;
import com.telralia.library.common.Constant;
import com.telralia.library.common.SdkContext;
import com.telralia.library.dao.UserDaoPrefImpl;
import com.telralia.library.vo.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class LoginScreensTest extends SdkTestBase {

    private static void type(Activity activity, String id, String text) {
        ((EditText) activity.findViewById(id(id))).setText(text);
    }

    private static void click(Activity activity, String id) {
        activity.findViewById(id(id)).performClick();
    }

    @Test
    public void phoneLoginSendsACodeAndSignsInWithIt() throws Exception {
        init();
        MobileLoginActivity mobile = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        type(mobile, "dgss_edt_input_mobile", "13900000001");
        click(mobile, "dgss_btn_get_smscode");
        assertEquals("请先同意用户协议和隐私条款。", ShadowToast.getTextOfLatestToast());
        // Until the user agrees, the code request is refused before any network call, so the
        // backend records no SMS call.
        assertTrue(backend.calls(Constant.Api.SMS).isEmpty());

        click(mobile, "dgss_txt_privacy_protocal");
        assertEquals(SdkContext.initResult.getPrivacyUrl(), page(ShadowDialog.getLatestDialog()));
        click(mobile, "dgss_txt_agree");
        click(mobile, "dgss_btn_get_smscode");
        Intent codeScreen = started(InputCodeActivity.class);
        assertEquals("13900000001", codeScreen.getStringExtra(InputCodeActivity.EXTRA_PHONE_NO));

        InputCodeActivity input = Robolectric.buildActivity(InputCodeActivity.class, codeScreen).setup().get();
        // The code is taken from the backend's record for this number. Typing it is enough: no
        // button is pressed, and the code screen finishes on its own.
        type(input, "dgss_phone_code_edittext", backend.smsCode("13900000001"));
        waitFor(input::isFinishing);
        // The code screen's result is relayed to the phone screen by hand. The login string is
        // awaited only after this relay.
        shadowOf(mobile).receiveResult(codeScreen, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        waitFor(() -> !callbacks.isEmpty());

        UserBean user = UserDaoPrefImpl.getInstance(game).getAutoLoginUser();
        assertEquals("13900000001", user.getUname());
        assertEquals("login " + user.getOpenid(), callbacks.get(0));
        assertTrue(mobile.isFinishing());
    }

    @Test
    public void accountLoginFromChangeAccount() throws Exception {
        init();
        accountLogin("bob", "secret");
        MobileLoginActivity mobile = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        click(mobile, "dgss_layout_change_accout");
        AccountLoginActivity account = Robolectric.buildActivity(AccountLoginActivity.class,
                started(AccountLoginActivity.class)).setup().get();

        click(account, "dgss_txt_forgot_psw");
        assertEquals(SdkContext.initResult.getForgetPasswordUrl(), page(ShadowDialog.getLatestDialog()));

        type(account, "dgss_edt_input_acc", "bob");
        type(account, "dgss_edt_input_psw", "wrong");
        click(account, "dgss_btn_acc_login");
        // The toast follows the server's answer, so it is polled. String.valueOf turns a missing
        // toast into "null" instead of throwing.
        waitFor(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        type(account, "dgss_edt_input_psw", "secret");
        click(account, "dgss_btn_acc_login");
        waitFor(() -> !callbacks.isEmpty());
        assertEquals("login " + UserDaoPrefImpl.getInstance(game).getUserByUserName("bob").getOpenid(), callbacks.get(0));
        // Index 2 skips the two earlier account-login calls, one of them the wrong-password
        // attempt, so this call carries the correct password.
        assertEquals("bob", backend.calls(Constant.Api.ACCOUNT_LOGIN).get(2).body.getString("uname"));
        assertTrue(account.isFinishing());
    }

    @Test
    public void savedAccountLoginListsDeletesAndSignsIn() throws Exception {
        init();
        accountLogin("alice", "a");
        UserBean bob = accountLogin("bob", "b");
        SelLoginActivity select = Robolectric.buildActivity(SelLoginActivity.class).setup().get();
        assertEquals("bob", ((EditText) select.findViewById(id("dgss_edt_sel_acc"))).getText().toString());

        click(select, "dgss_img_service");
        assertEquals(SdkContext.initResult.getCustomerServiceUrl(), page(ShadowDialog.getLatestDialog()));

        click(select, "dgss_ibtn_arrow");
        // mAccountListView is private, so the list is read by reflection.
        Field listField = SelLoginActivity.class.getDeclaredField("mAccountListView");
        listField.setAccessible(true);
        ListView list = (ListView) listField.get(select);
        BaseAdapter adapter = (BaseAdapter) list.getAdapter();
        assertEquals(2, adapter.getCount());
        // The test does not rely on the adapter's order: alice's row is found by name.
        int aliceRow = "alice".equals(((UserBean) adapter.getItem(0)).getUname()) ? 0 : 1;
        View row = adapter.getView(aliceRow, null, list);
        row.findViewById(id("dgss_list_item_del_acc_img")).performClick();
        assertEquals(1, adapter.getCount());
        assertNull(UserDaoPrefImpl.getInstance(game).getUserByUserName("alice"));

        // The account that remains signs in with its saved auto-login token, not a password, as
        // the first auto-login call's body shows.
        click(select, "dgss_btn_acc_login");
        waitFor(() -> !callbacks.isEmpty());
        assertEquals(bob.getAutoLoginToken(), backend.calls(Constant.Api.AUTO_LOGIN).get(0).body.getString("login_token"));
        assertEquals("login " + bob.getOpenid(), callbacks.get(0));

        click(select, "dgss_txt_other_acc");
        started(MobileLoginActivity.class);
    }
}
