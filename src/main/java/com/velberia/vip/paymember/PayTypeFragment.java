/*
 * Lets the user choose between Alipay and WeChat Pay and reports the choice to the hosting
 * activity through SelectPayTypeCallback. The current type arrives as the "paytype" argument and
 * only decides which check mark is shown, since taps never change it. Picking an option reports
 * that option, while the back button reports the type the screen was opened with.
 */
package com.velberia.vip.paymember;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.statistics.KingsoftAgent;

public class PayTypeFragment extends PermissionFragment {
    
    private ImageView mBack;
    /**
     * The host activity acts as the callback; onCreate throws if it does not implement the
     * interface.
     */
    private SelectPayTypeCallback mContext;
    private View mAlipay;
    private View mWxPay;
    private ImageView mAliPayChecked, mWxPayChecked;
    private String mPayType;
    
    /**
     * PayMemberFragment compares its stored pay type against these same values.
     */
    public static final String PAY_WITH_ALIPAY ="alipay";
    public static final String PAY_WITH_WXPAY= "wxpay"; 
    
    interface  SelectPayTypeCallback {
        /**
         * 返回当前选择的支付模式
         * @param PayType 返回当前选择的支付模式，PAY_WITH_ALIPAY, PAY_WITH_WXPAY
         * */
        void onClickPayTypeCallback(String PayType);
    }

    /**
     * Same argument scheme as PayMemberFragment: the type is stored under "paytype" in the bundle
     * given to setArguments.
     */
    public static PayTypeFragment getInstace(String PayType) {
        PayTypeFragment fragment = new PayTypeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        bundle.putString("paytype", PayType);
        return fragment;
    }
    
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        if(context instanceof SelectPayTypeCallback) {
            mContext = (SelectPayTypeCallback) context;
        }
        if(mContext == null) {
            throw new NullPointerException("PayTypeFragment Activity is NULL");
        }
        Bundle bundle = getArguments();
        if(bundle != null) {
            // A missing key defaults to Alipay.
            mPayType = bundle.getString("paytype", PAY_WITH_ALIPAY);
        } 
    }
    
    @Nullable
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_member_type_fragment, null);
        initView(view);
        return view;
    }
    
    private void initView(View view) {
        mBack = (ImageView)view.findViewById(R.id.pay_type_back_btn);
        mAlipay = view.findViewById(R.id.pay_aliapy);
        mWxPay = view.findViewById(R.id.pay_wxpay);
        mAliPayChecked = (ImageView)view.findViewById(R.id.ali_checked);
        mWxPayChecked = (ImageView)view.findViewById(R.id.wx_checked);
        // Marks the starting type before any tap.
        setPayTypeChecked();
        mAlipay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setPayTypeChecked();
                KingsoftAgent.onEventHappened("WPSMAIL_VIP_1C"); 
                mContext.onClickPayTypeCallback(PAY_WITH_ALIPAY);
            }
        });
        
        mWxPay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_VIP_1D");
                mContext.onClickPayTypeCallback(PAY_WITH_WXPAY);
            }
        });
        
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPayTypeChecked();
                // Reports the unchanged starting type, so the caller keeps its current selection.
                mContext.onClickPayTypeCallback(mPayType);
            }
        });
    }
    
    /**
     * A type matching neither constant leaves both marks as the layout set them.
     */
    private void setPayTypeChecked() {
        if(TextUtils.equals(mPayType, PAY_WITH_ALIPAY)) {
            mAliPayChecked.setVisibility(View.VISIBLE);
            mWxPayChecked.setVisibility(View.GONE);
        } else if(TextUtils.equals(mPayType, PAY_WITH_WXPAY)) {
            mAliPayChecked.setVisibility(View.GONE);
            mWxPayChecked.setVisibility(View.VISIBLE);
        }
    }
    

}
