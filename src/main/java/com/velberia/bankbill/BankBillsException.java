/*
 * Defines a checked exception type with only the implicit no-argument constructor, so callers must
 * catch or declare it.
 */
package com.velberia.bankbill;

public class BankBillsException extends Exception {
}
