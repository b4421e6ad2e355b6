/*
 * Numbered list bullet styles, each holding an int code set by its constructor. BulletStyleMixed
 * has code -2; every other constant has a code from 0 to 40 that follows declaration order.
 */
package com.velberia.email.widget.text.span;

/**
 * 数字列表类型
 */
public enum BulletStyle {
    /**
     * -2 sits outside the 0..40 run, matching the -2 code of NumberingType.MIXED.
     */
    BulletStyleMixed(-2),
    BulletAlphaLCPeriod(0),
    BulletAlphaUCPeriod(1),
    BulletArabicParenRight(2),
    BulletArabicPeriod(3),
    BulletRomanLCParenBoth(4),
    BulletRomanLCParenRight(5),
    BulletRomanLCPeriod(6),
    BulletRomanUCPeriod(7),
    BulletAlphaLCParenBoth(8),
    BulletAlphaLCParenRight(9),
    BulletAlphaUCParenBoth(10),
    BulletAlphaUCParenRight(11),
    BulletArabicParenBoth(12),
    BulletArabicPlain(13),
    BulletRomanUCParenBoth(14),
    BulletRomanUCParenRight(15),
    BulletSimpChinPlain(16),
    BulletSimpChinPeriod(17),
    BulletCircleNumDBPlain(18),
    BulletCircleNumWDWhitePlain(19),
    BulletCircleNumWDBlackPlain(20),
    BulletTradChinPlain(21),
    BulletTradChinPeriod(22),
    BulletArabicAlphaDash(23),
    BulletArabicAbjadDash(24),
    BulletHebrewAlphaDash(25),
    BulletKanjiKoreanPlain(26),
    BulletKanjiKoreanPeriod(27),
    BulletArabicDBPlain(28),    //Two-byte arabic numbers with no punctuation
    BulletArabicDBPeriod(29),    //Two-byte arabic numbers followed by a fullwidth period
    BulletThaiAlphaPeriod(30),    //Thai alphabetic
    BulletThaiAlphaParenRight(31),    //Thai alphabetic
    BulletThaiAlphaParenBoth(32),    //Thai alphabetic
    BulletThaiNumPeriod(33),    //Thai numbers
    BulletThaiNumParenRight(34),
    BulletThaiNumParenBoth(35),
    BulletHindiAlphaPeriod(36),
    BulletHindiNumPeriod(37),
    BulletKanjiSimpChinDBPeriod(38),
    BulletHindiNumParenRight(39),
    BulletHindiAlpha1Period(40);


    /**
     * For every constant after BulletStyleMixed, ordinal() is one more than code:
     * BulletArabicPeriod has ordinal 4 and code 3.
     */
    private int code;

    BulletStyle(int code) {
        this.code = code;
    }

}
