package com.bravofen.smart.phone.lock;

import static org.junit.Assert.fail;

import java.security.Permission;

/**
 * Helpers shared by the tests.
 */
public class TestSupport {

	/** Runs the action, which must end the process with System.exit; the exit is caught. */
	public static void assertExits(Runnable action) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			action.run();
			fail("expected System.exit");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(previous);
		}
	}
}
