/*
 * Declares an empty model class with no fields or methods.
 */
package com.velberia.circle.model;

public class User1 {
}
