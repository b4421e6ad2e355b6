/*
 * Holds column names, indices and SQL for a table of domain hosts with integer flags, plus a fixed
 * set of personal mail domains. Both update statements OR a bit into domain_flags for each host
 * that matches the part after '@' in a sender or contact address, so running either again leaves
 * flags unchanged.
 */
package com.velberia.mail.providers;

import java.util.HashSet;
import java.util.Set;

public class WhiteListDomainContent {
    long id;
    public static final String DOMAIN = "domain_host";
    private String domain;
    public static final String FLAGS = "domain_flags";
    public static final String ID = "_id";
    public static final String TIME_STAMP = "time_stamp";
    int flag;
    int tag;
    long time;
    public static final int CONTENT_ID_COLUMN = 0;
    public static final int CONTENT_DOMAIN_COLUMN = 1;
    public static final int CONTENT_FLAG_COLUMN = 2;
    public static final int CONTENT_TIME_COLUMN = 3;
    public static final String TABELNAME = "interestDomain";
    public static final String SOURCETABLENAME 	    = "interest_domain";
    public static final String SOURCETABLE_DOMAIN   = "domain";
    /**
     * Order matches the CONTENT_*_COLUMN indices 0 to 3; reordering one means changing the other.
     */
    public static final String[] CONTENT_PROJECTION = {
            ID,DOMAIN,FLAGS,TIME_STAMP
    };

    public static final String MESSAGE_UPDATE_DOMAIN_SQL =
             "update interestDomain set domain_flags=domain_flags|2 " +
                    "where domain_host in ( " +
                    " select domain_host " +
                    "       from interestDomain " +
                    "       inner join Message " +
                    "       on interestDomain.domain_host = " +
                    "           substr(Message.fromAddress, instr(Message.fromAddress, '@') + 1) COLLATE NOCASE" +
                    ");";

    /**
     * Same matching against contact_table in the database named attachDBName, setting bit value 4;
     * that database must already be attached to the connection.
     */
    public static String getContact2UpdateDomainSql(String attachDBName) {
        String sql = "update interestDomain set domain_flags=domain_flags|4 " +
                "where domain_host in ( " +
                " select domain_host " +
                "       from interestDomain " +
                "       inner join " +attachDBName+"."+"contact_table Contact " +
                "       on interestDomain.domain_host = " +
                "           substr(Contact.email, instr(Contact.email, '@') + 1) COLLATE NOCASE " +
                ");";
        return sql;
    }
    public static final Set<String> PERSONAL_DOMAIN = new HashSet<String>() {

        {
            add("163.com");
            add("126.com");
            add("qq.com");
            add("139.com");
            add("hotmail.com");
            add("sina.com");
            add("gmail.com");
            add("outlook.com");
            add("189.cn");
            add("yahoo.com");
            add("yeah.net");
            add("sohu.com");
            add("vip.163.com");
            add("foxmail.com");
            add("sina.cn");
            add("live.com");
            add("live.cn");
        }

    };
}
