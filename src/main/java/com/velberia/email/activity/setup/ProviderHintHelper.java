/*
 * Turns a server login error into a hint the user can read. lookupProvider removes the user's
 * address from the error text and posts the domain, protocol and text as a signed request. The
 * reply's JSON gives a hint code and a URL. The code is mapped through a table from hint code to
 * string resource id, which callers fill through getHintMap. Any failure, or an unknown code,
 * yields null.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.content.res.Resources;

import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.email.statistics.URLMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ProviderHintHelper {

    private Context context;
    /**
     * Maps a hint code to a string resource id. It starts empty, and getHintText returns an empty
     * string for any code with no entry.
     */
    private HashMap<Integer, Integer> hints;

    /**
     * Creates a new ProviderHintHelper
     * @param context - the context used to load hint strings
     */
    public ProviderHintHelper(Context context) {
        this.context = context;
        hints = new HashMap<Integer, Integer>();
    }

    /**
     * Get the hints map
     * @return HashMap<Integer, Integer>
     */
    public HashMap<Integer, Integer> getHintMap() {
        return hints;
    }

    private void validateProtocol(int value, String protocol) {
        switch (value) {
            case 0:
                if(!protocol.equals("pop3") && !protocol.equals("imap") && protocol.equals("exchange")) {
                }
                break;
            case 3:
                if(!protocol.equals("pop3") && !protocol.equals("imap") && protocol.equals("exchange")) {
                }
                break;
            case 4:
                if(!protocol.equals("pop3") && !protocol.equals("imap") && protocol.equals("exchange")) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when context or the map is missing, or when the value is outside 0 to 10. Codes
     * 0, 3 and 4 start with the protocol in upper case, followed by the lowercase texts of hint 0,
     * and for 3 and 4 also hints -1 and 1. Every other code uses its own hint text as is.
     */
    private ProviderHint buildHint(int value, String protocol, String url) {
        String text = "";
        ProviderHint hint = null;
        if(context == null || hints == null) {
            return hint;
        }
        if(protocol == null) {
            protocol = "";
        }
        protocol = protocol.toUpperCase();
        switch (value) {
            case 0:
                validateProtocol(value, protocol);
                // For example, protocol "imap" with value 0 gives "IMAP " followed by hint 0's
                // text in lower case.
                text = protocol + " " + getHintText(0).toLowerCase();
                break;
            case 3:
                validateProtocol(value, protocol);
                text = protocol + " " + getHintText(0).toLowerCase() + " "
                        + getHintText(-1).toLowerCase() + " "
                        + getHintText(1).toLowerCase();
                break;
            case 4:
                validateProtocol(value, protocol);
                text = protocol + " " + getHintText(0).toLowerCase() + " "
                        + getHintText(-1).toLowerCase() + " "
                        + getHintText(1).toLowerCase();
                break;
            case 1:
                text = getHintText(1);
                break;
            case 2:
                text = getHintText(2);
                break;
            case 5:
                text = getHintText(5);
                break;
            case 6:
                text = getHintText(6);
                break;
            case 7:
                text = getHintText(7);
                break;
            case 8:
                text = getHintText(8);
                break;
            case 9:
                text = getHintText(9);
                break;
            case 10:
                text = getHintText(10);
                break;
            default:
                return hint;
        }
        hint = new ProviderHint("");
        hint.text = text;
        hint.url = url;
        hint.value = value;
        return hint;
    }

    private String getHintText(int hint) {
        String text = "";
        if(hints.containsKey(hint)) {
            int res = hints.get(hint);
            Resources resources = context.getResources();
            text = resources.getString(res);
        }
        return text;
    }

    public static class ProviderHint {
        public String text = null;
        public String url = null;
        public int value = -1;
        ProviderHint(String html) {
            this.text = html;
        }
    }

    /**
     * Any exception, from the network call, JSON parsing or a null info, is swallowed and gives a
     * null hint.
     */
    public ProviderHint lookupProvider(String domain, String protocol, String info, String emailAddress) {
        ProviderHint hint = null;
        try {
            info = stripEmailPrefix(info, emailAddress);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("domain", domain));
            params.add(new BasicNameValuePair("protocol", protocol));
            params.add(new BasicNameValuePair("info", info.trim()));
            String url = URLMap.getSerLoginErrMapUrl();
            KingsoftHttpUtils utils = KingsoftHttpUtils.getInstance(context.getApplicationContext());
			String result = utils.postSigned(url, params);
            JSONObject jsonObject = new JSONObject(result);
            int value = jsonObject.getInt("value");
            // The URL from the reply replaces the request URL before it is stored in the hint.
            url = jsonObject.getString("url");
            hint = buildHint(value, protocol, url);
        } catch (Exception e) {
        }
        return hint;
    }

    // removes the address and its local part from the error text
    private String stripEmailPrefix(String info, String emailAddress) {
        try {
            if(!emailAddress.equals("")) {
                info = info.replace(emailAddress, "");
                try {
                    if(emailAddress.contains("@")) {
                       String name = emailAddress.split("@")[0];
                       info = info.replace(name, "");
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return info;
    }
}
