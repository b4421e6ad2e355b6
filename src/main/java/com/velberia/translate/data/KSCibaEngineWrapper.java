/*
 * Lazily creates one dictionary engine bound to the application context and installs it with a
 * fixed company ID. Word lookups are then forwarded to that engine, and their results arrive
 * through the supplied callback rather than as a return value.
 */
package com.velberia.translate.data;

import android.content.Context;

import com.velberia.iciba.sdk2.KSCibaEngine;
import com.velberia.iciba.sdk2.interfaces.IKSCibaQueryResult;

/**
 * ClassName: KSCibaEngineWrapper
 * Description: KSCibaEngine的代理类，目前主要是金山词霸提供的词典查词功能。
 */
public class KSCibaEngineWrapper {
    private static KSCibaEngineWrapper instance;
    private KSCibaEngine ksCibaEngine;
    private final static long sCompanyID = 0L; // COMPANY_ID_PLACEHOLDER

    private KSCibaEngineWrapper(Context context) {
        KSCibaEngine engine = new KSCibaEngine(context.getApplicationContext());
        // 设定公司ID
        engine.installEngine(sCompanyID);
        ksCibaEngine = engine;
    }

    public static KSCibaEngineWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new KSCibaEngineWrapper(context);
        }
        return instance;
    }

    /**
     * 查词
     *
     * @param word 查询词
     * @param iKSCibaQueryResult 查词结果回调
     */
    public void startWordSearch(String word, int iD, IKSCibaQueryResult iKSCibaQueryResult) {
        // The iD argument is handed to the engine unchanged, together with the word and the
        // callback.
        ksCibaEngine.startSearchWord(word, iD, iKSCibaQueryResult);
    }

}
