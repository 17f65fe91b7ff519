package com.selvovo.harness;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

/**
 * Runs a JUnit 4 test class inside the running platform ({@link OsgiPlatform}): use
 * {@code @RunWith(PlatformRunner.class)}. The class is loaded against the started bundles, so activators, the
 * extension registry and the workbench are those of the platform; Surefire reports it under its own name.
 */
public class PlatformRunner extends BlockJUnit4ClassRunner {

	public PlatformRunner(Class<?> testClass) throws InitializationError {
		super(inPlatform(testClass));
	}

	private static Class<?> inPlatform(Class<?> testClass) throws InitializationError {
		try {
			return OsgiPlatform.load(testClass);
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}
}
