package org.ramm.jwaf.locator;

import java.io.IOException;

/**
 * Stand-in for the jwaf framework's exception, which no registry serves: thrown by
 * ResourceLocator when no such properties file is on the classpath.
 */
public class FailedLocatingPropertiesFileException extends IOException {
	public FailedLocatingPropertiesFileException(String pMessage) {
		super(pMessage);
	}
}
