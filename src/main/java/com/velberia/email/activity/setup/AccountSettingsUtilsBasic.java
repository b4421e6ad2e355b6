/*
 * Builds mail-server configurations for a domain from the local "domain_config" table, and builds
 * the URI scheme strings those configurations use. findProviderForDomainFromDb turns each matching
 * row, highest level first, into a ProviderConfig and chains them through next into a list whose
 * head it returns, or null when no row matches. For each row, the receive and send flags pick a
 * security suffix through getSchemeString, which can also append an escaped certificate alias. The
 * incoming scheme then sets the account type, and checkUsername rewrites the username templates.
 */
package com.velberia.email.activity.setup;

import com.velberia.emailcommon.config.ProviderConfig;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velberia.email.provider.EmailDatabaseHelper;

/**
 * 配置类
 */
public class AccountSettingsUtilsBasic {
    /**
     * 0x01：ssl
     * 0x02：tls
     * 0x04：认证
     * 0x08：全信任
     */
    public static final int FLAG_NONE = 0x0;
    public static final int FLAG_SSL = 0x01;
    public static final int FLAG_TLS = 0x02;
    public static final int FLAG_TRUST_ALL = 0x08;
    public static final int FLAG_AUTHENTICATE = 0x04;
    /**
     * Only the SSL, TLS and trust-all bits are kept, so FLAG_AUTHENTICATE never changes a scheme;
     * for example, flags 0x05 mask to 0x01 and give "+ssl+".
     */
    public static final int USER_CONFIG_MASK = AccountSettingsUtilsBasic.FLAG_SSL
            | AccountSettingsUtilsBasic.FLAG_TRUST_ALL | AccountSettingsUtilsBasic.FLAG_TLS;

    /**
     * 设置类型
     */
    public static final int ACCOUNT_TYPE_UNDEFINED = -1;
    public static final int ACCOUNT_TYPE_POP3 = 0;
    public static final int ACCOUNT_TYPE_IMAP = 1;
    public static final int ACCOUNT_TYPE_EXCHANGE = 2;

    /**
     * 从数据库获取配置项。
     */
    static ProviderConfig findProviderForDomainFromDb(Context context, String domain, String serverType) {
        EmailDatabaseHelper dbase = EmailDatabaseHelper.getInstance(context);
        dbase.prepareDatabase();
        SQLiteDatabase db = dbase.getReadableDatabase();

        Cursor mCursor = null;

        // Sorting by level descending puts the highest-level row at the head of the returned list.
        mCursor = db.query("domain_config", null,
                "domain=?", new String[] {
                    domain
                }, null, null, "level desc");

        ProviderConfig rval = null;
        ProviderConfig lastone = null;
        while (mCursor.moveToNext()) {
            ProviderConfig p = new ProviderConfig();
            p.configType = 1;
            p.id = mCursor.getString(mCursor.getColumnIndex("id"));
            p.domain = mCursor.getString(mCursor.getColumnIndex("domain"));

            int recv_flags = mCursor.getInt(mCursor
                    .getColumnIndex("recv_flags"));
            int send_flags = mCursor.getInt(mCursor
                    .getColumnIndex("send_flags"));

            p.incomingFlags = recv_flags;
            p.outgoingFlags = send_flags;

            String recv_address = mCursor.getString(mCursor
                    .getColumnIndex("recv_address"));
            String send_address = mCursor.getString(mCursor
                    .getColumnIndex("send_address"));

            p.incomingAddress = recv_address;
            p.outgoingAddress = send_address;

            String recvProtocol = mCursor.getString(mCursor
                    .getColumnIndex("recv_protocol"));
            String sendProtocol = mCursor.getString(mCursor
                    .getColumnIndex("send_protocol"));

            String recv_template = mCursor.getString(mCursor
                    .getColumnIndex("recv_template"));
            String send_template = mCursor.getString(mCursor
                    .getColumnIndex("send_template"));

            p.incomingPort = mCursor.getInt(mCursor
                    .getColumnIndex("recv_port"));
            p.outgoingPort = mCursor.getInt(mCursor
                    .getColumnIndex("send_port"));

            // The scheme is the protocol with the security suffix appended; for example, protocol
            // "imap", flags 0x01 and address "mail.example.org" give
            // "imap+ssl+://mail.example.org".
            String schemename = getSchemeString(recvProtocol, recv_flags);
            p.incomingUriTemplate = schemename + "://" + recv_address;

            schemename = getSchemeString(sendProtocol, send_flags);
            p.outgoingUriTemplate = schemename + "://" + send_address;

            // A null template throws a NullPointerException here, before the loginDomain step
            // below.
            p.incomingUsernameTemplate = checkUsername(recv_template);
            p.outgoingUsernameTemplate = checkUsername(send_template);
            try {
                if (recv_template.contains("\\")) {
                    String[] strings = recv_template.split("\\\\");
                    p.loginDomain = strings[0];
                } else {
                    p.loginDomain = "";
                }
            } catch (Exception e) {

            }
            // The substring is searched in the scheme part of the URI only. The first match in
            // this order wins.
            String incomingScheme = p.incomingUriTemplate.substring(0,
                    p.incomingUriTemplate.indexOf("://"));
            // The scheme "imap+ssl+" contains neither "eas" nor "pop", so it maps to
            // ACCOUNT_TYPE_IMAP.
            if (incomingScheme.contains("eas")) {
                p.protocol = ACCOUNT_TYPE_EXCHANGE;
            } else if (incomingScheme.contains("pop")) {
                p.protocol = ACCOUNT_TYPE_POP3;
            } else if (incomingScheme.contains("imap")) {
                p.protocol = ACCOUNT_TYPE_IMAP;
            } else {
                p.protocol = ACCOUNT_TYPE_UNDEFINED;
            }
            // lastone tracks the tail, so each new row is appended in query order without walking
            // the list.
            if (rval == null) {
                rval = p;
            } else {
                lastone.next = p;
            }
            lastone = p;
        }
        // The cursor and the database are closed only after every row has been copied into
        // ProviderConfig objects.
        if (mCursor != null) {
            mCursor.close();
        }
        if (db != null) {
            db.close();
        }
        return rval;
    }

    /**
     * 获取协议
     * 
     * @param protocol
     * @param flags
     */
    public static String getSchemeString(String protocol, int flags) {
        // No alias is passed, so the alias exception in the three-argument overload cannot occur
        // here.
        return getSchemeString(protocol, flags, null);
    }

    /**
     * 获取协议
     * 
     * @param protocol
     * @param flags
     * @param userCertificateAlias
     */
    public static String getSchemeString(String protocol, int flags, String userCertificateAlias) {
        String security = "";
        // Only exact masked values match. SSL with TLS (0x03), or trust-all alone (0x08), falls to
        // default, leaving the bare protocol.
        switch (flags & USER_CONFIG_MASK) {
            case FLAG_SSL:
                security = "+ssl+";
                break;
            case FLAG_TLS:
                security = "+tls+";
                break;
            case FLAG_SSL | FLAG_TRUST_ALL:
                security = "+ssl+trustallcerts";
                break;
            case FLAG_TLS | FLAG_TRUST_ALL:
                security = "+tls+trustallcerts";
                break;
            case FLAG_NONE:
            default:
                break;
        }

        // A certificate alias needs a secure scheme, which is why an empty suffix with an alias
        // throws.
        if (!TextUtils.isEmpty(userCertificateAlias)) {
            if (TextUtils.isEmpty(security)) {
                throw new IllegalArgumentException(
                        "Can't specify a certificate alias for a non-secure connection");
            }
            // "+ssl+" already ends in "+", but "+tls+trustallcerts" needs a separator; with alias
            // "My Cert" the result is "+tls+trustallcerts+my+32cert".
            if (!security.endsWith("+")) {
                security = security + "+";
            }
            security = security + escapeForSchemeName(userCertificateAlias);
        }

        return protocol + security;
    }

    /**
     * 名称转义
     * 把字符串转为小写，除英文字母、数字、“-”和“.”外的字符进行转换：“+”变为“++”，其余变为“+”加字符编码。
     */
    public static String escapeForSchemeName(String unescaped) {
        // Valid characters in a scheme name are: [A-Za-z0-9-.]
        // + is used as the escape char, so it has to be escaped itself.
        String loweredInput = unescaped.toLowerCase();

        // Each character of the lowered input is checked once and either copied, doubled, or
        // replaced by its code.
        StringBuilder escaped = new StringBuilder();
        for (int i = 0; i < loweredInput.length(); i++) {
            char candidate = loweredInput.charAt(i);
            if (isAsciiLetter(candidate) || isAsciiNumber(candidate) || '-' == candidate
                    || '.' == candidate) {
                escaped.append(candidate);
            } else if ('+' == candidate) {
                escaped.append("++");
            } else {
                // The code is written in decimal, so a space becomes "+32" and "_" becomes "+95".
                escaped.append('+').append((int)candidate);
            }
        }

        return escaped.toString();
    }

    /*
     * 判断是否为英文字符
     */
    private static boolean isAsciiLetter(char c) {
        return (('a' <= c) && (c <= 'z')) || (('A' <= c) && (c <= 'Z'));
    }

    /*
     * 判断是否为数字
     */
    private static boolean isAsciiNumber(char c) {
        return (('0' <= c) && (c <= '9'));
    }

    /*
     * Templates with a backslash get "$" after each backslash, others get a leading "$".
     */
    static String checkUsername(String template) {
        if (template.contains("\\")) {
            return template.replace("\\", "\\$");
        } else {
            return "$" + template;
        }
    }
}
