/*
 * Hooks the purchase page shown in a WebView so that its buttons call back into this object
 * through the JavaScript name "duiba". The injected script checks login with isWPSLogin, sends
 * logged-out users to login through goToBuyEvent, and passes the page's phone text to
 * onBuyButtonClick. onBuyButtonClick waits for the domain update before reporting the purchase
 * with a comma-joined list of the user's email addresses.
 */
package com.velberia.email.js;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.integral.IntegralRemoteHandler;
import com.velberia.mail.providers.InterestDomain;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.wpsaccount.account.AccountManager2;

import java.net.URLDecoder;

public class OfoJsObject extends EmptyJsObject {
    private static final String TAG = "OfoJsObject";
    private final String mInjectObjectName = "duiba";

    public OfoJsObject(Activity activity) {
        super(activity);
    }

    @Override
    public void inject(WebView webView) {
        ToastUtils.injectScript(webView, injectPage1Script());
    }

    /**
     * Always reports the login result as handled, whatever the codes.
     */
    @Override
    public final boolean dealWithLoginResult(int requestCode, int resultCode, Intent intent) {
        return true;
    }

    /**
     * Returns true only if some query parameter named "wpsmailtype" has a non-empty value equal to
     * `type`. Because the whole URL is lowercased first, `type` must be lowercase to match. For
     * example, "?wpsMailType=Ofo" matches "ofo" but not "Ofo". Any decoding error is printed and
     * yields false.
     */
    public boolean handleUrlParamsType(String url, String type) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.trim().toLowerCase();
        try {
            // Only the text between the first and second '?' is scanned as the query.
            String[] originUrl = url.split("\\?");
            if (originUrl.length > 1) {
                String params = originUrl[1];
                if (!params.isEmpty()) {
                    String[] paramsArray = params.split("&");
                    for (String temp : paramsArray) {
                        String[] keyValue = temp.split("=");
                        String key = URLDecoder.decode(keyValue[0], "UTF-8");
                        String value = "";
                        if(keyValue.length > 1) {
                            value = URLDecoder.decode(keyValue[1], "UTF-8");
                        }
                        if("wpsmailtype".equals(key)) {
                            if(!TextUtils.isEmpty(value) && type.equals(value)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Every element is looked up in the first frame's document, so nothing binds if the page is
     * not inside a frame.
     */
    private String injectPage1Script() {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:(function(){\n");
        sb.append("   var btn = window.frames[0].document.querySelector('button.buy-btn'); \n");
        sb.append("   if (btn) {\n");
        // When logged out, the handler first clicks every close button to dismiss open dialogs,
        // then always calls goToBuyEvent, which starts login only for logged-out users.
        sb.append("     btn.onclick = function(event){\n");
        sb.append("           if (!window.").append(mInjectObjectName).append(".isWPSLogin()){\n");
        sb.append("               var divs = window.frames[0].document.querySelectorAll('span.close-btn'), i;");
        sb.append("               for (i = 0; i < divs.length; ++i) {\n");
        sb.append("                   divs[i].click();\n");
        sb.append("               }");
        sb.append("           } ");
        sb.append("           window.").append(mInjectObjectName).append(".goToBuyEvent();\n");
        sb.append("     };\n");
        sb.append("   }\n");

        sb.append("   var verifyBtn = window.frames[0].document.querySelector('div.user-info span.change'); \n");
        sb.append("   if (verifyBtn) {\n");
        sb.append("     verifyBtn.onclick = function(event){\n");
        sb.append("           if (!window.").append(mInjectObjectName).append(".isWPSLogin()){\n");
        sb.append("               var divs = window.frames[0].document.querySelectorAll('span.close-btn'), i;");
        sb.append("               for (i = 0; i < divs.length; ++i) {\n");
        sb.append("                   divs[i].click();\n");
        sb.append("               }");
        sb.append("           } ");
        sb.append("           window.").append(mInjectObjectName).append(".goToBuyEvent();\n");
        sb.append("     };\n");
        sb.append("   }\n");


        // Watches the login box's attributes: each time its class gains "show", a logged-out user
        // has it closed, while a logged-in user gets the pay button rebound to report the current
        // phone text.
        sb.append("   var box = window.frames[0].document.querySelector('div.login-box.box'); \n");
        sb.append("   if (box) {\n");
        sb.append("      var MutationObserver = window.MutationObserver || window.WebKitMutationObserver || window.MozMutationObserver;");
        sb.append("      if (!!MutationObserver) {");
        sb.append("           var options = {\n");
        sb.append("               'attributes': true\n");
        sb.append("           };");
        sb.append("           var callback = function (records) {\n");
        sb.append("               records.map(function (record) {\n");
        sb.append("                   if (record.target.classList.contains('show')) { ");
        sb.append("                       if (!window.").append(mInjectObjectName).append(".isWPSLogin()){\n");
        sb.append("                           window.frames[0].document.querySelector('span.close-btn').click();");
        sb.append("                       } else {");
        sb.append("                           var paybtn = window.frames[0].document.querySelector('button.pay-btn'); \n");
        sb.append("                           paybtn.onclick = function(event){\n");
        sb.append("                               window.").append(mInjectObjectName).append(".onBuyButtonClick(window.frames[0].document.querySelector('span.current-phone').innerHTML);\n");
        sb.append("                           };");
        sb.append("                       }\n");
        sb.append("                   }");
        sb.append("               });\n");
        sb.append("           };");
        sb.append("           var observer = new MutationObserver(callback);");
        sb.append("           observer.observe(box, options);");
        sb.append("      } else {");
        sb.append("         console.log('not support MutationObserver'); ");
        sb.append("      }");

        // Binds the pay button immediately as well, for the case where the box is already showing
        // before the observer is attached.
        sb.append("      var paybtn = window.frames[0].document.querySelector('button.pay-btn'); \n");
        sb.append("      paybtn.onclick = function(event){\n");
        sb.append("         window.").append(mInjectObjectName).append(".onBuyButtonClick(window.frames[0].document.querySelector('span.current-phone').innerHTML);\n");
        sb.append("      };");
        sb.append("   }\n");

        sb.append("})()");
        return sb.toString();
    }


    @JavascriptInterface
    public final void goToBuyEvent() {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            CloudFileHelper.startLoginActivity(mActivity);
        }
    }

    /**
     * Called synchronously from the injected script to decide whether to dismiss dialogs.
     */
    @JavascriptInterface
    public final boolean isWPSLogin() {
        return AccountManager2.getInstance().isLoggedIn();
    }

    @JavascriptInterface
    public final String getPhone() {
        // Returns "" when logged out rather than reading the account.
        return AccountManager2.getInstance().isLoggedIn() ? AccountManager2.getInstance().account.phoneNumber : "";
    }

    /**
     * Reporting is deferred until InterestDomain signals the update, so `arg` is captured for the
     * callback.
     */
    @JavascriptInterface
    public final void onBuyButtonClick(final String arg) {

        InterestDomain.update(new InterestDomain.OnDomainUpdatedListener() {
            @Override
            public void onDomainUpdated() {
                IntegralRemoteHandler.reportThirdParty(arg, makeEmailParam());
            }
        });
    }

    /**
     * Starts from the account email and appends each cached address containing '@',
     * comma-separated. An empty account email is replaced by the first such address. With no
     * account email and cached ["a@x", "b@y"], the result is "a@x,b@y". No duplicates are removed.
     */
    private String makeEmailParam() {
        String param = AccountManager2.getInstance().account.email;
        for (String addr : MailAppProvider.getInstance().getCachedAddresses()) {
            if (TextUtils.isEmpty(param) && addr.contains("@")) {
                param = addr;
            } else if(!TextUtils.isEmpty(addr) && addr.contains("@")){
                param += "," + addr;
            }
        }
        // Turns a null account email with no usable cached address into "".
        if(TextUtils.isEmpty(param)) {
            param = "";
        }

        return param;
    }
}
