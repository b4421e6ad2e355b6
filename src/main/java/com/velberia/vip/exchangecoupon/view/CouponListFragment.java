/*
 * Shows one coupon list at a time over a single ListView: all, used or expired coupons. Pages are
 * requested through the presenter as loadCoupons(offset, pageSize, status), and results come back
 * through the CouponListView callbacks showCoupons, appendCoupons, showNetworkError and
 * showPaySuccess. Each status has its own row list and adapter, and the adapter for a reply's
 * status is set on the ListView when showCoupons handles it. When scrolling comes to rest at the
 * bottom the next page is requested, guarded by loading and pageRequestPending. Tapping a coupon
 * in the all list opens a redeem dialog, a member dialog or the pay screen, depending on its type.
 */
package com.velberia.vip.exchangecoupon.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.DialogFactory2;
import com.velberia.email.ui.dialog3.PayMemberDialog;
import com.velberia.email.ui.dialog2.CouponDialog;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.vip.VipLauncher;
import com.velberia.vip.exchangecoupon.adapter.ExchangeCouponAdapter;
import com.velberia.vip.exchangecoupon.bean.ExchangeCouponBean;
import com.velberia.vip.exchangecoupon.view2.CouponListView;
import com.velberia.vip.exchangecoupon.presenter.CouponExchangeCallback;
import com.velberia.vip.exchangecoupon.presenter.CouponListPresenterImpl;
import com.velberia.vip.exchangecoupon.presenter.CouponPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CouponListFragment extends CouponBaseFragment implements CouponListView {
    private int scrollState;
    ListView listView;
    View emptyView;
    TextView emptyText;
    View footerView;
    /**
     * onScroll sets this to false only while the last row is visible and to true otherwise.
     * onScrollStateChanged also sets it to true when it requests a page.
     */
    private boolean loading = false;
    /**
     * True from a scroll-triggered page request until showCoupons, appendCoupons or
     * showNetworkError clears it, so only one such request is in flight at a time.
     */
    private boolean pageRequestPending = false;
    ExchangeCouponAdapter allAdapter,usedAdapter,expiredAdapter;
    /**
     * Index into allCoupons of the last tapped coupon. showPaySuccess removes the row at this
     * index.
     */
    int selectedPosition;
    List<ExchangeCouponBean> allCoupons = new ArrayList<>();
    List<ExchangeCouponBean> usedCoupons = new ArrayList<>();
    List<ExchangeCouponBean> expiredCoupons = new ArrayList<>();
    /**
     * status is the list last requested, while currentStatus below is the list last shown. The two
     * differ while a reply is still pending.
     */
    int offset = 0;
    int pageSize = 10;
    int status = 0;
    /**
     * Status values sent to the presenter and read from the "chickStatus" argument.
     */
    private final int STATUS_ALL = 0;
    private final int STATUS_USED = 1;
    private final int STATUS_EXPIRED = 2;
    // Status of the list currently shown
    private int currentStatus;

    @Override
    public CouponPresenter createPresenter() {
        // The base onCreate calls this. initListView, run from onCreateView, later assigns another
        // new presenter.
        return newPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.certificatefragementlist, container, false);
        listView = (ListView) root.findViewById(R.id.listview);
        emptyView = root.findViewById(R.id.layout_empty);
        emptyView.setVisibility(View.GONE);

        // initListView must run before loadInitialData, because it creates the presenter and
        // emptyText that the load and its replies use.
        initListView();
        loadInitialData();
        return root;
    }

    /**
     * With no network, the empty view shows the no-network text, no request is sent, and offset,
     * pageSize and status keep their old values. Otherwise they are stored first, so later replies
     * and paging compare against them.
     */
    public void loadCoupons(int offset, int pageSize, int status) {
        footerView.setVisibility(View.GONE);
        if (!MailUtils.isNetworkAvailable(EmailApplication.getInstance())) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.cfv2_no_network_now));
            return;
        }
        this.offset = offset;
        this.pageSize = pageSize;
        this.status = status;
        // Recreated if the base onDestroy has already cleared the field.
        if (presenter == null) {
            presenter = newPresenter();
        }
        // The base holds the presenter as a CouponPresenter; loads go through the
        // CouponExchangeCallback type of the same object.
        CouponExchangeCallback list = (CouponExchangeCallback) presenter;
        list.loadCoupons(offset, pageSize, status);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onCouponClick(int position) {
        MailStatistics.logEvent("WPSMAIL_CERTIFICATE_0e");
        if (!MailUtils.isNetworkAvailable(EmailApplication.getInstance())) {
            ToastUtils.showToast(EmailApplication.getInstance(), R.string.network_unavailable_please_try_again_later);
            return;
        }
        this.selectedPosition = position;
        // position is used directly as an index into allCoupons.
        ExchangeCouponBean bean = allCoupons.get(selectedPosition);
        if(bean==null){
            return;
        }

        if(ActivityUtils.isActivityFinishing(getActivity())){
            return;
        }

        // Type "1" opens the redeem dialog, "2" opens the member dialog with the bean, and any
        // other type, null included, starts the pay screen with the coupon's code.
        if(String.valueOf(1).equals(bean.getType())){
            showCouponDialog(selectedPosition);
        }else if(String.valueOf(2).equals(bean.getType())){
            PayMemberDialog.showDialog(getActivity(), null, bean);
        }else{
            VipLauncher.startPayMemberWithSn(getActivity(), null, bean.getCode());
        }
    }

    public void showCouponDialog(int position) {
        // Reads three fields of the coupon at position and passes them, with the presenter as the
        // callback, to the reused exchange dialog.
        String dueTimeTitle = allCoupons.get(position).getDueTimeTitle();
        String couponId = allCoupons.get(position).getCouponId();
        String code = allCoupons.get(position).getCode();
        if (presenter == null) {
            presenter = newPresenter();
        }
        showExchangeDialog(getActivity(), (CouponExchangeCallback) presenter, dueTimeTitle, couponId,
                code);
    }

    private void initListView() {
        // Inflated with the application context and no parent. It joins the list only through
        // addFooterView.
        footerView = LayoutInflater.from(EmailApplication.getInstance().getApplicationContext()).
                inflate(R.layout.integral_bill_footer_view, null);
        footerView.setVisibility(View.GONE);
        emptyText = (TextView) emptyView.findViewById(R.id.nocertificate);
        // Replaces the presenter created in the base onCreate.
        presenter = newPresenter();

        // status is still its initial 0 here because loadInitialData runs afterwards, so this
        // adapter is built for STATUS_ALL.
        allAdapter = new ExchangeCouponAdapter(getActivity(), allCoupons, status);
        listView.setAdapter(allAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the requested list differs from the shown one, that is,
                // until the reply for the requested status has been handled.
                if (getStatus() != status) return;
                if (status == STATUS_ALL) {
                    if (!MailUtils.isNetworkAvailable(EmailApplication.getInstance())) {
                        ToastUtils.showToast(EmailApplication.getInstance(), R.string.network_unavailable_please_try_again_later);
                        return;
                    }
                    selectedPosition = position;
                    onCouponClick(selectedPosition);
                } else if (status == STATUS_USED) {
                    ToastUtils.showToast(getActivity(), R.string.used_certificate);
                } else if (status == STATUS_EXPIRED) {
                    ToastUtils.showToast(EmailApplication.getInstance(), R.string.expired_certificate);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The footer is attached on the first scroll-state change and stays until a
                // showCoupons reply removes it. It becomes visible only when a page is requested.
                addFooterView();
                CouponListFragment.this.scrollState = scrollState;
                if (!loading && !pageRequestPending) {
                    // Example: with pageSize 10 and 10 rows shown, coming to rest at the bottom
                    // moves offset to 10 and asks for the next 10. With 7 rows shown,
                    // hasMoreCoupons is false and nothing is requested.
                    if (CouponListFragment.this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasMoreCoupons(status)) {
                        footerView.setVisibility(View.VISIBLE);
                        loading = true;
                        pageRequestPending = true;
                        offset = offset + pageSize;
                        CouponExchangeCallback list = (CouponExchangeCallback) presenter;
                        list.loadCoupons(offset, pageSize, status);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int
                    visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer once it is attached, so this means the very
                // last item is on screen.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    loading = false;
                } else {
                    loading = true;
                }
            }
        });
    }

    /**
     * True only when status is also the list currently shown and that list holds at least pageSize
     * rows. The whole list held is counted, not the size of the last page.
     */
    public boolean hasMoreCoupons(int status) {
        return (status == STATUS_ALL && status == getStatus() && allCoupons.size() >= pageSize)
                || (status == STATUS_USED && status == getStatus() && usedCoupons.size() >= pageSize)
                || (status == STATUS_EXPIRED && status == getStatus() && expiredCoupons.size() >= pageSize);
    }

    public void loadInitialData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key reads as 0, the all list. A value outside 0 to 2 leaves status
            // unchanged.
            int chickStatus = arguments.getInt("chickStatus");
            if (chickStatus == STATUS_USED || chickStatus == STATUS_ALL || chickStatus == STATUS_EXPIRED) {
                status = chickStatus;
            }
        }
        // Always asks for the first page. The rows themselves are replaced only when the reply
        // reaches showCoupons.
        offset = 0;
        CouponExchangeCallback list = (CouponExchangeCallback) presenter;
        list.loadCoupons(offset, pageSize, status);
    }

    /**
     * The result is also assigned to the base's CouponPresenter field, so CouponExchangeCallback
     * is a subtype of CouponPresenter.
     */
    public CouponExchangeCallback newPresenter() {
        return new CouponListPresenterImpl(this);
    }

    @Override
    public void showCoupons(List<ExchangeCouponBean> couponList, int offset, int status) {
        // The pending flag and the footer are cleared first, so paging can resume whichever branch
        // below runs.
        pageRequestPending = false;
        removeFooterView();
        // With no network the lists are kept; only the empty view and the shown status change.
        if (!MailUtils.isNetworkAvailable(EmailApplication.getInstance())) {
            emptyView.setVisibility(View.VISIBLE);
            setStatus(status);
            return;
        }
        emptyView.setVisibility(View.GONE);
        // A reply for a status other than the one last requested only marks that status as shown;
        // its rows are dropped.
        if (status != this.status) {
            setStatus(status);
            return;
        }
        if (status == STATUS_ALL) {
            // On the first reply for this status, a non-null list fills the rows and creates the
            // adapter. A null list leaves the adapter unset, so the next reply takes this branch
            // again.
            if (allAdapter == null) {
                if (couponList != null) {
                    allCoupons.clear();
                    allCoupons.addAll(couponList);
                    allAdapter = new ExchangeCouponAdapter(getActivity(), allCoupons, status);
                    listView.setAdapter(allAdapter);
                }
            } else {
                // Setting this adapter again switches the ListView back to this status's rows.
                listView.setAdapter(allAdapter);
                // Only a non-empty first page replaces the rows. An empty list, or a reply with a
                // non-zero offset such as 10, keeps the old rows and shows the empty view over
                // them.
                if (isValidResult(couponList, offset)) {
                    allCoupons.clear();
                    allCoupons.addAll(couponList);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                allAdapter.notifyDataSetChanged();
            }
            // Checked after either branch, so an empty all list always ends with the empty view
            // visible.
            if (allCoupons.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (status == STATUS_USED) {
            // Same steps as the all branch, applied to usedCoupons and usedAdapter.
            if (usedAdapter == null) {
                if (couponList != null) {
                    usedCoupons.clear();
                    usedCoupons.addAll(couponList);
                    usedAdapter = new ExchangeCouponAdapter(getActivity(), usedCoupons, status);
                    listView.setAdapter(usedAdapter);
                }
            } else {
                listView.setAdapter(usedAdapter);
                if (isValidResult(couponList, offset)) {
                    usedCoupons.clear();
                    usedCoupons.addAll(couponList);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                usedAdapter.notifyDataSetChanged();
            }
            if (usedCoupons.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (status == STATUS_EXPIRED) {
            // Same steps again, applied to expiredCoupons and expiredAdapter.
            if (expiredAdapter == null) {
                if (couponList != null) {
                    expiredCoupons.clear();
                    expiredCoupons.addAll(couponList);
                    expiredAdapter = new ExchangeCouponAdapter(getActivity(), expiredCoupons, status);
                    listView.setAdapter(expiredAdapter);
                }
            } else {
                listView.setAdapter(expiredAdapter);
                if (isValidResult(couponList, offset)) {
                    expiredCoupons.clear();
                    expiredCoupons.addAll(couponList);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                expiredAdapter.notifyDataSetChanged();
            }
            if (expiredCoupons.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // Marking the status as shown is what lets onItemClick and hasMoreCoupons act on this
        // list.
        setStatus(status);
    }

    @Override
    public void showPaySuccess(boolean isSuccess) {
        EditDialog couponSuccessDialog;
        // The dialog reflects isSuccess, but the row at selectedPosition is removed from
        // allCoupons in both cases, so selectedPosition must still point at the tapped row.
        couponSuccessDialog = DialogFactory2.createRedeemResultDialog(getActivity(), isSuccess);
        if (couponSuccessDialog != null) {
            couponSuccessDialog.show();
        }
        allCoupons.remove(selectedPosition);
        allAdapter.notifyDataSetChanged();
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError() {
        // Only clears the pending flag. While the network is up, nothing is shown.
        pageRequestPending = false;
        if (!MailUtils.isNetworkAvailable(EmailApplication.getInstance())) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.cfv2_no_network_now));
        }
    }

    @Override
    public void appendCoupons(List<ExchangeCouponBean> couponlist, int status) {
        pageRequestPending = false;
        // An empty page only hides the footer. The offset already advanced by the scroll listener
        // is kept.
        if (couponlist.size() == 0) {
            footerView.setVisibility(View.GONE);
        } else {
            // A page for a list that is no longer requested is dropped. The final else covers
            // STATUS_EXPIRED, so expiredAdapter must already exist by then.
            if (this.status == status) {
                if (this.status == STATUS_ALL) {
                    allCoupons.addAll(couponlist);
                    allAdapter.notifyDataSetChanged();
                } else if (this.status == STATUS_USED) {
                    usedCoupons.addAll(couponlist);
                    usedAdapter.notifyDataSetChanged();
                } else {
                    expiredCoupons.addAll(couponlist);
                    expiredAdapter.notifyDataSetChanged();
                }
                footerView.setVisibility(View.GONE);
                setStatus(status);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 refetches the first page. 606 with "success" removes the coupon by code, or
        // reloads when no code is given. An "sn" extra reloads as well, so one result can trigger
        // both.
        if (requestCode == 200) {
            if (presenter == null) {
                presenter = newPresenter();
            }
            // Unlike reloadData, this keeps the current status and does not re-read the
            // chickStatus argument.
            offset = 0;
            CouponExchangeCallback list = (CouponExchangeCallback) presenter;
            list.loadCoupons(offset, pageSize, status);
        }
        if (requestCode == 606){
            if(data!=null){
                if(data.hasExtra("success")){
                    String code="";
                    if(data.hasExtra("code")){
                        code=data.getStringExtra("code");
                    }
                    if(!TextUtils.isEmpty(code)){
                        removeCouponByCode(code);
                    }else{
                        reloadData();
                    }
                }
            }
            if(data!=null && data.hasExtra("sn")){
                reloadData();
            }
        }
    }

    /**
     * Removes only the first row whose code equals code, skipping null rows, then refreshes the
     * all adapter. Nothing happens when the list is empty or has no adapter yet.
     */
    public void removeCouponByCode(String code){
        if(allCoupons==null||allCoupons.size()<=0||allAdapter==null){
            return;
        }
        Iterator<ExchangeCouponBean> iterator = allCoupons.iterator();
        while(iterator.hasNext()){
            ExchangeCouponBean bean = iterator.next();
            if(bean==null){
                continue;
            }
            if(code.equals(bean.getCode())){
                iterator.remove();
                break;
            }
        }
        allAdapter.notifyDataSetChanged();
    }

    /**
     * Re-reads the chickStatus argument, so the status can go back to the one the fragment was
     * opened with.
     */
    public void reloadData(){
        loadInitialData();
    }

    public int getStatus() {
        return currentStatus;
    }

    public void setStatus(int status) {
        this.currentStatus = status;
    }

    /**
     * True only for a non-empty first page: offset 0 with 3 rows gives true, while offset 10 or an
     * empty list gives false.
     */
    public boolean isValidResult(List<ExchangeCouponBean> couponList, int offset) {
        return offset == 0 && couponList != null && couponList.size() > 0 ;
    }

    @Override
    public void onDestroy() {
        // detach runs here, before super.onDestroy, which then calls unsubscribe and clears
        // presenter. That is why the cast is done while the field is still set.
        if (presenter != null) {
            CouponExchangeCallback list = (CouponExchangeCallback) presenter;
            list.detach();
        }
        // Dismissed so the dialog does not outlive the activity.
        if (exchangeDialog !=null) {
            exchangeDialog.dismiss();
            exchangeDialog=null;
        }
        super.onDestroy();
    }

    public void addFooterView() {
        if (listView.getFooterViewsCount() == 0) {
            // Added at most once, with isSelectable set to false so it is not treated as a coupon
            // row.
            listView.addFooterView(footerView,null,false);
        }
    }

    public void removeFooterView(){
        // Detached on every showCoupons reply; the next scroll-state change adds it back.
        if(listView.getFooterViewsCount()>0){
            listView.removeFooterView(footerView);
        }
    }

    private CouponDialog exchangeDialog;

    /**
     * The dialog is built once and reused. A tap while it is showing is ignored; otherwise
     * setupButtons gets the presenter and this coupon's fields before the dialog is shown.
     */
    private void showExchangeDialog(Activity activity, CouponExchangeCallback presenter,
                                    String dueTimeTitle, String couponId, String code) {
        if(ActivityUtils.isActivityFinishing(activity)){
            return;
        }
        if (exchangeDialog == null) {
            exchangeDialog = new CouponDialog(activity);
            exchangeDialog.setCanceledOnTouchOutside(true);
            exchangeDialog.setEditLayoutVisible(false);
            exchangeDialog.setTitleText(R.string.dialog_title);
        }
        if(exchangeDialog.isShowing()) {
            return;
        }
        exchangeDialog.setupButtons(activity, presenter, dueTimeTitle,
                couponId, code, exchangeDialog);
        exchangeDialog.show();
    }
}
