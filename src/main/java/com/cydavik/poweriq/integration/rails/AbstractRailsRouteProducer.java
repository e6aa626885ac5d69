/*
 * Holds the shared RailsRestfulRoute that subclasses fill in from each exchange in create.
 */
package com.cydavik.poweriq.integration.rails;

public abstract class AbstractRailsRouteProducer implements IRailsRouteProducer {

	protected RailsRestfulRoute railsRoute;

	@Override
	public void setRailsRoute(RailsRestfulRoute restfulRoute) {
		railsRoute = restfulRoute;
	}
}
