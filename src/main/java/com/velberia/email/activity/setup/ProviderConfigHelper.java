/*
 * Reads mail server settings for an email domain from the domain_config table and formats the URI
 * scheme and user name pieces they need. loadDomainConfig turns each matching row, highest level
 * first, into a ProviderConfig and chains them through next. Each URI template comes from
 * getSecurityScheme, which delegates to buildStoreUri. buildStoreUri maps connection security
 * flags to a scheme suffix and can append a client certificate alias encoded by encodeUserName.
 * escapeReplacement marks the username templates with dollar signs.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velberia.email.provider.EmailDatabaseHelper;
import com.velberia.emailcommon.config.ProviderConfig;

public class ProviderConfigHelper {

    /**
     * Returns the head of the chain, or null when the domain has no rows; prepareDatabase runs
     * before the readable database is opened, and cursor and database are both closed before
     * returning.
     */
    static ProviderConfig loadDomainConfig(Context context, String domain,
            String checkIn) {
        EmailDatabaseHelper mDbHelper = EmailDatabaseHelper.getInstance(context);
        mDbHelper.prepareDatabase();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query("domain_config", null, "domain=?",
                new String[] { domain }, null, null, "level desc");
        ProviderConfig config = null;
        ProviderConfig checkConfig = null;
        ProviderConfig temp = null;

        while (cursor.moveToNext()) {
            checkConfig = new ProviderConfig();
            // Every config built here gets type 1, which applySetupData copies into both HostAuth
            // records.
            checkConfig.configType = 1;
            checkConfig.id = cursor.getString(cursor.getColumnIndex("id"));
            checkConfig.domain = cursor.getString(cursor.getColumnIndex("domain"));

            int recvFlags = cursor.getInt(cursor.getColumnIndex("recv_flags"));
            int sendFlags = cursor.getInt(cursor.getColumnIndex("send_flags"));
            checkConfig.incomingFlags = recvFlags;
            checkConfig.outgoingFlags = sendFlags;
            String recvAddress = cursor.getString(cursor
                    .getColumnIndex("recv_address"));
            String sendAddressTemplate = cursor.getString(cursor
                    .getColumnIndex("send_address"));
            checkConfig.incomingAddress = recvAddress;
            checkConfig.outgoingAddress = sendAddressTemplate;

            String recvProtocol = cursor.getString(cursor
                    .getColumnIndex("recv_protocol"));
            String sendProtocol = cursor.getString(cursor
                    .getColumnIndex("send_protocol"));
            
            String recvUserAddressTemplate = cursor.getString(cursor
                    .getColumnIndex("recv_template"));

            String sendUserAddressTemplate = cursor.getString(cursor
                    .getColumnIndex("send_template"));
            
            checkConfig.incomingPort = cursor.getInt(cursor.getColumnIndex("recv_port"));
            checkConfig.outgoingPort = cursor.getInt(cursor.getColumnIndex("send_port"));

            // Example: protocol imap with flags 1 and address host gives imap+ssl+://host.
            checkConfig.incomingUriTemplate = getSecurityScheme(recvProtocol, recvFlags) + "://" + recvAddress;
            checkConfig.outgoingUriTemplate = getSecurityScheme(sendProtocol, sendFlags) + "://" + sendAddressTemplate;

            checkConfig.incomingUsernameTemplate = escapeReplacement(recvUserAddressTemplate);
            checkConfig.outgoingUsernameTemplate = escapeReplacement(sendUserAddressTemplate);
            
            try {
                if(recvUserAddressTemplate.contains("\\")) {
                    String[] s = recvUserAddressTemplate.split("\\\\");
                    checkConfig.usernamePrefix = s[0];
                }else {
                    checkConfig.usernamePrefix = "";
                }
            }catch (Exception e) {
                
            }
            
            // 协议类型：2 为 eas，0 为 pop，1 为 imap
            if(String.valueOf(recvProtocol).contains("eas")) {
                checkConfig.protocol = 2;
            }else if(String.valueOf(recvProtocol).contains("pop")) {
                checkConfig.protocol = 0;
            }else if (String.valueOf(recvProtocol).contains("imap")){
                checkConfig.protocol = 1;
            }else {
                // A null protocol lands here, since String.valueOf turns it into the text null;
                // the tests run eas, then pop, then imap, so the first substring found decides.
                checkConfig.protocol = -1;
            }
            

            
            // 按 level 降序把多条配置串成链表
            if (config == null) {
                // The first row becomes the head, and temp always points at the tail so each later
                // row is appended in query order.
                config = checkConfig;
                temp = checkConfig;
            } else {
                temp.next = checkConfig;
                temp = checkConfig;
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        return config;
    }
    /**
     * Builds a scheme string from a protocol and its security flags, without a client
     * certificate alias.
     * @param protocol the protocol name
     * @param flags the security flags
     *
     * @return the protocol followed by its security suffix
     */
    public static String getSecurityScheme(String protocol, int flags) {
        // The null alias means buildStoreUri never takes its alias branch here, so it cannot
        // throw.
        return buildStoreUri(protocol, flags, null);
    }
    

    /**
     * Builds a scheme string from its component parts (not part of a store or sender uri)
     *
     * @param scheme the protocol name
     * @param connectionSecurity the security flags
     * @param clientCertificateAlias the alias to use for this certificate
     *
     * @return a valid uri string
     */
    public static String buildStoreUri(String scheme, int connectionSecurity,
            String clientCertificateAlias) {
        String connectionSecurityScheme;
        // The mask keeps only bits 1, 2 and 8. Example: flags 13 masks to 9 and gives
        // +ssl+trustallcerts, while flags 3 or 8 alone fall to the empty default.
        switch (connectionSecurity & 0xb) {
            case 1:
                connectionSecurityScheme = "+ssl+";
                break;
            case 9:
                connectionSecurityScheme = "+ssl+trustallcerts";
                break;
            case 2:
                connectionSecurityScheme = "+tls+";
                break;
            case 10:
                connectionSecurityScheme = "+tls+trustallcerts";
                break;
            default:
                connectionSecurityScheme = "";
                break;
        }

        // An alias needs a secure suffix, or IllegalArgumentException is thrown. Example: imap,
        // flags 2, alias My Cert gives imap+tls+my+32cert; flags 10 gives
        // imap+tls+trustallcerts+my+32cert.
        if (!TextUtils.isEmpty(clientCertificateAlias)) {
            if (TextUtils.isEmpty(connectionSecurityScheme)) {
                throw new IllegalArgumentException(
                        "Can't specify a certificate alias for a non-secure connection");
            }

            if (!connectionSecurityScheme.endsWith("+")) {
                // "+ssl+" terminates with a +
                connectionSecurityScheme += "+";
            }
            connectionSecurityScheme += encodeUserName(clientCertificateAlias);
        }
        return scheme + connectionSecurityScheme;
    }

    /**
     * Encode the user name so it can be embedded in the real part of a URI.
     */
    public static String encodeUserName(String userName) {
        // Lowercases first, then keeps ASCII letters, digits, hyphen and dot, doubles each plus
        // sign and writes any other character as a plus followed by its decimal char code.
        // Example: A_b+ becomes a+95b++.
        String lowerUsername = userName.toLowerCase();
        StringBuilder encoded = new StringBuilder();

        for (int i = 0; i < lowerUsername.length(); i++) {
            char c = lowerUsername.charAt(i);
            if (isAsciiLetter(c) || isAsciiDigit(c) || '-' == c || '.' == c) {
                encoded.append(c);
            } else if ('+' == c) {
                encoded.append("++");
            } else {
                encoded.append('+').append((int) c);
            }
        }

        return encoded.toString();
    }

    private static boolean isAsciiLetter(char c) {
        return ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z');
    }

    private static boolean isAsciiDigit(char c) {
        return '0' <= c && c <= '9';
    }
    
    
    static String escapeReplacement(String s) {
        String originalValue;
        if(s.contains("\\")) {
            originalValue = s.replace("\\", "\\$");
        }else {
            originalValue = "$"+s;
        }
        
        return originalValue;
    }
}
