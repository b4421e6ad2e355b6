/*
 * Holds one invoice as a server returns it, with Gson filling each field from the JSON key in its
 * SerializedName annotation, and turns it into local records. toInvoice copies the invoice, seller
 * and buyer details into an InvoiceContent and parses the Chinese-style date into epoch
 * milliseconds. toInvoiceTitle copies only the buyer details into an InvoiceTitleContent and
 * decides whether the title is personal. Both conversions read through the getters, which never
 * return null and drop ASCII spaces, while equals, hashCode and toString work on the raw fields as
 * the JSON or setters supplied them.
 */
package com.velberia.invoice.analysis;

import android.text.TextUtils;

import com.google.android.mail.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.velberia.invoice.provider.InvoiceContent;
import com.velberia.invoice.provider.InvoiceTitleContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 代表服务器返回的发票信息对象
 */

public class ServerInvoice {

    /**
     * Gson writes these fields directly by reflection and skips the setters, so values from JSON
     * are stored raw, including the drawer, whose setter would otherwise strip spaces.
     */
    @SerializedName("Total_Money")
    private String totalMoney;
    @SerializedName("Checker")
    private String checker;
    @SerializedName("Machine_Code")
    private String machineCode;
    @SerializedName("PriceTax_Upper")
    private String priceTaxUpper;
    @SerializedName("PriceTax_Lower")
    private String priceTaxLower;
    @SerializedName("Buyer_No")
    private String BuyerNo;
    @SerializedName("Seller_Bank")
    private String SellerBank;
    @SerializedName("Drawer")
    private String Drawer;
    @SerializedName("Invoice_Date")
    private String invoiceDate;
    @SerializedName("Seller_Name")
    private String SellerName;
    @SerializedName("Invoice_Code")
    private String invoiceCode;
    @SerializedName("Buyer_Bank")
    private String buyerBank;
    @SerializedName("Invoice_No")
    private String invoiceNo;
    @SerializedName("Seller_No")
    private String sellerNo;
    @SerializedName("Invoice_Checksum")
    private String invoiceChecksum;
    @SerializedName("Seller_AddressPhone")
    private String sellerAddressPhone;
    @SerializedName("Payee")
    private String payee;
    @SerializedName("Total_Tax")
    private String totalTax;
    @SerializedName("Buyer_AddressPhone")
    private String buyerAddressPhone;
    @SerializedName("Buyer_Name")
    private String buyerName;


    /**
     * Builds a new local record with status 0, both timestamps set to the same call time and an
     * empty message id. Text fields are read through the getters, so spaces are already removed
     * before Strings.nullToEmpty runs again.
     */
    public InvoiceContent toInvoice(){
        // A fresh InvoiceContent is filled field by field; the method keeps no reference to it and
        // never changes this object.
        InvoiceContent content=new InvoiceContent();

        content.setStatus(0);
        content.setInvoiceCreateTime(System.currentTimeMillis());
        content.setInvoiceUpdateTime(System.currentTimeMillis());
        content.setMessageLocalId(0);
        // The upper and lower price-with-tax strings are copied as text; no amount is parsed or
        // checked here, so a malformed amount passes through unchanged.
        content.setTotalAmountCapital(Strings.nullToEmpty(this.getPriceTaxUpper()));
        content.setTotalAmountLowerCase(Strings.nullToEmpty(this.getPriceTaxLower()));

        content.setComplexName(Strings.nullToEmpty(this.getChecker()));
        content.setIssuerName(Strings.nullToEmpty(this.getDrawer()));
        content.setPayeeName(Strings.nullToEmpty(this.getPayee()));
        // Invoice number, code, check code and machine code are copied as text with spaces
        // removed, so "0441 0012" is stored as "04410012".
        content.setInvoiceNumber(Strings.nullToEmpty(this.getInvoiceNo()));
        content.setInvoiceCode(Strings.nullToEmpty(this.getInvoiceCode()));
        content.setCheckCode(Strings.nullToEmpty(this.getInvoiceChecksum()));
        content.setMachinaryCode(Strings.nullToEmpty(this.getMachineCode()));
        // 发票日期形如 "2014年12月16日"，解析前去掉空白
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        Date result = null;
        try {
            // TextUtils.isEmpty skips parsing for an empty date; getInvoiceDate never returns
            // null, so a missing date arrives here as an empty string.
            if(!TextUtils.isEmpty(this.getInvoiceDate())){
                // The getter has already removed ASCII spaces; this regex also removes tabs,
                // newlines and the other whitespace that \s matches. parse(String) reads only a
                // leading match and ignores trailing text, and it takes the date as midnight in
                // the device's default time zone.
                result = format.parse(this.getInvoiceDate().replaceAll("\\s*", ""));
            }
        } catch (ParseException e) {
            // A malformed date is only printed; result stays null and the method carries on with
            // the other fields.
            e.printStackTrace();
        }
        if(result != null){
            // When parsing fails or the date is empty, dateOfInvoice is not set at all, so it
            // keeps whatever value a new InvoiceContent starts with.
            content.setDateOfInvoice(result.getTime());
        }
        // The buyer number goes through Strings.emptyToNull. Every other field here uses Strings.nullToEmpty.
        content.setBuyerIdentificationNumber(Strings.emptyToNull(this.getBuyerNo()));
        content.setBuyerBankAccount(Strings.nullToEmpty(this.getBuyerBank()));
        content.setBuyerBankName(Strings.nullToEmpty(this.getBuyerBank()));
        content.setBuyerCompanyName(Strings.nullToEmpty(this.getBuyerName()));
        content.setBuyerCompanyAddress(Strings.nullToEmpty(this.getBuyerAddressPhone()));
        content.setBuyerCompanyPhone(Strings.nullToEmpty(this.getBuyerAddressPhone()));

        // Unlike the buyer number above, a missing seller number is stored as an empty string
        // rather than null, because the getter's empty result goes through Strings.nullToEmpty.
        content.setSellerIdentificationNumber(Strings.nullToEmpty(this.getSellerNo()));
        content.setSellerBankAccount(Strings.nullToEmpty(this.getSellerBank()));
        content.setSellerBankName(Strings.nullToEmpty(this.getSellerBank()));
        // Seller name, address and phone come from the seller-side keys, in the same way the buyer
        // block above uses the buyer-side keys.
        content.setSellerCompanyName(Strings.nullToEmpty(this.getSellerName()));
        content.setSellerCompanyAddress(Strings.nullToEmpty(this.getSellerAddressPhone()));
        content.setSellerCompanyPhone(Strings.nullToEmpty(this.getSellerAddressPhone()));
        return content;
    }

    /**
     * Builds a buyer title record with candidate 0 and status 0. Account, bank and tax number skip
     * Strings.nullToEmpty and are stored as their getters return them.
     */
    public InvoiceTitleContent toInvoiceTitle(){
        InvoiceTitleContent title = new InvoiceTitleContent();
        // Create and update times come from two separate clock reads, so they can differ by a
        // millisecond if the clock ticks between them; the same holds in toInvoice.
        title.setTitleCreateTime(System.currentTimeMillis());
        title.setTitleUpdateTime(System.currentTimeMillis());
        title.setManual(0);
        // Company name, address and phone all come from the buyer side; no seller field is read
        // when building a title.
        title.setCompanyName(Strings.nullToEmpty(this.getBuyerName()));
        title.setCompanyAddress(Strings.nullToEmpty(this.getBuyerAddressPhone()));
        title.setCompanyPhone(Strings.nullToEmpty(this.getBuyerAddressPhone()));
        // The getters already turn null into an empty string, so these three values are never null
        // even without Strings.nullToEmpty. A missing buyer number is stored here as an empty
        // string, unlike the null that toInvoice stores.
        title.setBankAccount(this.getBuyerBank());
        title.setBankName(this.getBuyerBank());
        title.setIdentificationNumber(this.getBuyerNo());
        title.setStatus(0);
        // 没有税号且名称不含"公司"时视为个人抬头
        title.setPersonal(Strings.isNullOrEmpty(this.getBuyerNo())&&(this.getBuyerName()!=null&&!this.getBuyerName().contains("公司"))?1:0);
        return title;
    }

    /**
     * Every getter passes the raw field through Strings.nullToEmpty and then removes every ASCII space (U+0020)
     * anywhere in the value, not only at the ends. Tabs and full-width spaces are kept.
     */
    public String getBuyerName() {
        String buyer =  Strings.nullToEmpty(buyerName);
        // String.replace with a literal removes every occurrence, so "91 11 0000" becomes
        // "91110000"; no regex is involved.
        buyer = buyer.replace(" ","");
        return buyer;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServerInvoice serverInvoice = (ServerInvoice) o;
        // Each field is compared in a null-safe way: two nulls match, and null against any string
        // does not.
        if (totalMoney != null ? !totalMoney.equals(serverInvoice.totalMoney) : serverInvoice.totalMoney != null)
            return false;
        if (checker != null ? !checker.equals(serverInvoice.checker) : serverInvoice.checker != null)
            return false;
        if (machineCode != null ? !machineCode.equals(serverInvoice.machineCode) : serverInvoice.machineCode != null)
            return false;
        if (priceTaxUpper != null ? !priceTaxUpper.equals(serverInvoice.priceTaxUpper) : serverInvoice.priceTaxUpper != null)
            return false;
        if (priceTaxLower != null ? !priceTaxLower.equals(serverInvoice.priceTaxLower) : serverInvoice.priceTaxLower != null)
            return false;
        if (BuyerNo != null ? !BuyerNo.equals(serverInvoice.BuyerNo) : serverInvoice.BuyerNo != null)
            return false;
        if (SellerBank != null ? !SellerBank.equals(serverInvoice.SellerBank) : serverInvoice.SellerBank != null)
            return false;
        if (Drawer != null ? !Drawer.equals(serverInvoice.Drawer) : serverInvoice.Drawer != null)
            return false;
        if (invoiceDate != null ? !invoiceDate.equals(serverInvoice.invoiceDate) : serverInvoice.invoiceDate != null)
            return false;
        if (SellerName != null ? !SellerName.equals(serverInvoice.SellerName) : serverInvoice.SellerName != null)
            return false;
        if (invoiceCode != null ? !invoiceCode.equals(serverInvoice.invoiceCode) : serverInvoice.invoiceCode != null)
            return false;
        if (buyerBank != null ? !buyerBank.equals(serverInvoice.buyerBank) : serverInvoice.buyerBank != null)
            return false;
        if (invoiceNo != null ? !invoiceNo.equals(serverInvoice.invoiceNo) : serverInvoice.invoiceNo != null)
            return false;
        if (sellerNo != null ? !sellerNo.equals(serverInvoice.sellerNo) : serverInvoice.sellerNo != null)
            return false;
        if (invoiceChecksum != null ? !invoiceChecksum.equals(serverInvoice.invoiceChecksum) : serverInvoice.invoiceChecksum != null)
            return false;
        if (sellerAddressPhone != null ? !sellerAddressPhone.equals(serverInvoice.sellerAddressPhone) : serverInvoice.sellerAddressPhone != null)
            return false;
        if (payee != null ? !payee.equals(serverInvoice.payee) : serverInvoice.payee != null)
            return false;
        if (totalTax != null ? !totalTax.equals(serverInvoice.totalTax) : serverInvoice.totalTax != null)
            return false;
        if (buyerAddressPhone != null ? !buyerAddressPhone.equals(serverInvoice.buyerAddressPhone) : serverInvoice.buyerAddressPhone != null)
            return false;
        return buyerName != null ? buyerName.equals(serverInvoice.buyerName) : serverInvoice.buyerName == null;
    }

    @Override
    public int hashCode() {
        // Combines all twenty raw fields in the same order as equals, with 31 as the multiplier
        // and 0 for null; int overflow just wraps. Any field added to equals must be added here
        // too, or equal objects could hash differently.
        int result = totalMoney != null ? totalMoney.hashCode() : 0;
        result = 31 * result + (checker != null ? checker.hashCode() : 0);
        result = 31 * result + (machineCode != null ? machineCode.hashCode() : 0);
        result = 31 * result + (priceTaxUpper != null ? priceTaxUpper.hashCode() : 0);
        result = 31 * result + (priceTaxLower != null ? priceTaxLower.hashCode() : 0);
        result = 31 * result + (BuyerNo != null ? BuyerNo.hashCode() : 0);
        result = 31 * result + (SellerBank != null ? SellerBank.hashCode() : 0);
        result = 31 * result + (Drawer != null ? Drawer.hashCode() : 0);
        result = 31 * result + (invoiceDate != null ? invoiceDate.hashCode() : 0);
        result = 31 * result + (SellerName != null ? SellerName.hashCode() : 0);
        result = 31 * result + (invoiceCode != null ? invoiceCode.hashCode() : 0);
        result = 31 * result + (buyerBank != null ? buyerBank.hashCode() : 0);
        result = 31 * result + (invoiceNo != null ? invoiceNo.hashCode() : 0);
        result = 31 * result + (sellerNo != null ? sellerNo.hashCode() : 0);
        result = 31 * result + (invoiceChecksum != null ? invoiceChecksum.hashCode() : 0);
        result = 31 * result + (sellerAddressPhone != null ? sellerAddressPhone.hashCode() : 0);
        result = 31 * result + (payee != null ? payee.hashCode() : 0);
        result = 31 * result + (totalTax != null ? totalTax.hashCode() : 0);
        result = 31 * result + (buyerAddressPhone != null ? buyerAddressPhone.hashCode() : 0);
        result = 31 * result + (buyerName != null ? buyerName.hashCode() : 0);
        return result;
    }

    public String getTotalMoney() {
        // For example, a raw value of " 1 234.50 " is returned as "1234.50", and null is returned
        // as "".
        String toal = Strings.nullToEmpty(totalMoney);
        toal = toal.replace(" ","");
        return toal;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getChecker() {
        String check = Strings.nullToEmpty(checker);
        check = check.replace(" ","");
        return check;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public String getMachineCode() {
        String code = Strings.nullToEmpty(machineCode);
        code = code.replace(" ","");
        return code;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public String getPriceTaxUpper() {
        String priceTaxU = Strings.nullToEmpty(priceTaxUpper);
        priceTaxU = priceTaxU.replace(" ","");
        return priceTaxU;
    }

    public void setPriceTaxUpper(String priceTaxUpper) {
        this.priceTaxUpper = priceTaxUpper;
    }

    public String getPriceTaxLower() {
        // toInvoice copies this into the lowercase total; for example "¥ 1 170.00" comes back as
        // "¥1170.00".
        String priceTaxL = Strings.nullToEmpty(priceTaxLower);
        priceTaxL = priceTaxL.replace(" ","");
        return priceTaxL;
    }

    public void setPriceTaxLower(String priceTaxLower) {
        this.priceTaxLower = priceTaxLower;
    }

    public String getBuyerNo() {
        // A buyer number made only of spaces comes back as "". toInvoice then turns it into null,
        // and toInvoiceTitle treats it as missing when it sets the personal flag.
        String buyerN = Strings.nullToEmpty(BuyerNo);
        buyerN = buyerN.replace(" ","");
        return buyerN;
    }

    public void setBuyerNo(String buyerNo) {
        // Stores the value raw; spaces are removed only when the value is read through getBuyerNo,
        // not in equals, hashCode or toString.
        BuyerNo = buyerNo;
    }

    public String getSellerBank() {
        String sellerB = Strings.nullToEmpty(SellerBank);
        sellerB = sellerB.replace(" ","");
        return sellerB;
    }

    public void setSellerBank(String sellerBank) {
        SellerBank = sellerBank;
    }

    public String getDrawer() {
        String drawe = Strings.nullToEmpty(Drawer);
        drawe = drawe.replace(" ","");
        return drawe;
    }

    /**
     * This is the only setter that normalizes on write: the drawer is stored after Strings.nullToEmpty with its
     * spaces removed. equals, hashCode and toString therefore see the stripped value for this
     * field only.
     */
    public void setDrawer(String drawer) {
        Drawer = Strings.nullToEmpty(drawer);
        Drawer = Drawer.replace(" ","");
    }

    public String getInvoiceDate() {
        // Only ASCII spaces are removed here, so a date with tabs still carries them; toInvoice
        // strips the remaining whitespace before parsing.
        String invoiceD = Strings.nullToEmpty(invoiceDate);
        invoiceD = invoiceD.replace(" ","");
        return invoiceD;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getSellerName() {
        String sellerN = Strings.nullToEmpty(SellerName);
        sellerN = sellerN.replace(" ","");
        return sellerN;
    }

    public void setSellerName(String sellerName) {
        SellerName = sellerName;
    }

    public String getInvoiceCode() {
        String invoiceC = Strings.nullToEmpty(invoiceCode);
        invoiceC = invoiceC.replace(" ","");
        return invoiceC;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getBuyerBank() {
        String buyerB = Strings.nullToEmpty(buyerBank);
        buyerB = buyerB.replace(" ","");
        return buyerB;
    }

    public void setBuyerBank(String buyerBank) {
        this.buyerBank = buyerBank;
    }

    public String getInvoiceNo() {
        String invoiceN = Strings.nullToEmpty(invoiceNo);
        invoiceN = invoiceN.replace(" ","");
        return invoiceN;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getSellerNo() {
        String sellerN = Strings.nullToEmpty(sellerNo);
        sellerN = sellerN.replace(" ","");
        return sellerN;
    }

    public void setSellerNo(String sellerNo) {
        this.sellerNo = sellerNo;
    }

    public String getInvoiceChecksum() {
        String checkSum = Strings.nullToEmpty(invoiceChecksum);
        checkSum = checkSum.replace(" ","");
        return checkSum;
    }

    public void setInvoiceChecksum(String invoiceChecksum) {
        this.invoiceChecksum = invoiceChecksum;
    }

    public String getSellerAddressPhone() {
        String sellerAddressP = Strings.nullToEmpty(sellerAddressPhone);
        sellerAddressP = sellerAddressP.replace(" ","");
        return sellerAddressP;
    }

    public void setSellerAddressPhone(String sellerAddressPhone) {
        this.sellerAddressPhone = sellerAddressPhone;
    }

    public String getPayee() {
        String pay = Strings.nullToEmpty(payee);
        pay = pay.replace(" ","");
        return pay;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getTotalTax() {
        String totalT = Strings.nullToEmpty(totalTax);
        totalT = totalT.replace(" ","");
        return totalT;
    }

    public void setTotalTax(String totalTax) {
        this.totalTax = totalTax;
    }

    public String getBuyerAddressPhone() {
        String buyerAddressP = Strings.nullToEmpty(buyerAddressPhone);
        buyerAddressP = buyerAddressP.replace(" ","");
        return buyerAddressP;
    }

    public void setBuyerAddressPhone(String buyerAddressPhone) {
        this.buyerAddressPhone = buyerAddressPhone;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null shows as the text null and spaces are kept; the output
        // can differ from what the getters return.
        return "ServerInvoice{" +
                "totalMoney='" + totalMoney + '\'' +
                ", checker='" + checker + '\'' +
                ", machineCode='" + machineCode + '\'' +
                ", priceTaxUpper='" + priceTaxUpper + '\'' +
                ", priceTaxLower='" + priceTaxLower + '\'' +
                ", BuyerNo='" + BuyerNo + '\'' +
                ", SellerBank='" + SellerBank + '\'' +
                ", Drawer='" + Drawer + '\'' +
                ", invoiceDate='" + invoiceDate + '\'' +
                ", SellerName='" + SellerName + '\'' +
                ", invoiceCode='" + invoiceCode + '\'' +
                ", buyerBank='" + buyerBank + '\'' +
                ", invoiceNo='" + invoiceNo + '\'' +
                ", sellerNo='" + sellerNo + '\'' +
                ", invoiceChecksum='" + invoiceChecksum + '\'' +
                ", sellerAddressPhone='" + sellerAddressPhone + '\'' +
                ", payee='" + payee + '\'' +
                ", totalTax='" + totalTax + '\'' +
                ", buyerAddressPhone='" + buyerAddressPhone + '\'' +
                ", buyerName='" + buyerName + '\'' +
                '}';
    }
}
