/*
 * Fills a given RailsRestfulRoute from an exchange; setRailsRoute must be called before create.
 */
package com.cydavik.poweriq.integration.rails;

import org.apache.camel.Exchange;

public interface IRailsRouteProducer {
	public void create(Exchange exchange) throws Exception;
	public void setRailsRoute(RailsRestfulRoute restfulRoute);
}
