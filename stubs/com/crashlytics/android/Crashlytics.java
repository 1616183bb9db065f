package com.crashlytics.android;

/**
 * Stand-in for Crashlytics, which no registry here serves: it keeps the user name that crash
 * reports would carry and sends nothing.
 */
public class Crashlytics {
    private static String userName;

    public static void setUserName(String name) {
        userName = name;
    }
}
