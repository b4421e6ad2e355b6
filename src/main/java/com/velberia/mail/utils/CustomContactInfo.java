/*
 * Holds a contact's ID, level, header color, header name and nickname, all set by a
 * package-private constructor.
 */
package com.velberia.mail.utils;

public class CustomContactInfo {
    public int contactLevel = 0;
    public int contactHeaderColor = 0;
    public String contactHeaderName = "";
    public String nickName = "";
    public int contactID = -1;

    CustomContactInfo(int id, int level, int color, String name, String nick_name) {
        contactID = id;
        contactLevel = level;
        contactHeaderColor = color;
        contactHeaderName = name;
        nickName = nick_name;
    }
}
