/*
 * Static helpers for the VIP feature: they build intents that open VipActivity in a mode picked by
 * the "type" extra, or open the native or H5 payment screens, and launch them with request codes
 * 600, 601 or 606. A payment screen reports back through paySuccessCallback, which sets result 703
 * with "link" and "welf_type" extras. startVipWithResultIntent reads those same extras to reopen
 * the purchase page. Each payment intent carries the "pay_event" array, and slots 1 and 2 of that
 * array are logged on success or failure. The remaining methods turn price data, numbers, dates
 * and resource strings into beans and display text.
 */
package com.velberia.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.velberia.cloudfile.CloudFileUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.integral.bean.CargoBean;
import com.velberia.mail.providers.Account;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.thirdpay.PayBean;
import com.velberia.vip.paymember.PayMemberActivity;
import com.velberia.vip.paymember.PayMemberWithH5Activity;
import com.velberia.wpsaccount.account.AccountManager2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VipTools {


    /**
     * Scales a position to an alpha with integer math, so position 50 of total 100 gives
     * 50*255/100 = 127. A position below 0 or past total is clamped to 0..255. A total of zero
     * throws ArithmeticException from the integer division.
     */
    public static int getAlpha(int positon, int total) {
        int alpha = (positon * 255 / total);
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        return alpha;
    }

    /**
     * 选择非会员
     */
    public static void entryNonVip(Activity activity) {
        // Opens VipActivity with no "type" extra. startVipWithLink falls back to this same screen
        // when it has no link.
        Intent intent = new Intent(activity, VipActivity.class);
        entryVip(activity, intent);
    }

    /**
     * 选择人士
     */
    public static void entryVipPerson(Activity activity, Account account) {
        Intent intent = new Intent(activity, VipActivity.class);
        intent.putExtra("contract", account);
        intent.putExtra("type", "VIP_PERSON");
        entryVip(activity, intent);
    }

    private static void entryVip(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * 展示服务协议
     */
    public static void startAgreement(Activity activity) {
        Intent intent = new Intent(activity, VipActivity.class);
        intent.putExtra("type", "VIP_AGREEMENT");
        // Request code 600 is shared with startSetAddressForResult, so a result handler cannot
        // tell these two launches apart by code alone.
        activity.startActivityForResult(intent, 600);
    }

    /**
     * 设置收货地址
     */
    public static void startSetAddressForResult(Activity activity) {
        Intent intent = new Intent(activity, VipActivity.class);
        intent.putExtra("type", "VIP_ADDRESS");
        activity.startActivityForResult(intent, 600);
    }


    /**
     * Both public buy entries are thin wrappers. This one opens VipActivity in VIP_NONMEMBER mode
     * and the next one opens the H5 payment activity, each with request code 606.
     */
    public static void startToBuyVipForResult(Activity activity, String[] eventIDArrys) {
        startMemberCenterToBuyVipForResult(activity, eventIDArrys);
    }

    public static void startToBuyVipWithH5ForResult(Activity activity, String[] eventIDArray) {
        startMemberPayFromH5Activity(activity, eventIDArray);
    }


    /**
     * 购买会员
     */
    private static void startMemberCenterToBuyVipForResult(final Activity activity, final String[] eventIDArrys) {
        activity.startActivityForResult(getBuyVipIntent(activity, eventIDArrys), 606);
    }


    /**
     * @param eventIdArrys 0:唤醒 1:付费成功 2:付费失败
     */
    public static void startToVipPriceForResult(final Activity activity, String[] eventIdArrys, boolean isFormH5) {
        // Returns without starting anything when the activity is already dead.
        if (ActivityHelper.isActivityDead(activity)) {
            return;
        }
        // When the user is not logged in, no payment screen starts: a super-member account only
        // gets a toast, and any other account goes to the login screen for result.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            if (AccountManager2.getInstance().account.isSuperMember()) {
                //如果此时账号是企业账号，点击按钮时toast提醒企业账号无法判断是否购买
                Utility.showToast(activity, activity.getResources().getString(R.string.vip_company_notification));
            } else {
                //没有登录，需要跳转登录界面
                CloudFileUtils.startBuyWpsLoginForResult(activity);
            }
            return;
        }
        // Logged-in users go to the H5 page or to PayMemberActivity, and both use request code
        // 606. Only the PayMemberActivity path checks the network before launching.
        if (isFormH5) {
            startMemberPayFromH5Activity(activity, eventIdArrys);
        } else {
            PayMemberActivity.startMemberPayForResult(activity, eventIdArrys);
        }
    }


    private static void startMemberPayFromH5Activity(Activity activity, String[] eventArrayId) {
        Intent intent = new Intent(activity, PayMemberWithH5Activity.class);
        intent.putExtra("pay_event", eventArrayId);
        activity.startActivityForResult(intent, 606);
    }

    public static void startVipWithResultIntent(final Activity context, final String[] eventIdArray, Intent data) {
        // A null result intent or a dead activity ends the call. Otherwise link and type are read
        // under the same keys that paySuccessCallback writes.
        if (data == null) {
            return;
        }
        if (ActivityHelper.isActivityDead(context)) {
            return;
        }
        String link = data.getStringExtra("link");
        String type = data.getStringExtra("welf_type");

        startVipWithLink(context, eventIdArray, link, type);
    }


    public static Intent getBuyVipIntent(final Context context, final String[] eventIDArrys) {
        Intent intent = new Intent(context, VipActivity.class);
        intent.putExtra("type", "VIP_NONMEMBER");
        // VIP_MEMBERBUY carries 606, the same request code that the purchase launches use.
        intent.putExtra("VIP_MEMBERBUY", 606);
        intent.putExtra("pay_event", eventIDArrys);
        return intent;
    }

    /**
     * 通过权益进买会员界面
     */
    private static void startVipWithLink(final Activity context, final String[] eventIdArray, String link, String type) {
        // TextUtils.isEmpty treats null and "" alike. A missing link therefore opens plain
        // VipActivity and drops the event ids and the type.
        if (TextUtils.isEmpty(link)) {
            entryNonVip(context);
        } else {
            // This uses startActivity rather than a for-result launch, so the outcome of this
            // purchase screen does not come back to the caller, even though the intent carries 606
            // in VIP_MEMBERBUY.
            context.startActivity(getBuyMemberVipIntent(context, eventIdArray, link, type));
        }
    }

    /**
     * 付费成功后的回调.
     */
    public static void paySuccessCallback(final Activity activity, final String link, final String type, String[] mEventArray) {
        // The length check guards index 1, the success slot. A null or shorter array skips it, but
        // the fixed success event is logged in every case.
        if (mEventArray != null && mEventArray.length > 1) {
            KingsoftAgent.onEventHappened(mEventArray[1]);
        }
        KingsoftAgent.onEventHappened("WPSMAIL_VIP_20");
        // A deferred sync is requested before finishing. The link and type then go back with
        // result code 703 for startVipWithResultIntent to read.
        AccountManager2.getInstance().requestDeferredSync();
        Intent intent = new Intent();
        intent.putExtra("link", link);
        intent.putExtra("welf_type", type);
        activity.setResult(703, intent);//支付成功
        activity.finish();
    }

    /**
     * 付费失败后的回调.
     */
    public static void payFailSuccessCallback(String[] mEventArray) {
        // Index 2 holds the failure event. An array of length 2 or less logs only the fixed
        // failure event.
        if (mEventArray != null && mEventArray.length > 2) {
            KingsoftAgent.onEventHappened(mEventArray[2]);
        }
        KingsoftAgent.onEventHappened("WPSMAIL_VIP_21");
    }

    private static Intent getBuyMemberVipIntent(final Context context, final String[] eventIdArray,
                                                String link, String type) {
        // Starts from getBuyVipIntent and adds the link and welfare type under the same keys that
        // paySuccessCallback uses.
        Intent intent = getBuyVipIntent(context, eventIdArray);
        intent.putExtra("link", link);
        intent.putExtra("welf_type", type);
        return intent;
    }

    /**
     * 展示个人喜好界面
     */
    public static void startHobbyForResult(Activity activity) {
        Intent intent = new Intent(activity, VipActivity.class);
        intent.putExtra("type", "VIP_HOBBY");
        // Request code 601 sets this result apart from the 600 and 606 launches.
        activity.startActivityForResult(intent, 601);
    }

    /**
     * Builds one VipBuyBean per entry of type.mTimes, in the same order. Null data or a null type
     * yields an empty list, never null.
     */
    public static List<VipBuyBean> createVipBuyBeanList(CargoBean data) {
        List<VipBuyBean> buys = new ArrayList<>();
        if (data == null) {
            return buys;
        }
        CargoBean.Type type = data.getType();
        if (type == null) {
            return buys;
        }
        final List<CargoBean.Discount> discountList = data.getDiscounts();
        final List<String> times = new ArrayList<>();
        // The time entries are copied into a new list, so the loop runs over a snapshot of
        // type.mTimes.
        times.addAll(type.mTimes);
        VipBuyBean buyBean;
        int mCount = times.size();
        int month;
        for (int i = 0; i < mCount; i++) {
            buyBean = new VipBuyBean();
            // The "contract" match ignores case, but the discount lookups below use the lowercase
            // key "contract".
            if ("contract".equalsIgnoreCase(times.get(i))) {
                buyBean.totalPrice = data.getContractDiscount();
                buyBean.time = times.get(i);
                buyBean.unitPrice = type.mUnitPrice;
                buyBean.angle = data.getType().mTypeDiscounts.get("contract").angle;
                buyBean.payAmount = data.getType().mTypeDiscounts.get("contract").costFee;
                buyBean.discount = data.getType().mTypeDiscounts.get("contract").totalFee;
                buys.add(buyBean);
            } else {
                // Any entry other than "contract" must parse as an integer, or Integer.parseInt
                // throws NumberFormatException. For example, "12" gives getDiscount(12), while
                // angle, cost fee and total fee are looked up by the string "12".
                month = Integer.parseInt(times.get(i));
                buyBean.totalPrice = data.getDiscount(month);
                buyBean.time = times.get(i);
                buyBean.unitPrice = type.mUnitPrice;
                buyBean.angle = data.getType().mTypeDiscounts.get(times.get(i)).angle;
                buyBean.payAmount = data.getType().mTypeDiscounts.get(times.get(i)).costFee;
                buyBean.discount = data.getType().mTypeDiscounts.get(times.get(i)).totalFee;
                buys.add(buyBean);
            }
            // The sale label comes from discountList at the same index, skipping index 0. With
            // times ["1","3","12"] and three discounts, beans 1 and 2 get mSals from discounts 1
            // and 2, and bean 0 keeps its default.
            if (i > 0 && i < discountList.size()) {
                buyBean.mSale = discountList.get(i).mSals;
            }
        }
        return buys;
    }

    /**
     * A rice purchase bean sets only the buy type and the unit price; every other field keeps its
     * default.
     */
    public static VipBuyBean createRiceBuyBean(float price) {
        VipBuyBean buyBean = new VipBuyBean();
        buyBean.mToBuy = PayBean.BUY_STUFF_TYPE.BUY_RICES;
        buyBean.unitPrice = price;
        return buyBean;

    }

    /**
     * VIP 会员权益显示小icon
     *
     * @param context
     * @param textView
     * @param isShow   true 是会员 false 不是会员
     */
    public static void setVipTextView(Context context, TextView textView, boolean isShow) {
        if (isShow) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.vip_small_icon);
            // setCompoundDrawables draws with the drawable's own bounds, which start at zero size.
            // The bounds are therefore set to its minimum size first, or the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Clearing all four slots also removes any other compound drawable on the view.
            textView.setCompoundDrawables(null, null, null, null);
        }
    }


    /**
     * 根据数值构建单位文本
     *
     * @param value
     * @return 十分位与百分位均为0时显示为整数，仅百分位为0时显示1位小数，其余显示2位小数
     */
    public static String getPrettyStr(double value) {
        // The digits come from subtracting the truncated whole part. For 3.5, 35-30 gives 5 and
        // 350-300-50 gives 0, so "#.#" yields "3.5". For 1.25 the digits are 2 and 5, so "#.##"
        // yields "1.25".
        int value1 = (int) (value * 10 - ((int) value) * 10);//小数位十分位
        int value2 = (int) (value * 100 - ((int) value) * 100 - value1 * 10);//小数位百分位
        DecimalFormat df0 = new DecimalFormat("#");
        DecimalFormat df1 = new DecimalFormat("#.#");
        DecimalFormat df2 = new DecimalFormat("#.##");
        String result;
        // A whole value such as 2.0 has both digits 0 and formats as "2". DecimalFormat rounds
        // away any digits beyond the chosen pattern.
        if (value1 == 0 && value2 == 0) {
            result = df0.format(value);
        } else if (value1 != 0 && value2 == 0) {
            result = df1.format(value);
        } else {
            result = df2.format(value);
        }

        return result;
    }


    /**
     * 获取格式化后的日期
     */
    public static String formatDate(long ms) {
        String timeStr = "";
        // A zero or negative ms returns the empty string instead of a date.
        if (ms > 0) {
            timeStr = (String) DateFormat.format("yyyy-MM-dd", new Date(ms));
        }

        return timeStr;
    }

    public static Spannable getAutoRenewalText(boolean isColorText) {
        String openVipPreText = EmailApplication.getInstance().getResources().getString(R.string.vip_member_has_open);
        String autoRenewalBehindText = EmailApplication.getInstance().getResources().getString(R.string.vip_member_has_contract);

        int mColorAccept = SkinEngine.getInstance().getColor(R.color.t5);
        int mColorAgreement = SkinEngine.getInstance().getColor(R.color.t3);

        // The two resource strings are joined with no separator. The span offsets below depend on
        // the length of the first part.
        SpannableStringBuilder finalText = new SpannableStringBuilder(openVipPreText + autoRenewalBehindText);

        if (isColorText) {
            // The first part takes color t5, and the second part is underlined and colored t3.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside the spans.
            // Without isColorText, the plain joined text is returned.
            finalText.setSpan(new ForegroundColorSpan(mColorAccept), 0, openVipPreText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            finalText.setSpan(new UnderlineSpan(), openVipPreText.length(), finalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            finalText.setSpan(new ForegroundColorSpan(mColorAgreement), openVipPreText.length(), finalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return finalText;
    }
}
