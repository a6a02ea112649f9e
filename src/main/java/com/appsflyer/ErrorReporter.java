/*
 * Passes the message to MobclickAgent.reportError, with the context from AppContext.
 */
package com.appsflyer;

import com.umeng.analytics.MobclickAgent;

import app.core.AppContext;

/** Reports the game's errors to the analytics service. */
public class ErrorReporter {

    public static void reportError(String message) {
        MobclickAgent.reportError(AppContext.getContext(), message);
    }
}
