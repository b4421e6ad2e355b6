/*
 * Fixes the pool's element type to Object and adds no behaviour.
 */
package com.velberia.cache;

public class DefaultRecyclingPool extends RecyclingPool<Object> {

}
