/*
 * Lets the user type a coupon code and redeem it. Text changes toggle the hint, a clear button and
 * the exchange button. A tap on exchange checks connectivity and sends the trimmed code through
 * PayApiClient on an IO thread, and the reply comes back on the main thread. A parsed reply and an
 * HTTP error body are both turned into an AddCouponBean, which is shown in one lazily built,
 * reused CouponCertificateDialog. The typed code survives recreation through the saved-state
 * bundle, and the dialog is dismissed when the activity is destroyed.
 */
package com.velberia.vip.exchangecoupon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.CouponCertificateDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.vip.exchangecoupon.bean.AddCouponBean;
import com.velberia.vip.pay.http.PayApiClient;
import com.velberia.wpsaccount.account.AccountManager2;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

import retrofit2.adapter.rxjava2.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeCouponActivity extends BaseActivity {

    private TextView mHintMessage;
    private View mDeleteButton;

    /**
     * Read by the text watcher, by the exchange tap and again when the result dialog is shown.
     */
    EditText edit_certificate;

    private TextView mExchange;

    private View mActionBarView;
    private Toolbar mToolBar;
    private TextView mMyCetificate;
    private View mBackView;
    private View maddCertificate;

    /**
     * Set to true only for a reply whose code is "0", just before showAddCouponResults runs, and
     * set back to false right after it returns, so it holds true only during that call.
     */
    boolean exchangeResultFlag = false;

    /**
     * cId and sn are overwritten from the data of each reply that reaches onNext. cId is then
     * handed to the result dialog.
     */
    String sn;
    String cId;
    /**
     * Trimmed field text, read once before the request and again before the dialog is shown, so
     * the dialog gets what the field holds at that moment.
     */
    String CertificateCode;
    /**
     * Bundle key under which the typed code is kept across recreation.
     */
    private static final String CETIFICATE = "CertificateCode";

    private final int INITDATA_TAG = 1;
    private final int PAGE_TAG = 2;
    /**
     * Server result codes are compared as text. The error path parses RESULT_CODE_NO_EXISTENT back
     * to an int when it has no usable code.
     */
    private final String RESULT_CODE_SUCCESS = "0";
    private final String RESULT_CODE_USED="500008";
    private final String RESULT_CODE_NO_EXISTENT="500009";
    /**
     * Key of the integer result code inside an HTTP error body's JSON.
     */
    public static final String JSON_RESULT_CODE = "code";

    /**
     * Builds an explicit intent with no extras, so the field starts empty unless it is restored
     * from saved state.
     */
    public static void start2ExchangeCouponActivity(Context context) {
        Intent intent = new Intent(context, ExchangeCouponActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RESULT_OK is set for every exit, whatever the redeem outcome was. A result set in
        // onDestroy would come too late to be delivered.
        setResult(Activity.RESULT_OK);
        setContentView(R.layout.activity_certificate);
        // initView must run before the restore below, because it looks up edit_certificate. The
        // setText there also fires the watcher, so the hint, clear button and exchange button
        // match the restored text.
        initActionBar();
        initView();
        if (savedInstanceState != null) {
            // When the bundle exists but has no entry for the key, getString returns null and the
            // field is left empty.
            if (savedInstanceState.getString(CETIFICATE) != null) {
                edit_certificate.setText(savedInstanceState.getString(CETIFICATE));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // The text is saved trimmed, so leading and trailing spaces are dropped after a rotation.
        bundle.putString(CETIFICATE, String.valueOf(edit_certificate.getText()).trim());
        super.onSaveInstanceState(bundle);
    }

    public void initView() {
        mExchange = (TextView)findViewById(R.id.exchange);
        mExchange.setOnClickListener(listener);
        // Exchange starts disabled. Only the text watcher below enables it, once the field holds
        // at least one character.
        mExchange.setClickable(false);
        edit_certificate = (EditText) findViewById(R.id.edit_certificate);
        mDeleteButton = findViewById(R.id.delete_button);
        mDeleteButton.setVisibility(View.GONE);
        // Taps on the field reach the shared listener, which only logs them.
        edit_certificate.setOnClickListener(listener);
        mHintMessage = (TextView) findViewById(R.id.hint_message);
        edit_certificate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    mHintMessage.setVisibility(View.VISIBLE);
                    mDeleteButton.setVisibility(View.GONE);
                } else {
                    mHintMessage.setVisibility(View.GONE);
                    // The clear listener is attached only on the change from GONE to VISIBLE, so
                    // repeated keystrokes don't attach it again. Clearing hides the button, so the
                    // next input attaches it once more.
                    if (mDeleteButton.getVisibility() == View.GONE) {
                        mDeleteButton.setVisibility(View.VISIBLE);
                        mDeleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Setting empty text runs afterTextChanged again, which shows the
                                // hint and disables exchange.
                                edit_certificate.setText("");
                                mDeleteButton.setVisibility(View.GONE);
                            }
                        });
                    }
                }
                // The exchange button follows the text length. Once the field is emptied the
                // button is disabled again.
                mExchange.setClickable(true);
                mExchange.setSelected(true);
                if (s.length() == 0) {
                    mExchange.setClickable(false);
                    mExchange.setSelected(false);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Focus and an always-visible soft keyboard are requested on every start, including a
        // return from the background.
        edit_certificate.setFocusable(true);
        edit_certificate.setFocusableInTouchMode(true);
        edit_certificate.requestFocus();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void initActionBar() {
        mToolBar = getToolBar();
        LayoutInflater inflater = getLayoutInflater();
        // The view is inflated without a parent, so the Toolbar.LayoutParams passed to addView
        // below make it fill the toolbar.
        mActionBarView = inflater.inflate(R.layout.mycouponpackageactionbar, null);
        maddCertificate = mActionBarView.findViewById(R.id.add_certificate);
        mMyCetificate = (TextView) mActionBarView.findViewById(R.id.my_certificate);
        mMyCetificate.setText(getString(R.string.add_certificate));

        mBackView = mActionBarView.findViewById(R.id.iv_back);
        maddCertificate.setOnClickListener(listener);
        mBackView.setOnClickListener(listener);
        // The add button is hidden on this screen, so only the title and the back arrow show.
        maddCertificate.setVisibility(View.GONE);

        mToolBar.addView(mActionBarView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        // This replaces the shared listener set a few lines above on the same back view. Back now
        // calls onBackPressed directly instead of going through the switch, with the same effect.
        mActionBarView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The themed background is bound to the toolbar's parent view, not to the toolbar itself.
        dynamicAddActionBarView((View) mToolBar.getParent());
    }

    private void dynamicAddActionBarView(View toolBar) {
        dynamicAddView(toolBar, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(maddCertificate, "textColor", R.color.t2,true);
        dynamicAddView(mMyCetificate, "textColor", R.color.t2,true);
        dynamicAddView(toolBar.findViewById(R.id.iv_back), "imageColor", R.color.i2,true);
    }

    /**
     * Shared click handler that switches on the view id. Only back and exchange act; a tap on the
     * text field is only logged.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
                case R.id.exchange:
                    MailStatistics.logEvent("WPSMAIL_CERTIFICATE_0b");
                    onClickExchangeAdd();
                    break;
                case R.id.edit_certificate:
                    MailStatistics.logEvent("WPSMAIL_CERTIFICATE_03");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * With no connection only a toast is shown and no request is sent. Text made only of spaces
     * still enables exchange and is sent as an empty code after the trim.
     */
    public void onClickExchangeAdd(){
        if (!MailUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(EmailApplication.getInstance(), R.string.network_unavailable_please_try_again_later);
            return;
        }
        CertificateCode = edit_certificate.getText().toString().trim();
        getAddCertificateData(CertificateCode);
    }

    /**
     * Static helper that returns a JSON string holding the current account's user id (turned into
     * a string), cId and sn. A JSONException is only printed, and the fields put before it stay in
     * the result.
     */
    public static String getcertificateJSON(String cId, String sn) {
        JSONObject data = new JSONObject();
        try {
            data.put("uId", AccountManager2.getInstance().account
                    .userId + "");
            data.put("cId", cId);
            data.put("sn", sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Returns early while the activity is finishing or when the bean is null. The dialog is built
     * once and reused. A result that arrives while the dialog is showing is dropped, not queued.
     */
    public void showAddCouponResults(AddCouponBean bean, Activity activity) {
        if(ActivityUtils.isActivityFinishing(this)){
            return;
        }
        if (bean != null) {
            String resultCode = String.valueOf(bean.getCode());
            if(mResultDialog==null){
                mResultDialog = new CouponCertificateDialog(activity);
                mResultDialog.setCanceledOnTouchOutside(true);
                mResultDialog.setEditLayoutVisible(false);
                mResultDialog.setTitleText(R.string.dialog_title);
            }
            if(mResultDialog.isShowing()){
                return;
            }
            // Read again at show time, so edits made while the request ran are what the dialog
            // receives.
            CertificateCode = edit_certificate.getText().toString().trim();
            mResultDialog.showResultDialog(activity, bean, cId, CertificateCode, mResultDialog);
            mResultDialog.show();
        }
    }

    /**
     * Built on the first result and reused after that; onDestroy dismisses it and clears the
     * field.
     */
    private CouponCertificateDialog mResultDialog;

    /**
     * The code is sent twice: as a "code" header and as the addCoupon argument. subscribeOn runs
     * the call on the IO pool and observeOn delivers every callback on the main thread, so the
     * views and the dialog can be touched directly.
     */
    public void getAddCertificateData(String certificateCode) {
        final Map<String, String> headers = new HashMap<>();
        headers.put("code", certificateCode);
        PayApiClient.getInstance().addCoupon(headers, certificateCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AddCouponBean>(){
                    // Kept from onSubscribe so the subscription can be disposed once a result or
                    // an error has been handled.
                    private Disposable disposable;
                    @Override
                    public void onNext(AddCouponBean result){
                        handleResult(result);
                    }

                    @Override
                    public void onSubscribe(Disposable d){
                        disposable = d;
                    }

                    @Override
                    public void onError(Throwable e){
                        // Each error becomes a bean with only a code set. An HTTP error body that
                        // mentions "code" supplies that code; any other body, and any non-HTTP
                        // error, gives RESULT_CODE_NO_EXISTENT. For example, a body of
                        // {"code":500008} shows the dialog with 500008.
                        AddCouponBean bean = new AddCouponBean();
                        if(e instanceof HttpException){
                            // Read the result code from the error body when the server sent one
                            ResponseBody responseBody =
                                    ((HttpException) e).response().errorBody();
                            // When the error carries no body, no dialog is shown for it.
                            if(responseBody!=null){
                                try{
                                    // string() reads the whole body and closes it, so the body can
                                    // be read only once.
                                    String response = responseBody.string();
                                    // This is a plain substring test. If "code" appears but getInt
                                    // can't read an integer at that key, the exception is caught
                                    // and no dialog is shown.
                                    if(response.contains(JSON_RESULT_CODE)){
                                        JSONObject object = new JSONObject(response);
                                        int resultCode = object.getInt(JSON_RESULT_CODE);
                                        bean.setCode(resultCode);
                                        showAddCouponResults(bean, ExchangeCouponActivity.this);
                                    }else{
                                        bean.setCode(Integer.valueOf(RESULT_CODE_NO_EXISTENT));
                                        showAddCouponResults(bean, ExchangeCouponActivity.this);
                                    }
                                }catch(Exception e2){
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            bean.setCode(Integer.valueOf(RESULT_CODE_NO_EXISTENT));
                            showAddCouponResults(bean, ExchangeCouponActivity.this);
                        }
                        disposable.dispose();
                    }

                    @Override
                    public void onComplete(){
                    }

                    public void handleResult(AddCouponBean result){
                        // Assumes getData() is non-null on every reply that reaches onNext,
                        // because cId and sn are read before the code is checked.
                        cId = result.getData().getCouponId();
                        sn = result.getData().getSn();
                        // The int code is turned into text, so a code of 0 becomes "0" and matches
                        // RESULT_CODE_SUCCESS.
                        if (String.valueOf(result.getCode()).equals(RESULT_CODE_SUCCESS)) {
                            exchangeResultFlag = true;
                        }
                        showAddCouponResults(result, ExchangeCouponActivity.this);
                        exchangeResultFlag = false;
                        disposable.dispose();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the window it is
        // attached to.
        if (mResultDialog != null){
            mResultDialog.dismiss();
            mResultDialog=null;
        }
        super.onDestroy();
    }
}
