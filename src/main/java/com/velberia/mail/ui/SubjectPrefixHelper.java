/*
 * Removes leading reply and forward markers from a mail subject, such as "Re:" or "Fwd:",
 * including repeated ones, using one case-insensitive regular expression.
 */
package com.velberia.mail.ui;

public class SubjectPrefixHelper {
    /**
     * Holds a pipe-separated list of extra prefix words. Its leading pipe lets it be pasted
     * directly after the last built-in alternative in the pattern.
     */
    private static String prefixes;

    static {
        prefixes = "|Re|Fwd|I.s.|\u121d\u120b\u123d\u1365|\u0631\u062f|\u041e\u0442\u0433.|Vedr.|Betreff|\u0391\u03c0.|Vasta|\u067e\u0627\u0633\u062e|VS|Objet\u00a0|\u05e0\u05d5\u05e9\u05d0|\u0909\u0924\u094d\u0924\u0930|Odgovor|V\u00e1lasz|\u10de\u10d0\u10e1\u10e3\u10ee\u10d8|\u1786\u17d2\u179b\u17be\u1799\u178f\u1794\u17d6|\ud68c\uc2e0|\u0e81\u0ec8\u0ebd\u0ea7\u0e81\u0eb1\u0e9a|Ats.|Atb.|Sv|Dot.|Res|Odgovori|\u0e40\u0e23\u0e37\u0e48\u0e2d\u0e07|Ynt|Tr\u1ea3 l\u1eddi|\u56de\u590d|\u56de\u5fa9|Mayelana";
    }

    /**
     * A null subject gives an empty string. For example, "Re: Fwd: Hello" loses "Re: " and then
     * "Fwd: " on repeated matches, which leaves "Hello" before trimming.
     */
    public static String stripPrefixes(String sub) {
        if (sub == null) {
            return "";
        }
        return sub.replaceAll(String.format("^((?i)(re|rep|reply|fw|fwd|forward|\u81ea\u52a8\u8f6c\u53d1|\u81ea\u52a8\u56de\u590d|\u5feb\u901f\u56de\u590d|\u8f6c\u53d1|\u56de\u590d|\u8f49\u767c|\u56de\u8986|\u7b54\u590d%s)(\\s*)[:|\uff1a](\\s*))*", new Object[]{prefixes}), "").trim();
    }
}
