/*
 * Defines an element-free marker annotation; lacking @Retention, it defaults to CLASS retention,
 * invisible to runtime reflection.
 */
package com.velberia.annotation;

public @interface ForAutoTest{

}
