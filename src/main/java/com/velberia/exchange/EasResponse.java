package com.velberia.exchange;

import android.content.Context;
import android.util.Base64;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.emailcommon.DeviceIdProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The answer of the Exchange server to one EAS command, posted with the account's login.
 */
public class EasResponse {

    private final HttpURLConnection mConnection;
    private final int mStatus;
    private final int mLength;
    private InputStream mInput;

    private EasResponse(HttpURLConnection connection) throws IOException {
        mConnection = connection;
        mStatus = connection.getResponseCode();
        mLength = connection.getContentLength();
    }

    /** Posts the WBXML body of command cmd to the account's server. */
    public static EasResponse post(Context context, Account account, String cmd, byte[] body)
            throws IOException {
        HostAuth auth = account.getOrCreateHostAuthRecv(context);
        HttpURLConnection connection = open(auth, "?Cmd=" + cmd
                + "&User=" + URLEncoder.encode(auth.mLogin, "UTF-8")
                + "&DeviceId=" + DeviceIdProvider.getDeviceId(context) + "&DeviceType=Android");
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("MS-ASProtocolVersion",
                account.mProtocolVersion == null ? "2.5" : account.mProtocolVersion);
        connection.setRequestProperty("Content-Type", "application/vnd.ms-sync.wbxml");
        try {
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            return new EasResponse(connection);
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
    }

    /** Asks the server, with the login of auth, which protocol versions it offers (OPTIONS). */
    public static EasResponse options(HostAuth auth) throws IOException {
        HttpURLConnection connection = open(auth, "");
        connection.setRequestMethod("OPTIONS");
        return new EasResponse(connection);
    }

    private static HttpURLConnection open(HostAuth auth, String query) throws IOException {
        boolean ssl = (auth.mFlags & HostAuth.FLAG_SSL) != 0;
        String url = (ssl ? "https" : "http") + "://" + auth.mAddress + ":" + auth.mPort
                + "/Microsoft-Server-ActiveSync" + query;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
                (auth.mLogin + ":" + auth.mPassword).getBytes("UTF-8"), Base64.NO_WRAP));
        return connection;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getHeader(String name) {
        return mConnection.getHeaderField(name);
    }

    public boolean isEmpty() {
        return mLength == 0;
    }

    public InputStream getInputStream() {
        if (mInput == null) {
            try {
                mInput = mConnection.getInputStream();
            } catch (IOException e) {
                mInput = new ByteArrayInputStream(new byte[0]);
            }
        }
        return mInput;
    }

    public void close() {
        mConnection.disconnect();
    }
}
