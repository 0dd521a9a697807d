package com.ixvodor.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app as its host would: `mvn -B -q test-compile exec:java` (see README). Runs LaunchApp under
 * Robolectric and exits with its result.
 */
public class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println(r.wasSuccessful() ? "app started" : "app failed to start");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
