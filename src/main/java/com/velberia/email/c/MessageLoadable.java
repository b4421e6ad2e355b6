/*
 * Subtype of Loadable with no extra methods; MessageBodyDownloader implements it.
 */
package com.velberia.email.c;

public interface MessageLoadable extends Loadable{
}
