/*
 * Turns a payment result into a server report and user feedback for one Activity. A WeChat result
 * arrives as a VipEvent under "wx_pay_result_id" at the inner receiver, which hands class-course
 * and H5 member purchases straight back to the Activity and otherwise wraps the code in a
 * PayResult for handleOrderResult on the shared executor. Success codes lead through submitOrder
 * to a blocking status request, and handleOrderStatus turns the reply into a dialog or a fallback
 * message, while failures post a toast and run the failure callback. setPayRequest must come
 * before any result, since most paths stop when payRequest is null.
 */
package com.velberia.vip.pay;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velberia.classiccourse.WPSClassicCourseActivity;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.integral.mission.GsonHelper;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.vip.event.AbstractVipObserver;
import com.velberia.vip.event.VipEvent;
import com.velberia.vip.event.VipEventDispatcher;
import com.velberia.vip.paymember.OrderStatusTask;
import com.velberia.vip.paymember.PayStatusCheckTask;
import com.velberia.vip.pay.http.PayApiClient;
import com.velberia.vip.pay.http.PayOrderStatusModel;
import com.velberia.vip.pay.http.PayParams;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PayManager {

    public static String TAG = PayManager.class.getSimpleName();
    private Activity activity;
    private PayRequest payRequest;
    /**
     * Holds the last order id. An empty id means there is no pending order, so the success paths
     * skip reporting, and the result and failure paths reset it to "" once they have handled it.
     */
    private CouponStore sessionManager;
    /**
     * Taken from the request; it runs on the handler thread after the failure toast.
     */
    private PayStatusCheckTask failureCallback;
    /**
     * Taken from the request; its orderStatus field is filled in before a success dialog runs it.
     */
    private OrderStatusTask successCallback;
    private EditDialog dialog;
    private WxPayResultReceiver wxResultReceiver;

    private static ThreadFactory threadFactory = new NamedThreadFactory("PayManager");
    /**
     * Shared by all instances; it runs WeChat result handling and the blocking status request away
     * from the main thread.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool(threadFactory);
    /**
     * Created on the first scheduleAccountRefresh call.
     */
    TaskQueueRunner taskRunner;

    /**
     * The receiver stays registered with the dispatcher until release() is called.
     */
    public PayManager(Activity activity) {
        this.activity = activity;
        //实例化微信支付结果接收器
        wxResultReceiver = new WxPayResultReceiver(activity);
        sessionManager = CouponStore.getInstance(EmailApplication.getInstance());
        VipEventDispatcher.getInstance().registerObserver("wx_pay_result_id", wxResultReceiver);
    }

    /**
     * A null request is ignored, so the previous request and callbacks are kept.
     */
    public void setPayRequest(PayRequest request) {
        if (request != null) {
            payRequest = request;
            failureCallback = payRequest.callback;
            successCallback = payRequest.listener;
        }
    }


    public void handlePayResult(String resultCode) {
        // Throws NumberFormatException when resultCode is not an integer string. Only 9000 and 0
        // count as success; any other code, e.g. "8000" (first logged as MODULE09), ends in the
        // failure toast.
        int resultStatus = Integer.valueOf(resultCode);
        reportPayCode(resultStatus);
        switch (resultStatus) {
            case 9000:
            case 0:// 支付成功
                // Reporting still depends on a non-empty last order id; with no id, a success code
                // produces no dialog at all.
                submitOrderAfterLoginCheck(resultCode);                                                                                  /*服务器验证   1向服务器汇报支付成功*/
                break;
            case -2:
            case -1:
                showPayFailure();
                break;
            case 8000: // 正在处理中, 支付结果未知
                showPayFailure();
                break;
            default:
                showPayFailure();
                break;
        }
    }

    /**
     * Routes by product: RICE reuses handlePayResult on the status code, the two member products
     * check the result here, and any other product is ignored.
     */
    public void handleOrderResult(PayResult result) {
        if (payRequest == null) {
            return;
        }
        if (PayConstants.PayType2.RICE == payRequest.product) {
            handlePayResult(result.getResultStatus());
        } else if (PayConstants.PayType2.MEMBER_WPS == payRequest.product
                || PayConstants.PayType2.MEMBER == payRequest.product) {

            // A coupon exchange is signalled through the result field and gets the success dialog
            // straight away, with no server report.
            if ("WPSMAIL_COUPON_EXCHANGE".equals(result.result)) {
                MailStatistics.logEvent("WPSMAIL_CERTIFICATE_13");
                showSuccessDialog(EmailApplication.getInstance().getString(R.string.pay_coupon_exchange_success));
                return;
            }
            String successCode = String.valueOf(0);
            // Only the status strings "9000" and "0" count as success here; null or any other
            // value leads to the failure toast.
            if (String.valueOf(9000).equals(result.resultStatus) || successCode.equals(result.resultStatus)) {
                if (String.valueOf(9000).equals(result.resultStatus)) {
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_19");
                } else if (successCode.equals(result.resultStatus)) {
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_1A");
                }

                if (payRequest != null && payRequest.coupon != null) {
                    MailStatistics.logEvent("WPSMAIL_CERTIFICATE_13");
                }
                // Passes the result field, not the status; for WeChat results both fields hold the
                // same code.
                submitOrderIfLoggedIn(result.getResult());
            } else {
                if (String.valueOf(9000).equals(result.resultStatus)) {
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_1B");
                } else if (successCode.equals(result.resultStatus)) {
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_1C");
                }

                if (payRequest != null && payRequest.coupon != null) {
                    MailStatistics.logEvent("WPSMAIL_CERTIFICATE_14");
                }
                showPayFailure();
            }
        }
    }

    /**
     * Public twin of submitOrderAfterLoginCheck. TextUtils.isEmpty treats both null and "" as no
     * pending order, in which case nothing is sent.
     */
    public void submitOrderIfLoggedIn(String resultCode) {
        //先判断是否有登录信息，如果有登录信息，则请求后台服务器汇报支付结果。否则自然不需要做订单查询
        String sessionId = CouponStore.getInstance(EmailApplication.getInstance()).getLastOrderId();
        if (!TextUtils.isEmpty(sessionId)) {
            submitOrder(resultCode);
        }
    }

    private void submitOrderAfterLoginCheck(String resultCode) {
        //先判断是否有登录信息，如果有登录信息，则请求后台服务器汇报支付结果。否则自然不需要做订单查询
        String sessionId = CouponStore.getInstance(EmailApplication.getInstance()).getLastOrderId();
        if (!TextUtils.isEmpty(sessionId)) {
            submitOrder(resultCode);
        }
    }

    /**
     * Builds the report for the product and queries the server. While the Activity is finishing or
     * no request is set, it only asks for a deferred account sync.
     */
    private void submitOrder(String resultCode) {
        //先判断activity是否存在，如果不存在，那就不显示了
        if (ActivityUtils.isActivityFinishing(activity) || payRequest == null) {
            AccountManager2.getInstance().requestDeferredSync();
            return;
        }
        final PayParams payParams = new PayParams();
        if (PayConstants.PayType2.RICE == payRequest.product) {
            payParams.reportPayResult(resultCode);
        } else if (PayConstants.PayType2.MEMBER == payRequest.product) {
            payParams.reportPayStatus(payRequest.product, payRequest.channel, resultCode);
            // A MEMBER purchase with a type 1 coupon stops here after the params are built, so no
            // status request or dialog follows.
            if (payRequest != null && payRequest.coupon != null && payRequest.coupon.type == 1) {
                return;
            }

        } else if (PayConstants.PayType2.MEMBER_WPS == payRequest.product) {
            payParams.reportPayStatus(payRequest.product, payRequest.channel, resultCode);
        } else {
            // Products other than RICE, MEMBER and MEMBER_WPS are not reported.
            return;
        }
        //请求后台服务器汇报支付结果，并弹出对话框
        if (Looper.getMainLooper() != Looper.myLooper()) {
            requestOrderStatus(payParams);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    requestOrderStatus(payParams);
                }
            });
        }
    }

    public void requestOrderStatus(PayParams payParams) {
        try {
            if (payRequest == null) {
                return;
            }
            // execute() is synchronous. The body is cast to PayOrderStatusModel and may be null,
            // which handleOrderStatus treats as a failed query.
            PayOrderStatusModel orderModel = (PayOrderStatusModel) PayApiClient.getInstance().getPayStatus(payRequest.product, payParams.getParams(),GsonHelper.toJson(payParams.getFormFields())).execute().body();
            handleOrderStatus(orderModel);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether network, parse or cast, still gives the user a message by
            // passing null.
            handleOrderStatus((PayOrderStatusModel) null);
        }
    }

    /**
     * Lazily creates one runner per manager. The runner waits 3 seconds before draining, so the
     * account sync runs after a delay rather than at once.
     */
    public void scheduleAccountRefresh() {
        if (taskRunner == null) {
            taskRunner = new TaskQueueRunner();
        }

        taskRunner.schedule("", new Runnable() {
            @Override
            public void run() {
                //同步account
                AccountManager2.getInstance().requestDeferredSync();
            }
        });
    }

    /**
     * Success needs code 0 and data.statusCode 103; the account then syncs at once, the request's
     * coupon is attached, and the server-driven dialog shows. Any other reply shows the
     * client-side message and schedules the delayed sync, while a null model gets an immediate
     * sync instead.
     */
    public void handleOrderStatus(PayOrderStatusModel model) {
        if (model == null) {
            AccountManager2.getInstance().requestDeferredSync();
            showOrderSuccessMessage(false);
            return;
        }

        if (model.code == 0) {
            if (model.data.statusCode == 103) {
                // success
                AccountManager2.getInstance().requestDeferredSync();
                if (payRequest != null && payRequest.coupon != null) {
                    model.mCouponItem = payRequest.coupon;
                }
                showOrderResultDialog(model);
            } else {
                //fail
                showOrderSuccessMessage(false);
                scheduleAccountRefresh();
            }
        } else {
            showOrderSuccessMessage(false);
            scheduleAccountRefresh();
        }
    }

    /**
     * Posted to the ToastUtils handler so it can be called from pool threads. Clearing the order
     * id makes later success codes skip reporting until a new id is stored.
     */
    private void showPayFailure() {
        ToastUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(EmailApplication.getInstance(), EmailApplication.getInstance().getString(R.string.pay_fail), Toast.LENGTH_SHORT);
                sessionManager.setLastOrderId("");
                if (failureCallback != null) {
                    failureCallback.run();
                }
            }
        });
    }

    /**
     * Picks a text by product and by whether the server confirmed the order. RICE texts get price
     * times 100, truncated to an int, e.g. a price of 2 gives 200.
     */
    private void showOrderSuccessMessage(final boolean serverSuccess) {
        //先判断activity是否存在，如果不存在，那就不显示了
        if (ActivityUtils.isActivityFinishing(activity) || payRequest == null) {
            return;
        }
        if (payRequest == null) {
            return;
        }
        if (PayConstants.PayType2.MEMBER_WPS.equals(payRequest.product)) {
            if (serverSuccess) {
                showSuccessDialog(EmailApplication.getInstance().getString(R.string.pay_server_order_success_desc_message));
            } else {
                showSuccessDialog(EmailApplication.getInstance().getString(R.string.pay_client_order_success_desc_message));
            }
        } else if (PayConstants.PayType2.MEMBER.equals(payRequest.product)) {
            if (serverSuccess) {
                showSuccessDialog(EmailApplication.getInstance().getString(R.string.pay_server_order_success_email));
            } else {
                showSuccessDialog(EmailApplication.getInstance().getString(R.string.pay_client_order_success_email));
            }
        } else if (PayConstants.PayType2.RICE.equals(payRequest.product)) {
            if (serverSuccess) {
                showSuccessDialog(String.format(
                        EmailApplication.getInstance().getString(R.string.pay_rice_server_order_success_desc_message),
                        (int) (payRequest.price * 100)));
            } else {
                showSuccessDialog(String.format(
                        EmailApplication.getInstance().getString(R.string.pay_rice_client_order_success_desc_message),
                        (int) (payRequest.price * 100)));
            }
        }
    }

    /**
     * A finishing Activity gets no dialog, but a deferred account sync is still requested.
     */
    private void showSuccessDialog(final String message) {
        //先判断activity是否存在，如果不存在，那就不显示了
        if (ActivityUtils.isActivityFinishing(activity) || payRequest == null) {
            AccountManager2.getInstance().requestDeferredSync();
            return;
        }
        ToastUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler's thread. Any earlier dialog is dismissed and dropped, so
                // only the newest one is on screen.
                sessionManager.setLastOrderId("");
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = null;
                }

                if (dialog == null) {
                    // The dialog cannot be cancelled and its cancel button is hidden, so the user
                    // must press OK, which is where the success callback runs.
                    dialog = new EditDialog.SimpleDialogBuilder(activity)
                            .setTitle(R.string.pay_clent_order_success_toast)
                            .setMessage(message)
                            .applyCustomizer(new EditDialog.DialogCustomizer() {
                                @Override
                                public void customize(EditDialog dialog) {
                                    dialog.setCancelable(false);
                                }
                            }).hideCancelButton()
                            .setOkText(R.string.ok)
                            .create();
                    dialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            //同步account
                            AccountManager2.getInstance().requestDeferredSync();
                            // For a MEMBER purchase the callback gets a fresh, empty status model
                            // that carries only the coupon, because this path has no server reply
                            // to pass on.
                            if (successCallback != null) {
                                /*如果是VIP会员购买的时候点击了OK，则把orderStatus更新一下，*/
                                if (payRequest != null && payRequest.product == PayConstants.PayType2.MEMBER) {
                                    successCallback.orderStatus = new PayOrderStatusModel();
                                    if (payRequest != null && payRequest.coupon != null) {
                                        successCallback.orderStatus.mCouponItem = payRequest.coupon;
                                    }
                                }
                                successCallback.run();
                            }
                        }
                    });
                }

                dialog.show();
            }
        });
    }

    /**
     * Shows the server-confirmed result. Texts from data.dialogInfo take priority, and each empty
     * one falls back to a local string; without dialogInfo, RICE gets a price message and a single
     * OK button.
     */
    private void showOrderResultDialog(final PayOrderStatusModel orderStatus) {
        //先判断activity是否存在，如果不存在，那就不显示了
        if (ActivityUtils.isActivityFinishing(activity) || payRequest == null || orderStatus == null) {
            AccountManager2.getInstance().requestDeferredSync();
            return;
        }
        ToastUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {

                String message = "";
                String cancelText = "";
                String okText = "";
                boolean onebtn = false;
                sessionManager.setLastOrderId("");
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = null;
                }
                if (orderStatus != null && orderStatus.data != null && orderStatus.data.dialogInfo != null) {
                    message = orderStatus.data.dialogInfo.message;
                    cancelText = orderStatus.data.dialogInfo.cancelText;
                    okText = orderStatus.data.dialogInfo.okText;

                    if (TextUtils.isEmpty(message)) {
                        if (payRequest.product == PayConstants.PayType2.MEMBER) {
                            message = EmailApplication.getInstance().getString(R.string.pay_server_order_success_email);
                        } else if (payRequest.product == PayConstants.PayType2.MEMBER_WPS) {
                            message = EmailApplication.getInstance().getString(R.string.pay_server_order_success_desc_message);
                        }
                    }

                    if (TextUtils.isEmpty(cancelText)) {
                        cancelText = EmailApplication.getInstance().getString(R.string.cancel_action);
                    }

                    if (TextUtils.isEmpty(okText)) {
                        okText = EmailApplication.getInstance().getString(R.string.ok);
                    }
                } else {
                    if (PayConstants.PayType2.RICE.equals(payRequest.product)) {
                        message = String.format(
                                EmailApplication.getInstance().getString(R.string.pay_rice_server_order_success_desc_message),
                                (int) (payRequest.price * 100));
                        onebtn = true;
                    }
                    okText = EmailApplication.getInstance().getString(R.string.ok);
                    cancelText = EmailApplication.getInstance().getString(R.string.cancel_action);
                }
                // onebtn is set only on the RICE path without dialogInfo, and that dialog gets no
                // cancel listener.
                if (onebtn) {
                    dialog = new EditDialog.SimpleDialogBuilder(activity)
                            .setTitle(R.string.pay_clent_order_success_toast)
                            .setMessage(message)
                            .setOkText(okText)
                            .applyCustomizer(new EditDialog.DialogCustomizer() {
                                @Override
                                public void customize(EditDialog dialog) {
                                    dialog.setCancelable(false);
                                }
                            })
                            .hideCancelButton()
                            .create();
                } else {
                    dialog = new EditDialog.SimpleDialogBuilder(activity)
                            .setTitle(R.string.pay_clent_order_success_toast)
                            .setMessage(message)
                            .setOkText(okText)
                            .applyCustomizer(new EditDialog.DialogCustomizer() {
                                @Override
                                public void customize(EditDialog dialog) {
                                    dialog.setCancelable(false);
                                }
                            })
                            .setCancelText(cancelText)
                            .create();

                    // Cancel behaves like OK: both pass the server model to the success callback
                    // and then run it.
                    dialog.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (successCallback != null) {
                                if (successCallback instanceof OrderStatusTask) {
                                    ((OrderStatusTask) successCallback).orderStatus = orderStatus;
                                }
                                successCallback.run();
                            }
                        }
                    });
                }
                dialog.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (successCallback != null) {
                            if (successCallback instanceof OrderStatusTask) {
                                ((OrderStatusTask) successCallback).orderStatus = orderStatus;
                            }
                            successCallback.run();
                        }
                    }
                });
                dialog.show();
            }
        });
    }


    /**
     * Listens for WeChat results while this manager lives, until release() unregisters it.
     */
    class WxPayResultReceiver extends AbstractVipObserver {

        public WxPayResultReceiver(Activity activity) {
        }

        @Override
        protected void onEvent(String key, final VipEvent e) {
            // Events under other keys or of other types are ignored.
            if ("wx_pay_result_id".equals(key) && e instanceof WxPayResult) {
                final WxPayResult wxResult = (WxPayResult) e;
                // 经典课程和H5会员支付单独处理结果
                if (payRequest != null) {
                    // Class-course and H5 member purchases go straight back to the Activity with
                    // no server report.
                    if (payRequest.product == PayConstants.PayType2.WPS_CLASS) {
                        notifyClassPayResult(wxResult.resultCode);
                        return;
                    } else if (payRequest.product == PayConstants.PayType2.MEMBER_H5) {
                        sendH5PayResult(PayConstants.PayType.PAY_WX, wxResult.resultCode);
                        return;
                    }
                }

                // Result and status both get the WeChat code so the member checks in
                // handleOrderResult can read it. Running on the executor lets a success reach the
                // blocking status request off the main thread.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        PayResult orderResult = new PayResult();
                        orderResult.result = wxResult.resultCode;
                        orderResult.resultStatus = wxResult.resultCode;
                        handleOrderResult(orderResult);
                    }
                });
            }
        }
    }

    /**
     * Stops WeChat result delivery. Dropping taskRunner does not cancel a drain already started on
     * its executor, so a queued sync can still run.
     */
    public void release() {
        if (wxResultReceiver != null) {
            VipEventDispatcher.getInstance().unregisterObserver("wx_pay_result_id", wxResultReceiver);
        }

        if (taskRunner != null) {
            taskRunner = null;
        }
    }


    protected void notifyClassPayResult(String resultCode) {
        if (activity != null && activity instanceof WPSClassicCourseActivity) {
            // Codes 0 and 9000 mean success, and a non-numeric code throws NumberFormatException.
            // An Activity of any other type gets no notice, and the order id stays set.
            boolean isSuccess = (Integer.valueOf(resultCode) == 0 || 9000 == Integer.valueOf(resultCode));
            ((WPSClassicCourseActivity) activity).notifyPayResult(isSuccess);
            sessionManager.setLastOrderId("");
        }
    }

    /**
     * 补齐支付字段，并把支付结果通知给当前Activity。
     */
    public void sendH5PayResult(PayConstants.PayType payType, String resultCode) {
        String sessionId = sessionManager.getLastOrderId();
        // Needs a pending order id and a non-empty code. The Activity must implement
        // H5PayListener, or the cast throws ClassCastException.
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(resultCode) && activity != null) {
            String h5Result = PayH5WxBean.generatePayH5Result(payType, resultCode, sessionId);
            ((H5PayListener) activity).notifyH5PayResult(h5Result);
            sessionManager.setLastOrderId("");
        }
    }

    /**
     * Implemented by the Activity that receives the H5 result string built from the pay type, code
     * and order id.
     */
    public static interface H5PayListener {
        public void notifyH5PayResult(String resultCode);
    }

    /**
     * Logs one statistics event per known code; codes without a case, e.g. -3, all share the
     * MODULE0E event.
     */
    private void reportPayCode(int resultCode) {
        switch (resultCode) {
            case -1:
                MailStatistics.logEvent("WPSMAIL_PAYMENT_MODULE10");
                break;
            case -2:
                MailStatistics.logEvent("WPSMAIL_PAYMENT_MODULE11");
                break;
            case 0:
                MailStatistics.logEvent("WPSMAIL_PAYMENT_MODULE0F");
                break;
            case 8000:
                MailStatistics.logEvent("WPSMAIL_PAYMENT_MODULE09");
                break;
            case 9000:
                MailStatistics.logEvent("WPSMAIL_PAYMENT_MODULE08");
                break;
            case 6001:
                MailStatistics.logEvent("WPSMAIL_PAYMENT_MODULE0A");
                break;
            case 6002:
                MailStatistics.logEvent("WPSMAIL_PAYMENT_MODULE0C");
                break;
            case 6004:
                MailStatistics.logEvent("WPSMAIL_PAYMENT_MODULE0B");
                break;
            case 4000:
                MailStatistics.logEvent("WPSMAIL_PAYMENT_MODULE0D");
                break;
            default:
                MailStatistics.logEvent("WPSMAIL_PAYMENT_MODULE0E");
                break;
        }
    }

}
