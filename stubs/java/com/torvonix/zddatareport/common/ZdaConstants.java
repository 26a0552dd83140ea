/*
 * Stand-in for the constants of the maker's data-report SDK (analytics, not served by any
 * registry). Only the member the program sets is here.
 */
package com.torvonix.zddatareport.common;

public final class ZdaConstants {
    public static boolean DebugMode = false;

    private ZdaConstants() {
    }
}
