/*
 * Holds the table names, column names, code constants and cursor projections for the contact,
 * nickname and crowdsourcing tables of Contact.db, and for code that reads ad banner and group
 * member rows. Each projection array has INDEX_ constants that give a column's position in that
 * array, so a cursor built from the array is read by those positions. Adding or reordering an
 * entry means shifting the matching indexes too. CrowdData and AdvertisementMap inherit
 * Crowdsourcing's generic data1 to data9 names and give them meanings, so both read and write the
 * same crowdsourcing rows.
 */
package com.velberia.email.provider;

import com.velberia.email.R;

/**
 * Declared abstract and holding only nested interfaces, it acts as a namespace for these constants
 * and is never instantiated.
 */
public abstract class ContactContent {

    /**
     * Names crowdsourcing columns for rule entries: data1 holds the data, data2 the rule type,
     * data3 the rule and data4 the timestamp, all in the same crowdsourcing table.
     */
    public interface CrowdData extends Crowdsourcing {
        public final static String RULE = DATA3;
        public final static String RULE_TYPE = DATA2;
        public final static String DATA = DATA1;
        public final static String TIMESTAMP = DATA4;
        public final static String TYPE = Crowdsourcing.SOURCE_TYPE_ID;
        /**
         * The order of this array fixes the INDEX_ constants below: _id 0, source_type_id 1, data1
         * 2, data2 3, data3 4, data4 5. For example, INDEX_RULE 4 reads data3, the column that
         * RULE names.
         */
        public static final String[] CROWDDATA_PROJECTION = new String[] { ID,
                SOURCE_TYPE_ID, DATA1, DATA2, DATA3, DATA4 };
        public static final int INDEX_TYPE = 1;
        public static final int INDEX_DATA = 2;
        public static final int INDEX_RULE_TYPE = 3;
        public static final int INDEX_RULE = 4;
        public static final int INDEX_TIMESTAMP = 5;
    }

    /**
     * Generic schema of the crowdsourcing table created by ContactDBHelper: every row carries a
     * source type code and nine text slots, whose meaning the extending interfaces define.
     */
    public interface Crowdsourcing {
        public final static String TABLE_NAME = "crowdsourcing";
        public final static String ID = "_id";
        public final static String SOURCE_TYPE_ID = "source_type_id";
        public final static String DATA1 = "data1";
        public final static String DATA2 = "data2";
        public final static String DATA3 = "data3";
        public final static String DATA4 = "data4";
        public final static String DATA5 = "data5";
        public final static String DATA6 = "data6";
        public final static String DATA7 = "data7";
        public final static String DATA8 = "data8";
        public final static String DATA9 = "data9";
        /**
         * Codes stored in source_type_id; the version 21 upgrade in ContactDBHelper turns every
         * row of type 3 into type 2.
         */
        public final static int SOURCE_TYPE_ROBOT = 0;
        public final static int SOURCE_TYPE_SIGNATURE = 1;
        public final static int SOURCE_TYPE_AD = 2;
        public final static int SOURCE_TYPE_CIRCULAR = 3;
        public final static int SOURCE_TYPE_JUNK = 4;
        public final static int TYPE_SIGNATURE_SPECIAL = 1;
        /**
         * Position rule for this array: _id is at 0, the source type is at 1, and dataN is at N +
         * 1. The mail database's table holds data1 to data8 only.
         */
        public static final String[] CROWDSOURCING_PROJECTCION = new String[] { ID,
                SOURCE_TYPE_ID, DATA1, DATA2, DATA3, DATA4, DATA5, DATA6, DATA7, DATA8 };
        public final static int INDEX_ID = 0;
        public final static int INDEX_SOURCE_TYPE = 1;
        public final static int INDEX_DATA1 = 2;
        public final static int INDEX_DATA2 = 3;
        public final static int INDEX_DATA3 = 4;
        public final static int INDEX_DATA4 = 5;
        public final static int INDEX_DATA5 = 6;
        public final static int INDEX_DATA6 = 7;
        public final static int INDEX_DATA7 = 8;
        public final static int INDEX_DATA8 = 9;
        public final static int INDEX_DATA9 = 10;
    }

    /**
     * Columns of nick_table, which has no primary key. ContactDBHelper's view_contact_nick joins
     * it to contact_table where email equals the contact email and accountAddress equals myemail,
     * adding key and len to each contact row.
     */
    public interface NickNameMap {
        public final static String TABLE_NAME = "nick_table";
        public final static String ACCOUNT_KEY = "key";
        public final static String LEN = "len";
        public final static String EMAIL = "email";
        public final static String ACCOUNT_ADDRESS = "accountAddress";
    }

    /**
     * The table gives data7 and data8 a default of 0, so a new row without a mark count or display
     * type reads as 0; ContactDBHelper's upgrades also reset data4, data7 and data8 to 0 across
     * the table.
     */
    public interface AdvertisementMap extends Crowdsourcing {
        // data6 : category
        // data8 : ad display type
        public final static String TYPE = Crowdsourcing.SOURCE_TYPE_ID;
        public final static String EMAIL = DATA1;
        public final static String GROUPID = DATA2;
        public final static String IMG = DATA3;
        public final static String TIMESTAMP = DATA4;
        public final static String WEIGHT = DATA5;
        /**
         * Holds ContactValue category codes as text; the version 21 upgrade rewrites 9 to 2 and 10
         * to ContactValue.AD, which is 3.
         */
        public final static String CATEGORY = DATA6;
        public final static String MARKCOUNT = DATA7;
        public final static String AD_DISPLAY_TYPE = DATA8;
    }

    /**
     * the class use to image and type of contact
     */

    public interface ContactValue {
        /**
         * Six drawables at positions 0 to 5, so any index used on this array must stay below 6.
         */
        public final static int[] CONTACT_IMAGE = new int[] { R.drawable.header_icon_1,
                R.drawable.header_icon_2, R.drawable.header_icon_3,
                R.drawable.header_icon_4, R.drawable.header_icon_5,
                R.drawable.header_icon_6 };
        public static final int BLACK_CONTACT_IMAGE = R.drawable.header_icon_blacklist;
        /**
         * Lists the codes in this fixed order, not in numeric order: position 0 is BANK (11) and
         * position 8 is AD (3). The constants it uses are declared below; as compile-time
         * interface ints they resolve regardless of where they are declared.
         */
        public static final int[] AD_CLASS_IDS = new int[]{ContactValue.BANK, ContactValue.TOURISM, ContactValue.SHOPPING, ContactValue.EDUCATION, ContactValue.SOCIAL,
                ContactValue.JOB, ContactValue.NOTICE, ContactValue.OTHER, ContactValue.AD};

        /**
         * Codes 3 to 11 are exactly the values listed in AD_CLASS_IDS; 0, 1 and 2 are not in that
         * array.
         */
        public static final int NORMAL            = 0;
        public static final int BLACK             = 1;
        public static final int IMPORTANT         = 2; // 重点邮件
        public static final int AD                = 3;
        public static final int OTHER             = 4;
        public static final int EDUCATION         = 5;
        public static final int SOCIAL            = 6;
        public static final int TOURISM           = 7;
        public static final int JOB               = 8;
        public static final int SHOPPING          = 9;
        public static final int NOTICE            = 10;
        public static final int BANK              = 11;

    }

    /**
     * Column order in CONTACT_PROJECTION matches both the INDEX_ constants and the column order of
     * ContactDBHelper's create statement, and ContactDBHelper copies rows by these names when it
     * rebuilds the table.
     */
    public interface ContactColumns {
        public static final String TABLE_NAME = "contact_table";
        public static final String ID = "_id";
        /**
         * contact name
         */
        public static final String NAME = "name";
        /**
         * contact email address
         */
        public static final String EMAIL_ADDRESS = "email";
        /**
         * the data from <blacklist> to <type> is belongs to system ,if add a parameter must add to the <createAccountSql>.
         */
        /**
         * black list parameter
         */
        public static final String BLIST = "blacklist";
        /**
         * white list parameter
         */
        public static final String WLIST = "writelist";
        /**
         * weight parameter
         */
        public static final String WEIGHT = "weight";
        /**
         * Filled with the name's pinyin; ContactDBHelper lowercases it when it rebuilds the nick
         * data.
         */
        public static final String PY = "pinyin";
        /**
         * Pinyin
         */
        public static final String FPY = "fristpinyin";
        /**
         * The table defaults this column to 1.
         */
        public static final String ENABLE = "isenable";
        /**
         * while send mail and the contact is write down, this mark to show in my account ,will not show in diff accounts
         */
        public static final String MY_EMAIL = "myemail";
        /**
         * the parameter record last use time getLongForDate of the contact
         */
        public static final String USE_LAST_TIME = "lasttime";
        /**
         * the time getLong to last update or create of the contact
         */
        public static final String TIMESTAMP = "timeStamp";

        public static final String ISSELECT = "selected";

        /**
         * color, unread2top and pop were added together in the upgrade from version 5 or below,
         * each with a default of 0.
         */
        public static final String COLOR = "color";

        public static final String UNREAD_TO_TOP = "unread2top";

        public static final String POP = "pop";

        /**
         * Holds a CONTACT_DIRTY_STATUS_ code. The create statement defaults it to 0, and the
         * upgrade that adds the column sets every existing row to 1.
         */
        public static final String DIRTY = "dirty";

        /**
         * Added in the upgrade from version 12 and recomputed then; the version 16 upgrade fills
         * any value that is still null with the upgrade time in milliseconds.
         */
        public static final String LAST_TIMESTAMP = "lastTimestamp";

        /**
         * Defaults to 0, TYPE_CONTACT. Rows with type 1 are deleted by ContactDBHelper's upgrade
         * from version 21 or below.
         */
        public static final String TYPE = "type";
        public static final int TYPE_CONTACT = 0;
        public static final int TYPE_CONTACT_GAL = 2;
        //服务器ID
        public static final String SERVER_ID = "serverId";

        public static final String INTRO = "intro";

        /**
         * Holds CONTACT_STRANGER or CONTACT_NON_STRANGER and defaults to 0.
         */
        public static final String STRANGER = "stranger";

        /**
         * Has 22 names at positions 0 to 21, which must stay aligned with INDEX_ID through
         * INDEX_STRANGER.
         */
        public static final String[] CONTACT_PROJECTION = new String[] { ID, NAME, EMAIL_ADDRESS,
            BLIST, WLIST, WEIGHT, PY, FPY, ENABLE, MY_EMAIL, USE_LAST_TIME, TIMESTAMP, ISSELECT,
            COLOR, UNREAD_TO_TOP, POP, DIRTY, LAST_TIMESTAMP, TYPE ,SERVER_ID,INTRO,STRANGER};

        public static final int INDEX_ID = 0;
        public static final int INDEX_NAME = 1;
        public static final int INDEX_EMAIL_ADDRESS = 2;
        public static final int INDEX_BLIST = 3;
        public static final int INDEX_WLIST = 4;
        public static final int INDEX_WEIGHT = 5;
        public static final int INDEX_PY = 6;
        public static final int INDEX_FPY = 7;
        public static final int INDEX_ENABLE = 8;
        public static final int INDEX_MY_EMAIL = 9;
        public static final int INDEX_USE_LAST_TIME = 10;
        public static final int INDEX_TIMESTAMP = 11;
        public static final int INDEX_ISSELECT = 12;
        public static final int INDEX_COLOR = 13;
        public static final int INDEX_UNREAD_TO_TOP = 14;
        public static final int INDEX_POP = 15;
        public static final int INDEX_DIRTY = 16;
        public static final int INDEX_LAST_TIMESTAMP = 17;
        public static final int INDEX_TYPE = 18;
        public static final int INDEX_SERVER_ID = 19;
        public static final int INDEX_INTRO = 20;
        public static final int INDEX_STRANGER = 21;


        /**
         * Upgrading from version 17 or below turns each row with code 4 into a blacklisted
         * stranger (blacklist 1, stranger 1) and resets its code to 0.
         */
        public static final int CONTACT_DIRTY_STATUS_NORMAL = 0;
        public static final int CONTACT_DIRTY_STATUS_NEW = 1;
        public static final int CONTACT_DIRTY_STATUS_UPDATE = 2;
        public static final int CONTACT_DIRTY_STATUS_DELETE = 3;
        //标记为是垃圾邮箱
        public static final int CONTACT_DIRTY_STATUS_BLACK_STRANGER = 4;
        //是陌生人还是非陌生人
        public static final int CONTACT_NON_STRANGER = 0;
        public static final int CONTACT_STRANGER = 1;
    }

    /**
     * Columns of the group member rows (ContactDataProvider.groupMemberUri) as
     * ContactGroupSyncCloud reads them: 0 _id, 1 groupId, 3 email, 4 status.
     */
    public interface ContactGroupMember {
        /**
         * Holds six names, so position 2 is memberId and position 5 is timestamp.
         */
        public static final String[] CONTACT_GROUP_MEMBER_PROJECTION = new String[] { "_id",
                "groupId", "memberId", "email", "status", "timestamp" };
    }

    /**
     * Columns of the ad_banner rows read by CircleEngine.queryAdApper; INDEX_ values are positions
     * in AD_BANNER_PROJECTION.
     */
    public interface AdBanner {
        public static final String[] AD_BANNER_PROJECTION = new String[] { "package_name",
                "title", "size", "summary", "imageUrl", "downloadUrl" };
        public static final int INDEX_PACKAGE_NAME = 0;
        public static final int INDEX_TITLE = 1;
        public static final int INDEX_SIZE = 2;
        public static final int INDEX_SUMMARY = 3;
        public static final int INDEX_IMAGE_URL = 4;
        public static final int INDEX_DOWNLOAD_URL = 5;
    }

}
