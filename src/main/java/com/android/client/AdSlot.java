/*
 * Empty type that Hooks passes to the payment module's init.
 */
package com.android.client;

public class AdSlot {
}
