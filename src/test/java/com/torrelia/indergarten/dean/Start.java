/*
 * Command-line entry that runs StartTest under JUnit and exits with 0 if it passed and 1
 * otherwise.
 */
package com.torrelia.indergarten.dean;

import org.junit.runner.JUnitCore;

/** The start command: the school server's replacement, then the app from its launcher under Robolectric. */
public class Start {

	public static void main(String[] args) {
		boolean ok = JUnitCore.runClasses(StartTest.class).wasSuccessful();
		System.exit(ok ? 0 : 1);
	}
}
