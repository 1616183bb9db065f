package com.crashlytics.android;

/**
 * Stand-in for Crashlytics, which no registry here serves: there are no crash reports to tag, so
 * the user name goes nowhere.
 */
public class Crashlytics {
    public static void setUserName(String name) {
    }
}
