package com.renmevo.yyhl.host;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test class under Robolectric with the replacement server already up and the proxy set,
 * so that the app's first requests, made while the application starts, reach it.
 */
public class HostRunner extends RobolectricTestRunner {

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		TestHost.server();
	}
}
