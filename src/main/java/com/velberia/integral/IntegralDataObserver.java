/*
 * Base class for listeners of mission data whose two onChanged overloads do nothing, so a subclass
 * overrides only the one it needs; the int constants tag each reported change.
 */
package com.velberia.integral;

import java.util.Collection;

public abstract class IntegralDataObserver {

    public static final int TAG_MISSION_FETCH = 1;
    public static final int TAG_MISSION_CHANGED = 2;
    public static final int TAG_MISSION_FINISHED = 405;
    public static final int TAG_PERSON_CHANGED = 3;
    public static final int TAG_RECORD_CHANGED = 600;
    public static final int TAG_MISSION_LOGOUT = 500;
    public static final int TAG_NULL = 0;

    public <E> void onChanged(Collection<E> changed, int tag){

    }

    public <T> void onChanged(T data, int tag){

    }

}
