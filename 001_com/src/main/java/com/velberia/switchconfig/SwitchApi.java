package com.velberia.switchconfig;

import com.velberia.email.data.SwitchResult;

import java.util.Map;

import k.b_2;
import app.annotation.f_2;
import app.annotation.j_2;
import app.annotation.x;

public interface SwitchApi {

    /**
     * SwitchClient passes the complete request URL as tag and the signed headers as paramMap.
     */
    @f_2
    b_2<SwitchResult> fetchSwitch(@x String tag, @j_2 Map<String, String> paramMap);
}
