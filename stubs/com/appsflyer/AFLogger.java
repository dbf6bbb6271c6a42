// Stand-in for the AppsFlyer SDK (attribution service): only the log levels the app names.
package com.appsflyer;

public class AFLogger {

    public enum LogLevel { NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE }
}
