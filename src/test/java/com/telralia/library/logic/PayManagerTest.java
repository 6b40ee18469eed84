/*
 * Tests charging through PayManager. A direct charge creates an order on the backend and opens the
 * pay page in a web dialog. A channel charge goes to the stub channel or, once the backend says to
 * switch, to the same pay page. Failures reach the OnChargeListener, which records them as "code
 * message" strings in failures.
 */
package com.telralia.library.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telralia.library.SdkTestBase;
import com.telralia.library.channel.StubChannelPlatform;
import com.telralia.library.common.Constant;
import com.telralia.library.open.DgsCallback;
import com.telralia.library.ui.DgssWebViewDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayManagerTest extends SdkTestBase {

    private final List<String> failures = Collections.synchronizedList(new ArrayList<String>());
    private final DgsCallback.OnChargeListener listener = (code, message) -> failures.add(code + " " + message);

    /**
     * channel chooses doChannelCharge over doCharge. Every other argument is fixed, so only amount
     * varies between calls.
     */
    private void charge(boolean channel, int amount) {
        if (channel) {
            PayManager.getInstance(game).doChannelCharge(game, "cp-1", "60钻石", "sku.60", "r-1", "勇者", 12, amount,
                    "1", "一区", 0, 100, 1, "ext-1", listener);
        } else {
            PayManager.getInstance(game).doCharge(game, "cp-1", "60钻石", "sku.60", "r-1", "勇者", 12, amount,
                    "1", "一区", 0, 100, 1, "ext-1", listener);
        }
    }

    /**
     * Returns the latest dialog only when it is a web dialog showing the pay page, and null
     * otherwise, so it can serve as a wait condition.
     */
    private static Dialog payPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof DgssWebViewDialog && page(dialog).contains("/page/pay?") ? dialog : null;
    }

    @Test
    public void chargeCreatesAnOrderAndOpensThePayPage() throws Exception {
        init();
        charge(false, 600);
        waitFor(() -> payPage() != null);
        JSONObject order = backend.calls(Constant.Api.ORDER).get(0).body;
        assertEquals("600", order.getString("amount"));
        assertEquals("ext-1", order.getString("ext"));
        assertTrue(page(payPage()).contains("amount=600"));
        // the close button, the only way out of the page
        FrameLayout container = payPage().findViewById(id("dgss_webview_container"));
        // The close button is found as the container's last child, so adding a view after it would
        // break this lookup.
        ImageView close = (ImageView) container.getChildAt(container.getChildCount() - 1);
        close.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An amount of 0 ends in failure 1009 on the listener instead of a pay page.
        charge(false, 0);
        waitFor(() -> !failures.isEmpty());
        assertEquals("1009 订单金额错误", failures.get(0));
    }

    @Test
    public void channelChargeGoesToTheChannelOrToTheSwitchPage() {
        init();
        charge(true, 600);
        waitFor(() -> !failures.isEmpty());
        assertEquals(StubChannelPlatform.UNPAID + " 未支付", failures.get(0));

        backend.setSwitchPay(true);
        charge(true, 600);
        waitFor(() -> payPage() != null);
        // The switched charge opened the page without adding a second failure.
        assertEquals(1, failures.size());
    }
}
