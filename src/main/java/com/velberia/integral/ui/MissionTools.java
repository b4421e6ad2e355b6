/*
 * Holds eight distinct integer ids, 1 through 8, for mission kinds. The class has no behaviour and
 * only exposes these public constants.
 */
package com.velberia.integral.ui;

public class MissionTools {

    public static final int MISSION_ID_SIGN = 1;

    public static final int MISSION_ID_MAIL = 2;

    public static final int MISSION_ID_USE = 3;

    public static final int MISSION_ID_PERSONINFO = 4;

    public static final int MISSION_ID_LOGINMAIL = 5;

    public static final int MISSION_ID_INVITE = 6;

    public static final int MISSION_ID_COMMENT = 7;

    public static final int MISSION_ID_STAMPSTORE = 8;
}
