/*
 * Shows the VIP membership price options in a grid and starts an Alipay or WeChat payment for the
 * selected option. During view creation it registers a store-cache observer and requests cargo
 * list 607. When that list arrives it becomes VipBuyBean items bound to GridMemberTypeAdapter, and
 * the price labels are filled from the selected item. An account listener relays action 204
 * through a Handler, so the grid reselects and redraws on that thread. The confirm handler, wired
 * in onActivityCreated, reads the selected bean, derives price, month count and days, and hands a
 * PayBean to ThirdPayManagerEngine. Both observers are removed in onDestroy.
 */
package com.velberia.vip.paymember;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.AndroidNavigationBarUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.integral.IntegralDataObserver;
import com.velberia.integral.WPSStoreCache;
import com.velberia.integral.bean.CargoBean;
import com.velberia.integral.local.IntegralLocalController;
import com.velberia.thirdpay.PayBean;
import com.velberia.thirdpay.ThirdPayManagerEngine;
import com.velberia.vip.VipBuyBean;
import com.velberia.vip.VipTools;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.Collection;
import java.util.List;

public class PayMemberFragment extends PermissionFragment {
    /**
     * Host activity; onCreate throws if the host is not a PayMemberActivity, so it is non-null
     * from then on.
     */
    private PayMemberActivity mActivity;
    
    private ImageView mCloseBtn;
    private Button mConfirmBtn;
    private ProgressBar mProgressBar;
    private GridView mGridView;
    /**
     * Stays null until the tag-607 cargo list arrives, and is replaced each time that list arrives
     * again.
     */
    private GridMemberTypeAdapter mCostAdapter;
    private List<VipBuyBean> buyList;
    
    /**
     * Price, day count, month type and auto-pay flag are recomputed on each confirm tap from the
     * selected bean and then fed into the PayBean.
     */
    private float mAmount;
    private int mCountDays;
    private int mBuyMonthType;
    private boolean mIsAutoPay;
    
    private TextView mOriginalAmount, mRealAmount;
    /**
     * Starts at construction time, so hasJustClick also rejects confirm taps made within the first
     * second after the fragment is created.
     */
    private long mLastExecuteTime = System.currentTimeMillis();
    /**
     * Holds the last PayBean built by the confirm handler; it is replaced on every payment
     * attempt.
     */
    public PayBean mPayBean;
    
    /**开通VIP后的埋点事件**/
    private String[] mEventArray = null;
    
    /**
     * Minimum gap in milliseconds between two accepted confirm taps.
     */
    private static final int RUN_STATE_INTERVAL = 1 * 1000;
    public static final String CONTRACT ="contract";
    
    /**
     * Grid index selected instead of 0 when the account already has auto-renew turned on.
     */
    private static final int CONTACT_NEXT_DEFAULT = 1;
    /**
     * @param PayType 列表项支付的模式，是支持微信还是支付宝
     * 定义的位置：PayTypeFragment
     * **/
    private String mPayType;
    private View mPayTypeLayout;
    private TextView mPayPayTv;
    /**
     * Kept in a field so the same instance registered in initView can be unregistered in
     * onDestroy.
     */
    private IntegralDataObserver cacheObserver;
    
    /**
     * Stores the pay type under the "paytype" key; writing after setArguments still takes effect
     * because the fragment holds the same Bundle object.
     */
    public static PayMemberFragment getInstace(String PayType) {
        PayMemberFragment fragment = new PayMemberFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        bundle.putString("paytype", PayType);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Context context = getActivity();
        // Kept for the grid adapter, which is only built later inside the cache callback.
        mInflater = LayoutInflater.from(context);
        if(context instanceof PayMemberActivity) {
            mActivity = (PayMemberActivity) context;
        }
        KingsoftAgent.onEventHappened("WPSMAIL_H5_VIP_1E");
        // Fails fast, because the pay callbacks and the close button rely on a PayMemberActivity
        // host.
        if(mActivity == null) {
            throw new NullPointerException("PayMemberFragment activity  is NULL");
        }
        // Event names from the launching intent, handed to both pay callbacks; null if the extra
        // is absent.
        mEventArray = mActivity.getIntent().getStringArrayExtra("pay_event");
        
        Bundle bundle = getArguments();
        if(bundle != null) {
            // A missing key defaults to Alipay; with no arguments bundle at all, mPayType stays
            // null.
            mPayType = bundle.getString("paytype", PayTypeFragment.PAY_WITH_ALIPAY);
        } 
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mConfirmBtn is already bound when initData attaches its
        // listener.
        initData();
    }
    
    private void initData() {
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_VIP_1E");
                // True only when at least one second has passed since the last accepted tap, so
                // rapid repeat taps are dropped.
                if(hasJustClick()) {
                    // Super members only get a toast; a null adapter or an empty price list makes
                    // the tap do nothing.
                    if(AccountManager2.getInstance().account.isSuperMember()) {
                        Utility.showToast(getActivity(), R.string.vip_company_notification);
                    } else if (mCostAdapter == null) {
                        
                    }else if(mCostAdapter!=null&&mCostAdapter.getCount()==0) {
                       
                    } else {
                        // getSelectId falls back to 0 when the stored index is past the end of the
                        // list.
                        VipBuyBean bean = (VipBuyBean)mCostAdapter.getItem(mCostAdapter.getSelectId());

                        // Auto-renew option: charged at payAmount for one 31-day period, with
                        // month type 2 and auto-pay turned on.
                        if(bean.time.equalsIgnoreCase(CONTRACT)) {
                            //点击连续包月服务
                            mBuyMonthType = 2;
                            mIsAutoPay = true;
                            mAmount = new Double(bean.payAmount).floatValue();
                            mCountDays = 31;

                        } else {
                            // Other options hold a month count in time, e.g. "3" gives 3 × 31 = 93
                            // days at the discount price. A time that is neither "contract" nor a
                            // number makes Integer.valueOf throw NumberFormatException.
                            mBuyMonthType = Integer.valueOf(bean.time);
                            mAmount = new Double(bean.discount).floatValue();
                            mCountDays = mBuyMonthType * 31;
                            mIsAutoPay = false;
                        }

                        // An account that already auto-renews only gets a toast for the contract
                        // option, but can still buy fixed-period options.
                        if(getWPSAccountHasContract() && mIsAutoPay) {
                            Utility.showToast(getActivity(), R.string.has_open_contact_toast);
                        } else {
                            String mPayLabel = getString(R.string.pay_pay_open_wps_memeber, String.valueOf(mBuyMonthType));
                            // run passes the inherited mLink and mType fields, unset here, to
                            // VipTools together with the event names.
                            PaySuccessRunable successRunable = new PaySuccessRunable() {
                                @Override
                                public void run() {
                                    VipTools.paySuccessCallback(mActivity, mLink, mType, mEventArray);
                                }
                            };
                            Runnable failRunalbe = new Runnable() {
                                @Override
                                public void run() {
                                    VipTools.payFailSuccessCallback(mEventArray);
                                }
                            };
                            /**对不同vip位置的埋点统计**/
                            eventClick(mCostAdapter.getSelectId());
                            // The two branches differ only in event id and PAY_TYPE; a pay type
                            // matching neither builds no PayBean and starts no payment.
                            if(TextUtils.equals(mPayType, PayTypeFragment.PAY_WITH_ALIPAY)) {
                                KingsoftAgent.onEventHappened("WPSMAIL_VIP_1C"); 
                                // No coupon and zero reward; auto-pay follows the option chosen
                                // above.
                                mPayBean = PayBean.create()
                                    .addPayStuffType(bean.mToBuy)
                                    .addSource(PayBean.EMAIL_PAY_SOURCE)
                                    .addCounts(mCountDays)
                                    .addPayType(PayBean.PAY_TYPE.PAY_ALI)
                                    .addSubject(mPayLabel)
                                    .addBody(mPayLabel)
                                    .addPrice(mAmount)
                                    .addCouponSn("")
                                    .addReward(0)
                                    .addIsAutoPay(mIsAutoPay)
                                    .addSuccessCallback(successRunable)
                                    .addFailCallback(failRunalbe)
                                    .build();
                                ThirdPayManagerEngine.getInstance().pay(mActivity, mPayBean);
                            } else if(TextUtils.equals(mPayType, PayTypeFragment.PAY_WITH_WXPAY)) {
                                KingsoftAgent.onEventHappened("WPSMAIL_VIP_1D");
                                mPayBean = PayBean.create()
                                    .addPayStuffType(bean.mToBuy)
                                    .addSource(PayBean.EMAIL_PAY_SOURCE)
                                    .addCounts(mCountDays)
                                    .addPayType(PayBean.PAY_TYPE.PAY_WX)
                                    .addSubject(mPayLabel)
                                    .addBody(mPayLabel)
                                    .addPrice(mAmount)
                                    .addCouponSn("")
                                    .addReward(0)
                                    .addIsAutoPay(mIsAutoPay)
                                    .addSuccessCallback(successRunable)
                                    .addFailCallback(failRunalbe)
                                    .build();
                                ThirdPayManagerEngine.getInstance().pay(mActivity, mPayBean);
                            }

                        }
                    }
                }
            } 
        });
    }

    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's XML layout params are not applied.
        View view =inflater.inflate(R.layout.pay_member_fragment, null);
        initView(view);
        return view;
    }
    
    private void initView(View view) {
        // Motorola devices get extra padding for their virtual navigation keys.
        if(AndroidNavigationBarUtils.isMotoRolaModelBrand(Build.BRAND)) {
            View viewNa = view.findViewById(R.id.navigation_padding);
            AndroidNavigationBarUtils.fitMotoRolaVirtualKey(viewNa);
        }
        
        mOpenTVLabel = (TextView)view.findViewById(R.id.open_vip_label);
        // Existing special members see a renew label, others a buy label.
        if(AccountManager2.getInstance().account.isSpecialMember()) {
            mOpenTVLabel.setText(getString(R.string.renew) + getString(R.string.open_wps_vip));
        } else {
            mOpenTVLabel.setText(getString(R.string.vip_buy_action) + getString(R.string.open_wps_vip));
        }
        
        mCloseBtn = (ImageView)view.findViewById(R.id.pay_close_button);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActivity != null) {
                    // Returns result code 704 to the caller before closing.
                    mActivity.setResult(704, null);
                    mActivity.finish();
                }
            }
        });
        
        mPayPayTv =(TextView)view.findViewById(R.id.select_pay_type);
        // Only needs mPayPayTv, which is already bound here.
        updatePayType(mPayType);
        mPayTypeLayout = view.findViewById(R.id.pay_type_layout);
        mPayTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActivity != null) {
                    // Opens the pay-type chooser with the current type so it can mark that type as
                    // checked.
                    mActivity.addPayTypeFragment(mPayType);
                }
                }
        });
        mConfirmBtn = (Button)view.findViewById(R.id.confirm_pay);
        mOriginalAmount = (TextView)view.findViewById(R.id.original_amount);
        mRealAmount = (TextView)view.findViewById(R.id.real_amount);
        mGridView = (GridView)view.findViewById(R.id.grid_view);
        mProgressBar = (ProgressBar)view.findViewById(R.id.progressbar);
        
        cacheObserver = new IntegralDataObserver() {
            @Override
            public <T> void onChanged(T bean, int tag) {}

            @Override
            public <E> void onChanged(Collection<E> beans, int tag) {
                // Only collection results with tag 607 are used; the first element is cast to the
                // CargoBean that describes the price options.
                if(607 == tag) {
                    if(beans != null && beans.size() > 0) {
                        CargoBean bean = (CargoBean) ((List) beans).get(0);
                        buyList = VipTools.createVipBuyBeanList(bean);
                        if(buyList != null) {
                            mCostAdapter = new GridMemberTypeAdapter(buyList, mInflater);
                            mCostAdapter.setListener(new CostAdapterItemListener() {
                                @Override
                                public void onCostAdapterItemClick(int position, Object itemObject) {
                                    VipBuyBean bean = (VipBuyBean)itemObject;
                                    
                                    // Updates the price labels, moves the selection, caps the grid
                                    // height for long lists and redraws so the highlight follows
                                    // the tap.
                                    updatePayAccountLabel(bean);
                                    //设置当前选中的项
                                    mCostAdapter.setSelectId(position);
                                    displayOnlyThreee();
                                    mCostAdapter.notifyDataSetChanged();
                                }
                            });
                            mGridView.setAdapter(mCostAdapter);
                            if(mCostAdapter.getCount() > 0) {
                                // With auto-renew already active, the selection starts at
                                // CONTACT_NEXT_DEFAULT instead of 0.
                                if(getWPSAccountHasContract()) {
                                    mCostAdapter.setSelectId(CONTACT_NEXT_DEFAULT);
                                }
                                //设置当前激活的项价格
                                updatePayAccountLabel((VipBuyBean)mCostAdapter.getItem(mCostAdapter.getSelectId()));
                            }
                            // The progress bar stays visible while the list is empty.
                            if(buyList != null && buyList.size() > 0){
                                mProgressBar.setVisibility(View.GONE);
                            }
                            
                        }
                    }
                }
            }
        };
        ThirdPayManagerEngine.getInstance().syncAccountContract();;
        mAccountObserver = new WSPAccountObserver();
        AccountManager2.getInstance().account.addListener(mAccountObserver); 
        WPSStoreCache.getInstance().registeObserver(cacheObserver);
        // The result comes back to cacheObserver with tag 607, so the observer has to be
        // registered before this request.
        IntegralLocalController.getCargoList(607);
    }
    
    /**
     * Contract options show the discount inside the contract text and payAmount as the price.
     * Other options show the discount as the price and, when payAmount is higher, the saving; e.g.
     * payAmount 30 and discount 25 give a saving of 5 and a price of 25. If payAmount is below
     * discount, the first label keeps its previous text.
     */
    private void updatePayAccountLabel(VipBuyBean bean) {
        if(bean != null) {
            if(bean.time.equalsIgnoreCase(CONTRACT)) {
                String priceText = String.format(getResources().getString(R.string.vip_item_contract), VipTools.getPrettyStr(bean.discount));
                mOriginalAmount.setText(priceText);
                mRealAmount.setText(VipTools.getPrettyStr(bean.payAmount));
            } else {
                if(bean.payAmount > bean.discount) {
                    String saveMoneyText = String.format(getResources().getString(R.string.save_money), VipTools.getPrettyStr(bean.payAmount - bean.discount));
                    mOriginalAmount.setText(saveMoneyText);
                } else if(bean.payAmount == bean.discount) {
                    mOriginalAmount.setText("");
                }
                mRealAmount.setText(VipTools.getPrettyStr(bean.discount));
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes VIP and contract state each time the screen is shown again.
        ThirdPayManagerEngine.getInstance().synVipInfoAndCheckContract();
    }

    
    @Override
    public void onDestroy() {
        // Stops cache and account callbacks from reaching this fragment after it is destroyed.
        WPSStoreCache.getInstance().unregisteObserver(cacheObserver);
        AccountManager2.getInstance().account.removeListener(mAccountObserver);
        super.onDestroy();
    }

    private boolean getWPSAccountHasContract() {
        // False when there is no account; otherwise the account's autoRenew flag.
        return null != AccountManager2.getInstance().account && AccountManager2.getInstance().account.autoRenew;
    }
    
    /**
     * 一般只显示这么多
     **/
    public  void displayOnlyThreee() {
        // Only lists of more than 12 items are capped. The grid height becomes 3.5 times the
        // height of a freshly measured first item plus 30 dp, e.g. 40 px items give 140 px plus 30
        // dp.
        if(mCostAdapter != null && mCostAdapter.getCount() > 12) {
            View itemView = mCostAdapter.getView(0, null, mGridView);
            itemView.measure(0, 0);
            ViewGroup.LayoutParams params = mGridView.getLayoutParams();
            
            int totalHei = (int)(itemView.getMeasuredHeight() * 3.5) + Utility.dp2px(getActivity(), 30.0F);
            params.height = totalHei;
            mGridView.setLayoutParams(params);
        }
    }
    
    private boolean hasJustClick() {
        long time = System.currentTimeMillis();
        // abs also absorbs a clock that moves backwards; only accepted taps update the timestamp.
        if(Math.abs(time - mLastExecuteTime) < RUN_STATE_INTERVAL) {
            return false;
        } else {
            mLastExecuteTime = time;
            return true;
        }
    }
    
    class WSPAccountObserver implements WpsAccount.AccountListener {
        @Override
        public void onAccountChanged(int action) {
            // Only action 204 is forwarded, and it is posted so that the grid update runs on the
            // handler's thread.
            switch(action) {
                case 204 :
                    Message msg = new Message();
                    msg.what = 204;
                    msg.arg1 = action;
                    handler.sendMessage(msg);
                break; 
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 204 :   
                    if(mCostAdapter != null) {
                        // Reapplies the default selection after the account change, then re-caps
                        // the height and redraws.
                        if(getWPSAccountHasContract()) {
                            mCostAdapter.setSelectId(CONTACT_NEXT_DEFAULT);
                        }
                        displayOnlyThreee();
                        mCostAdapter.notifyDataSetChanged();
                        
                    }
                break;
            }
            
        }
    };
    
    /**
     * Stores the type even before the view exists, so initView can show it later; a type matching
     * neither constant leaves the text unchanged.
     */
    public void updatePayType(String type) {
        mPayType = type;
        if(mPayPayTv != null) {
            if(type.equals(PayTypeFragment.PAY_WITH_ALIPAY)) {
                mPayPayTv.setText(EmailApplication.getInstance().getString(R.string.vip_alipay));
            } else if(type.equals(PayTypeFragment.PAY_WITH_WXPAY)) {
                mPayPayTv.setText(EmailApplication.getInstance().getString(R.string.vip_wechat_pay));
            }
        }
    }
    
    public class GridMemberTypeAdapter extends BaseAdapter {
        private List<VipBuyBean> list;
        private LayoutInflater inflater;
        private CostAdapterItemListener listener;
        /**
         * Index of the highlighted option; it can exceed the list size, which getSelectId guards
         * against.
         */
        private int mSelectId = 0;
        public static final String CONTRACT ="contract";
        
        public void setSelectId(int index) {
            mSelectId = index;
        }
        
        public int getSelectId() {
            // An out-of-range index falls back to 0, e.g. index 1 on a one-item list returns 0.
            return mSelectId >= getCount() ?  0 : mSelectId;
        }
        
        public GridMemberTypeAdapter(List<VipBuyBean> list, LayoutInflater inflater) {
            this.list = list;
            this.inflater = inflater;
        }
        
        public void setListener(CostAdapterItemListener listener) {
            this.listener = listener;
        }
        
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CostHolder costHolder = null;
            
            // View-holder reuse: the child views are looked up once per inflated row and kept in
            // the tag.
            if(convertView == null) {
                costHolder = new CostHolder();
                convertView = inflater.inflate(R.layout.pay_member_type_item, null);
                costHolder.layout = convertView.findViewById(R.id.member_type_layout);
                costHolder.name = (TextView)convertView.findViewById(R.id.member_type);
                costHolder.cost = (TextView)convertView.findViewById(R.id.member_type_angle);
                convertView.setTag(costHolder);
            } else {
                costHolder = (CostHolder) convertView.getTag();
            }
            
            final int itemPosition = position;
            VipBuyBean bean = list.get(position);
            if(mSelectId == position) {
                costHolder.name.setBackgroundResource(R.drawable.integral_item_button_selector_n);
                costHolder.name.setTextColor(getResources().getColor(R.color.special_color_white));
            } else {
                costHolder.name.setBackgroundResource(R.drawable.integral_item_button_selector);
                costHolder.name.setTextColor(getResources().getColor(R.color.sender_color));
            }
            
            // The contract row gets a fixed title and shows the angle badge only when it is
            // non-empty.
            if(CONTRACT.equalsIgnoreCase(bean.time)) {
                String contractTitle = convertView.getResources().getString(R.string.vip_contract_month_label);
                costHolder.name.setText(contractTitle); 
                
                if(TextUtils.isEmpty(bean.angle)) {
                    costHolder.cost.setVisibility(View.INVISIBLE);
                } else {
                    costHolder.cost.setVisibility(View.VISIBLE);
                    costHolder.cost.setText(bean.angle);
                }
                
                // Accounts that already auto-renew see the contract row greyed out and disabled.
                if(getWPSAccountHasContract()) {
                    costHolder.layout.setOnClickListener(null);
                    costHolder.layout.setEnabled(false);
                    costHolder.name.setTextColor(getResources().getColor(R.color.hint_color));
                }
           
            } else {
               
                if(!TextUtils.isEmpty(bean.angle)) {
                    costHolder.cost.setVisibility(View.VISIBLE);
                    costHolder.cost.setText(bean.angle); 
                } else {
                    costHolder.cost.setVisibility(View.INVISIBLE);
                }
                
                // Fixed-period rows put the time string into the selection label.
                String title = String.format(convertView.getResources().getString(R.string.vip_buy_time_select_label), bean.time); 
                costHolder.name.setText(title); 
            }
            
            // The listener is reattached on every bind, since a recycled row may come from another
            // position.
            costHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPosition(itemPosition);
                }
            });
            
            return convertView;
        }
        /**
         * Forwards the position and its bean; without a listener the tap is ignored.
         */
        private void clickPosition(int position) {
            if(listener != null) {
                listener.onCostAdapterItemClick(position, getItem(position));
            }
        }
        public class CostHolder {
            public TextView name;
            public TextView cost;
            public View layout;
        }
    }
    
    public interface CostAdapterItemListener {
        public void onCostAdapterItemClick(int position, Object itemBean);
    }
    LayoutInflater mInflater;
    private TextView mOpenTVLabel;
    WSPAccountObserver mAccountObserver;
    /**
     * Positions 0 to 3 each send their own event; any other position sends nothing.
     */
    private void eventClick(int positon) {
        /**对不同vip位置的埋点统计**/
        switch (positon) {
        case 0:
            KingsoftAgent.onEventHappened("WPSMAIL_VIP_17");
            break;
        case 1:
            KingsoftAgent.onEventHappened("WPSMAIL_VIP_18");
            break;
        case 2:
            KingsoftAgent.onEventHappened("WPSMAIL_VIP_19");
            break;
        case 3:
            KingsoftAgent.onEventHappened("WPSMAIL_VIP_1A");
            break;
        default:
            break;
        }
    }
}
