package com.ixvodor.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app as its host would: `mvn -B -q test-compile exec:java` (see README). Runs LaunchApp under
 * Robolectric and exits with its result. The argument `agree` taps the consent dialog's agree button first.
 */
public class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0 && args[0].equals("agree")) {
            System.setProperty("start.agree", "true");
        }
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println(r.wasSuccessful() ? "app started" : "app failed to start");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
