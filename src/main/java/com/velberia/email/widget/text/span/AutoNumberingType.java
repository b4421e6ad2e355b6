package com.velberia.email.widget.text.span;

/**
 * 编号的类型
 * 
 * 
 */
public enum AutoNumberingType {
    /**
     * Bullet (mixed style)
     */
    BulletStyleMixed(-2),

    /**
     * a., b., c., ...
     */
    BulletAlphaLCPeriod(0),
    /**
     * A.,B.,C.,D.,...
     * 
     */
    BulletAlphaUCPeriod(1),
    /**
     * 1), 2), 3), ...
     * 
     */
    BulletArabicParenRight(2),
    /**
     * 1., 2., 3., ...
     * 
     */
    BulletArabicPeriod(3),
    /**
     * (i), (ii), (iii), (iv), ...
     * 
     */
    BulletRomanLCParenBoth(4),
    /**
     * i), ii), iii), iv), ...
     * 
     */
    BulletRomanLCParenRight(5),
    /**
     * i., ii., iii.,...
     * 
     */
    BulletRomanLCPeriod(6),
    /**
     * I., II., III.,...
     * 
     */
    BulletRomanUCPeriod(7),

    /**
     * (a), (b), (c), ...
     * 
     */
    BulletAlphaLCParenBoth(8),
    /**
     * a), b), c), d)
     * 
     */
    BulletAlphaLCParenRight(9),
    /**
     * (A), (B), (C), (D)
     * 
     */
    BulletAlphaUCParenBoth(10),
    /**
     * A), B), C), D)
     * 
     */
    BulletAlphaUCParenRight(11),
    /**
     * (1), (2), (3), (4)
     * 
     */
    BulletArabicParenBoth(12),
    /**
     * 1, 2, 3, 4
     * 
     */
    BulletArabicPlain(13),
    /**
     * (I), (II), (III)
     * 
     */
    BulletRomanUCParenBoth(14),
    /**
     * I), II), III)
     * 
     */
    BulletRomanUCParenRight(15),
    /**
     * 一，二，三，四
     * 
     */
    BulletSimpChinPlain(16),
    /**
     * 一.，二.，三.，四.
     * 
     */
    BulletSimpChinPeriod(17),
    /**
     * ①，②，③，④
     * 
     */
    BulletCircleNumDBPlain(18),
    /**
     * These two constants still take codes 19 and 20, so the following codes keep their places.
     */
    BulletCircleNumWDWhitePlain(19),
    BulletCircleNumWDBlackPlain(20),
    /**
     * 壹，贰，叁，肆
     * 
     */
    BulletTradChinPlain(21),
    /**
     * 壹.，贰.，叁.，肆.
     * 
     */
    BulletTradChinPeriod(22),
    /**
     * ألف - باء - تاء, ...
     * 
     */
    BulletArabicAlphaDash(23),
    /**
     * أ - ب ـ ج د
     * 
     */
    BulletArabicAbjadDash(24),
    /**
     * א - ב ـ ג, ...
     * 
     */
    BulletHebrewAlphaDash(25),
    /**
     * Codes 26 and 27 sit between 25 and 28 and must stay so.
     */
    BulletKanjiKoreanPlain(26),
    BulletKanjiKoreanPeriod(27),
    /**
     * １, ２, ３, ...
     * 
     */
    BulletArabicDBPlain(28),
    /**
     * １., ２., ３., ...
     * 
     */
    BulletArabicDBPeriod(29),
    /**
     * ก., ข., ค.,...
     * 
     */
    BulletThaiAlphaPeriod(30),
    /**
     * ก), ข), ค),...
     * 
     */
    BulletThaiAlphaParenRight(31),
    /**
     * (ก), (ข), (ค),...
     * 
     */
    BulletThaiAlphaParenBoth(32),
    /**
     * ๑., ๒., ๓.,...
     * 
     */
    BulletThaiNumPeriod(33),
    /**
     * ๑), ๒), ๓),...
     * 
     */
    BulletThaiNumParenRight(34),
    /**
     * (๑),(๒),(๓),...
     * 
     */
    BulletThaiNumParenBoth(35),
    /**
     * अ., आ., इ.,...
     * 
     */
    BulletHindiAlphaPeriod(36),
    /**
     * १., २., ३.,...
     * 
     */
    BulletHindiNumPeriod(37),
    /**
     * 一., 二., 三.,...
     * 
     */
    BulletKanjiSimpChinDBPeriod(38),
    /**
     * १), २), ३),...
     * 
     */
    BulletHindiNumParenRight(39),
    /**
     * क., ख., ग., ... (ka, kha, ga)
     * 
     */
    BulletHindiAlpha1Period(40);

    /**
     * Numeric code, kept apart from ordinal(). BulletStyleMixed sits first at -2, so every ordinal
     * differs from its value: BulletArabicPeriod has ordinal 4 but value 3.
     */
    private int mValue;

    /**
     * Codes need not be unique by construction, but here they run from 0 to 40 without gaps, plus
     * -2 for the mixed style.
     */
    private AutoNumberingType(int value) {
        mValue = value;
    }
    
    /**
     * To map a stored code back to a constant, compare getValue() across values(); ordinal()
     * yields different numbers.
     */
    public int getValue() {
        return mValue;
    }
}
