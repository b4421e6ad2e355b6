/*
 * Returns a new HashSet holding each element of src that is not in exp, leaving both inputs
 * unchanged; for example {a,b,c} minus {b} gives {a,c}.
 */
package com.velberia.filemanager.prefs;

import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Set;

public class SetUtils {
    public static Set<String> difference(Set<String> src, Set<String> exp){

       Set<String> res =new HashSet<String>();

        // If a ConcurrentModificationException is thrown, its trace is printed and whatever was
        // copied so far is returned. A null src or exp throws a NullPointerException, which is not
        // caught here.
        try{
            res.addAll(src);
            res.removeAll(exp);

        }catch (ConcurrentModificationException e){
            e.printStackTrace();
        }

        return res;
    }
}
