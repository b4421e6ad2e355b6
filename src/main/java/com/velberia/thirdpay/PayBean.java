/*
 * Holds the details of one purchase: what is bought, how it is paid, subject, body, price, reward,
 * coupon, the auto-pay flag and the Runnables to run on success or failure. Callers usually get a
 * Builder from create(), chain its add methods and call build(), which copies every builder field
 * into a new bean. The setters let the bean be changed after it is built. Shared string constants
 * sit alongside the bean fields.
 */
package com.velberia.thirdpay;

import com.velberia.email.EmailApplication;
import com.velberia.emailcommon.utility.Utility;

/**
 * 充值数据Bean
 */

public class PayBean {
    public static final String PAY_RESUT_TYPE_ALI = "1";
    public static final String PAY_RESULT_TYPE_WX = "2";
    /**
     * Fixed once, when the class is first initialised. If both Utility checks on the application
     * instance are false the value is "wps_mail_vip". If either check is true it is
     * "wps_mail_vip_test", and it stays that way for the rest of the process.
     */
    public static final String EMAIL_PAY_SOURCE = (!Utility.isDebug(EmailApplication.getInstance())
            && !Utility.isTest001(EmailApplication.getInstance())) ? "wps_mail_vip":"wps_mail_vip_test";
    public static final String JAVA_SCRIPT_OBJECT_PAY = "payObject";
    private BUY_STUFF_TYPE mBuyStuffType;
    private String mSource;
    private int mCounts;
    private PAY_TYPE mPayType;
    private String mSubject;
    private String mBody;
    private float mPrice;
    private int mReward;
    private String mCouponSn;
    /**
     * Auto-pay flag; it is false unless set through the builder or setIsAutoPay.
     */
    private boolean mIsAutoPay;
    /**
     * Both callbacks stay null when never set, so code that reads them must check before running
     * them.
     */
    private Runnable mSuccessCallback;
    private Runnable mFailCallback;

    public enum PAY_TYPE {
        PAY_WX,
        PAY_ALI,
        PAY_RICES
    }

    public enum BUY_STUFF_TYPE {
        BUY_MEMBERSHIP,
        BUY_MEMBERSHIP_BRONZE,
        BUY_MEMBERSHIP_DOCER,
        BUY_MEMBERSHIP_SILVER,
        BUY_MEMBERSHIP_PT,
        BUY_RICES,
        BUY_TEMPLET_CARD,
        BUY_PDF2DOC_ONCE,   //单次转换
        BUY_PDF_PACK,   //PDF转换包
        BUY_CLASSIC_COURSE,
        BUY_VIPSKIN, //买会员皮肤
        BUY_MEMBER_WITH_H5; //用H5 Activity页面的购买方式

    }

    /**
     * Leaves every field at its Java default: null references, zero counts, price and reward, and
     * auto-pay false.
     */
    public PayBean(){}
    public static Builder create(){
        return new Builder();
    }

    /**
     * Copies each of the twelve builder fields. The Runnable and enum fields point to the same
     * objects as the builder, but later builder changes do not reach this bean.
     */
    public PayBean(Builder builder){
        this.mBuyStuffType = builder.mBuyStuffType;
        this.mSource = builder.mSource;
        this.mCounts = builder.mCounts;
        this.mPayType = builder.mPayType;
        this.mSubject = builder.mSubject;
        this.mBody = builder.mBody;
        this.mPrice = builder.mPrice;
        this.mReward = builder.mReward;
        this.mCouponSn = builder.mCouponSn;
        this.mIsAutoPay = builder.mIsAutoPay;
        this.mSuccessCallback = builder.mSuccessCallback;
        this.mFailCallback = builder.mFailCallback;
    }

    public BUY_STUFF_TYPE getBuyStuffType() {
        return mBuyStuffType;
    }

    public void setBuyStuffType(BUY_STUFF_TYPE mBuyStuffType) {
        this.mBuyStuffType = mBuyStuffType;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String mSource) {
        this.mSource = mSource;
    }

    public int getCounts() {
        return mCounts;
    }

    public void setCounts(int mCounts) {
        this.mCounts = mCounts;
    }

    public PAY_TYPE getPayType() {
        return mPayType;
    }

    public void setPayType(PAY_TYPE mPayType) {
        this.mPayType = mPayType;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String mSubject) {
        this.mSubject = mSubject;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String mBody) {
        this.mBody = mBody;
    }

    public float getPrice() {
        return mPrice;
    }

    public void setPrice(float mPrice) {
        this.mPrice = mPrice;
    }

    public int getReward() {
        return mReward;
    }

    public void setReward(int mReward) {
        this.mReward = mReward;
    }

    public String getCouponSn() {
        return mCouponSn;
    }

    public void setCouponSn(String mCouponSn) {
        this.mCouponSn = mCouponSn;
    }

    /**
     * Getter for the auto-pay flag; it pairs with setIsAutoPay.
     */
    public boolean ismIsAutoPay() {
        return mIsAutoPay;
    }

    public void setIsAutoPay(boolean mIsAutoPay) {
        this.mIsAutoPay = mIsAutoPay;
    }

    public Runnable getSuccessCallback() {
        return mSuccessCallback;
    }

    public void setSuccessCallback(Runnable mSuccessCallback) {
        this.mSuccessCallback = mSuccessCallback;
    }

    public Runnable getFailCallback() {
        return mFailCallback;
    }

    public void setFailCallback(Runnable mFailCallback) {
        this.mFailCallback = mFailCallback;
    }

    /**
     * Fluent builder: every add method overwrites one field and returns this, so calls chain and a
     * repeated call keeps the last value. For example, addPrice(6f).addPrice(9.9f) builds a price
     * of 9.9. The fields are public and can also be set directly.
     */
    public static class Builder{
        public BUY_STUFF_TYPE mBuyStuffType;
        public String mSource;
        public int mCounts;
        public PAY_TYPE mPayType;
        public String mSubject;
        public String mBody;
        public float mPrice;
        public int mReward;
        public String mCouponSn;
        public boolean mIsAutoPay;
        public Runnable mSuccessCallback;
        public Runnable mFailCallback;

        /**
         * May be called more than once. Each call gives a new bean with the builder's current
         * values, and all of them share the same callback objects.
         */
        public PayBean build(){
            return new PayBean(this);
        }

        public Builder addSuccessCallback(Runnable callback){
            this.mSuccessCallback = callback;
            return this;
        }

        public Builder addFailCallback(Runnable callback){
            this.mFailCallback = callback;
            return this;
        }

        public Builder addIsAutoPay(boolean isAutoPay){
            this.mIsAutoPay = isAutoPay;
            return this;
        }

        public Builder addCouponSn(String couponSn){
            this.mCouponSn = couponSn;
            return this;
        }

        public Builder addReward(int reward){
            this.mReward = reward;
            return this;
        }

        public Builder addPrice(float price){
            this.mPrice = price;
            return this;
        }

        public Builder addBody(String body){
            this.mBody = body;
            return this;
        }

        public Builder addSubject(String subject){
            this.mSubject = subject;
            return this;
        }

        public Builder addPayType(PAY_TYPE type){
            this.mPayType = type;
            return this;
        }

        public Builder addCounts(int counts){
            this.mCounts = counts;
            return this;
        }

        public Builder addSource(String source){
            this.mSource = source;
            return this;
        }

        public Builder addPayStuffType(BUY_STUFF_TYPE type){
            this.mBuyStuffType = type;
            return this;
        }


    }
}
