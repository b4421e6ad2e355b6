/*
 * Hands a WoMailUser to a caller on request, without fixing where the user comes from.
 */
package com.velberia.womail;

public interface WoMailUserSource {

    WoMailUser getUser();
}
