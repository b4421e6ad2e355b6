/*
 * Strips a leading run of prefixes such as re, fw or forward, each followed by a colon, from a
 * mail subject and trims the remainder; a null subject becomes the empty string.
 */
package com.velberia.mail.ui;

public class SubjectMergeInfo {

    private static String regx="|Re|Fwd|I.s.|\u121d\u120b\u123d\u1365|\u0631\u062f|\u041e\u0442\u0433.|Vedr.|Betreff|\u0391\u03c0.|Vasta|\u067e\u0627\u0633\u062e|VS|Objet\u00a0|\u05e0\u05d5\u05e9\u05d0|\u0909\u0924\u094d\u0924\u0930|Odgovor|V\u00e1lasz|\u10de\u10d0\u10e1\u10e3\u10ee\u10d8|\u1786\u17d2\u179b\u17be\u1799\u178f\u1794\u17d6|\ud68c\uc2e0|\u0e81\u0ec8\u0ebd\u0ea7\u0e81\u0eb1\u0e9a|Ats.|Atb.|Sv|Dot.|Res|Odgovori|\u0e40\u0e23\u0e37\u0e48\u0e2d\u0e07|Ynt|Tr\u1ea3 l\u1eddi"
            + "|\u56de\u590d|\u56de\u5fa9|Mayelana";

    public static final String EMPTY_SUBJECT = "";
    /**
     * The %s sits inside the alternation, so the extra alternatives, which begin with a bar, join
     * the built-in ones; the outer star removes repeated prefixes in sequence.
     */
    public static final String REGULAR_EXP = "^((?i)(re|rep|reply|fw|fwd|forward|自动转发|自动回复|快速回复|转发|回复|轉發|回覆|答复%s)(\\s*)[:|：](\\s*))*";

    public static String findRawSubject(String subject) {
        if (subject == null) {
            return EMPTY_SUBJECT;
        }
        // For example, "RE: Fwd: Lunch" loses both prefixes and yields "Lunch".
        String rawSubject = subject.replaceAll(String.format(REGULAR_EXP, regx), EMPTY_SUBJECT);
        return rawSubject.trim();
    }
}
