/*
 * Shared column-name and id constants for queries on the contacts database; ContactColumns lists
 * the 22 contact_table columns in the same order as the rebuild copy in ContactDatabaseHelper.
 */
package com.velberia.email.provider;

import com.velberia.email.R;

public abstract class ContactProjections {

    public interface ContactColumns {
        /**
         * Order defines cursor column indexes, so reordering shifts every index-based read.
         */
        static final String[] projection =
            {
            "_id", "name",
            "email", "blacklist",
            "writelist",
            "weight", "pinyin",
            "fristpinyin", "isenable",
            "myemail", "lasttime",
            "timeStamp", "selected",
            "color", "unread2top",
            "pop", "dirty",
            "lastTimestamp", "type",
            "serverId", "intro",
            "stranger" };
    }

    public interface HeaderIconResources {
        static final int[] contactTypeIds = { 11, 7,
            9, 5, 6,
            8,
            10, 4,
            3 };
        /**
         * Six drawable ids for header icons.
         */
        static final int[] headerIconIds = { R.drawable.header_icon_1, R.drawable.header_icon_2, R.drawable.header_icon_3,
            R.drawable.header_icon_4, R.drawable.header_icon_5, R.drawable.header_icon_6 };
    }

    public interface ContactDataColumns {
        static final int[] dataTypeIds = { 
        	101,
        	102,
            103, 
            104,
            105, 
            106,
            107 };

        /**
         * Covers crowdsourcing columns up to data8; data9 is not included.
         */
        static final String[] dataProjection = { "_id",
                "source_type_id", "data1",
                "data2", "data3",
                "data4",
                "data5", "data6",
                "data7", "data8"};
    }

    public static interface ContactDetailColumns extends ContactDataColumns{
        /**
         * Limited to _id, source_type_id and data1 through data4 of the crowdsourcing table.
         */
        static final String[] detailProjection = {
                "_id",
                "source_type_id", "data1",
                "data2", "data3",
                "data4", };
    }
}
