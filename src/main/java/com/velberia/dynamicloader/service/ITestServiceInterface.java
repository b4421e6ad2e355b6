/*
 * Declares one integer addition operation for a test service.
 */
package com.velberia.dynamicloader.service;

public interface ITestServiceInterface {
    int sum(int a, int b);
}
