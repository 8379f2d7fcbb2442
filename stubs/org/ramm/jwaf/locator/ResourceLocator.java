package org.ramm.jwaf.locator;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the jwaf framework's ResourceLocator, which no registry serves: finds
 * a properties file on the classpath by its name without the .properties postfix.
 */
public class ResourceLocator {
	public static ResourceBundle get(String pName) throws FailedLocatingPropertiesFileException {
		try {
			return ResourceBundle.getBundle(pName);
		}
		catch(MissingResourceException ex) {
			throw new FailedLocatingPropertiesFileException("No se encontró " + pName + ".properties en el classpath");
		}
	}
}
