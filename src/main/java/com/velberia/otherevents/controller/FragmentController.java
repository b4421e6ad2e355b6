/*
 * Declares an empty public class with no fields or methods.
 */
package com.velberia.otherevents.controller;

public class FragmentController {
}
