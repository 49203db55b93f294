/*
 * Holds the single TaskDispatcher, created when this class initializes.
 */
package com.talnorix.util;

class MainThreadHolder {
public static TaskDispatcher instance = new TaskDispatcher();
}
