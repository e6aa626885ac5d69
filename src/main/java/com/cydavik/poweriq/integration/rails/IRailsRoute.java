/*
 * Builds a route path string; implementations throw when required parts are missing.
 */
package com.cydavik.poweriq.integration.rails;

public interface IRailsRoute {
	public abstract String calculateRoute() throws Exception;
}
