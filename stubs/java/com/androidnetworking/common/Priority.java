/*
 * Stand-in for android-networking's com.androidnetworking.common.Priority (library not served here).
 * Only the value the app passes. OkHttp has no request priority, so it has no effect.
 */
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
