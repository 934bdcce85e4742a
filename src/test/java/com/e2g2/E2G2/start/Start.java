/*
 * Runs the AppStart test through JUnitCore, prints the stack trace of every failure, and exits
 * with status 0 on success or 1 otherwise, so a calling script can check the outcome.
 */
package com.e2g2.E2G2.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs AppStart, which hosts the app under Robolectric against the backend
 * replacement (README: mvn -q test-compile exec:exec).
 */
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
