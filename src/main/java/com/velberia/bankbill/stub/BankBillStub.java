/*
 * Empty class with no fields or methods.
 */
package com.velberia.bankbill.stub;

public class BankBillStub {
}
