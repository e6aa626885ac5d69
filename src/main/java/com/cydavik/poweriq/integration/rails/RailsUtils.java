package com.cydavik.poweriq.integration.rails;

public class RailsUtils {

	/**
	 * Example: "dataCenter" becomes "data_center", then "data_centers".
	 */
	public static String toRailsResource(String name) throws Exception {
		return pluralize(underscore(name));
	}

	/**
	 * Converts a camel cased string to an underscore string by inserting an underscore
	 * between a lower case letter and a following upper case letter, replacing hyphens
	 * with underscores and lower casing the result.  
	 * 
	 * @param resource
	 * @return the underscored string
	 */
	public static String underscore(String resource) throws Exception {
		// A null input gives an empty string.
		String underscored = "";
		if (resource != null) {
			// Only a lowercase letter followed by an uppercase one is split, so "XMLFile" becomes
			// "xmlfile".
			underscored = resource.replaceAll("([a-z])([A-Z])", "$1_$2");
			underscored =underscored.replaceAll("\\-", "_");
			underscored = underscored.toLowerCase();
		}
		return underscored;
	}
	
	/**
	 * Creates the plural version of the provided singular name.  
	 * 
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public static String pluralize(String resource) throws Exception {
		String pluralized = "";
		if (resource != null) {
			// Adds "s" unless the name already ends in "s", so "status" stays "status". A null
			// input gives an empty string.
			pluralized = resource.endsWith("s") ? resource : resource + "s";
		}
		return pluralized;
	}
}
