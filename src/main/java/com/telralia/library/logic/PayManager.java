/*
 * Creates a server order and then continues the payment in one of two ways. doCharge always opens
 * a web dialog at the order's switch-pay-channel URL. doChannelCharge opens that dialog only when
 * the order result asks for it, and otherwise hands the order to the current channel platform's
 * channelPay. Both methods send the same order request. The OnChargeListener is called here only
 * for failures that happen before payment starts.
 */
package com.telralia.library.logic;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.telralia.library.channel.PlatformCreater;
import com.telralia.library.dto.OrderResponse;
import com.telralia.library.exception.DoogosException;
import com.telralia.library.oknet.NetMsg;
import com.telralia.library.oknet.OkHttpAsyncTask;
import com.telralia.library.open.DgsCallback;
import com.telralia.library.rx.IResponse;
import com.telralia.library.ui.DgssWebViewDialog;
import com.telralia.library.util.ResourcesUtil;
import com.telralia.library.vo.OrderResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    private String TAG = PayManager.class.getSimpleName();

    private static PayManager sInstance;

    private Context mContext;

    private PayManager(Context context) {
        this.mContext = context;
    }

    /**
     * The context given on the first call is kept, and later arguments are ignored.
     */
    public static synchronized PayManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PayManager(context);
        }

        return sInstance;
    }

    /**
     * The order request runs through OkHttpAsyncTask, and its outcome arrives in the callbacks
     * below.
     */
    public void doCharge(final Activity activity, String cpOrderId, String orderName, String sku, String roleId,
                         String roleName, int level, int amount, String serverNo, String serverName, int balance,
                         int power, int vipLevel, String ext, final DgsCallback.OnChargeListener listener) {
        final OkHttpAsyncTask<OrderResponse> orderTask = new OkHttpAsyncTask<OrderResponse>(new IResponse<OrderResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(OrderResponse orderResponse) {
                // The dialog is opened without checking isSwitchPayChannel, unlike
                // doChannelCharge.
                OrderResult orderResult = OrderResult.parse(orderResponse);

                DgssWebViewDialog dgssWebViewDialog = new DgssWebViewDialog(activity,
                        orderResult.getSwitchPayChannelUrl(), true,
                        ResourcesUtil.get(activity).getStyle("dgss_style_float_webview"));
                // Not cancelable, so the back key and outside touches do not dismiss it; the
                // top-right close button is added after show.
                dgssWebViewDialog.setCancelable(false);
                dgssWebViewDialog.show();
                dgssWebViewDialog.addCloseButton(Gravity.TOP | Gravity.RIGHT);

            }

            @Override
            public void onError(DoogosException error) {
                // A request failure passes the exception's code and message straight to the
                // listener, and with a null listener the failure is dropped.
                if (listener != null) {
                    listener.onFailure(error.getErrorCode(), error.getMessage());
                }
            }
        }, OrderResponse.class, activity);

        orderTask.execute(NetMsg.createOrderRequest(cpOrderId, orderName, sku, roleId, roleName, level, amount, serverNo,
                serverName, balance, power, vipLevel, ext));

    }

    public void doChannelCharge(final Activity activity, String cpOrderId, String orderName, String sku, String roleId, String roleName,
                                int level, int amount, String serverNo, String serverName, int balance, int power, int vipLevel,
                                String ext, final DgsCallback.OnChargeListener listener) {
        final OkHttpAsyncTask<OrderResponse> orderTask = new OkHttpAsyncTask<OrderResponse>(new IResponse<OrderResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(OrderResponse orderResponse) {
                OrderResult orderResult = OrderResult.parse(orderResponse);

                // 如果开启了后台切换支付方式，打开相应的界面
                if (orderResult.isSwitchPayChannel()) {
                    DgssWebViewDialog dgssWebViewDialog = new DgssWebViewDialog(activity,
                            orderResult.getSwitchPayChannelUrl(), true,
                            ResourcesUtil.get(activity).getStyle("dgss_style_float_webview"));
                    // As in doCharge, the dialog cannot be cancelled and gets a top-right close
                    // button, and the listener is not called on this path.
                    dgssWebViewDialog.setCancelable(false);
                    dgssWebViewDialog.show();
                    dgssWebViewDialog.addCloseButton(Gravity.TOP | Gravity.RIGHT);
                } else {
                    // 否则直接进行支付
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("cpOrderId", cpOrderId);
                        jsonObject.put("orderName", orderName);
                        jsonObject.put("sku", sku);
                        jsonObject.put("roleId", roleId);
                        jsonObject.put("roleName", roleName);
                        jsonObject.put("level", level);
                        jsonObject.put("amount", amount);
                        jsonObject.put("serverNo", serverNo);
                        jsonObject.put("serverName", serverName);
                        jsonObject.put("balance", balance);
                        jsonObject.put("power", power);
                        jsonObject.put("vipLevel", vipLevel);

                        // orderResponse.data supplies the server order id and ext, and the
                        // listener is passed on to channelPay rather than called here.
                        PlatformCreater.getChannelPlatform().channelPay(activity, jsonObject, orderResponse.data.getOrder_id(), orderResponse.data.getExt(), listener);
                    } catch (JSONException e) {
                        e.printStackTrace();

                        if (listener != null) {
                            // A failure to build the JSON is reported as code -12 with the
                            // exception's message, and channelPay is not called.
                            listener.onFailure(-12, e.getMessage());
                        }
                    }
                }

            }

            @Override
            public void onError(DoogosException error) {
                if (listener != null) {
                    listener.onFailure(error.getErrorCode(), error.getMessage());
                }
            }
        }, OrderResponse.class, activity);

        // Sends the same request as doCharge; only the handling of a successful order differs.
        orderTask.execute(NetMsg.createOrderRequest(cpOrderId, orderName, sku, roleId, roleName, level, amount, serverNo,
                serverName, balance, power, vipLevel, ext));
    }
}
