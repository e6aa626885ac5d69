package com.cydavik.poweriq.integration.rails;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.log4j.Logger;

public class RailsDynamicRouteProcessor extends RailsSlipBasedProcessor implements Processor {

	private static Logger logger = Logger.getLogger(RailsDynamicRouteProcessor.class);
	protected IRailsRouteProducer railsRouteProducer;

	/*
	 * (non-Javadoc)
	 * @see org.apache.camel.Processor#process(org.apache.camel.Exchange)
	 */
	@Override
	public synchronized void process(Exchange exchange) throws Exception {
		logger.debug("processing exchange");
		// The route has to be filled from the message before super.process. That call may replace
		// the body and then builds the slip from this route, so the route producer sees the
		// original body.
		createRailsRoute(exchange);
		super.process(exchange);
	}
	
	/**
	 * Creates the actual route that is used at runtime for location 
	 * the correct service method to invoke.  
	 * 
	 * @param exchange
	 * @throws Exception 
	 */
	protected void createRailsRoute(Exchange exchange) throws Exception {
		// One RailsRestfulRoute instance is shared by every exchange this processor handles. Each
		// create call overwrites its fields, and values not overwritten carry over. process is
		// synchronized so that no other exchange changes the route before this slip is built.
		getRailsRouteProducer().setRailsRoute (getRailsRoute());
		getRailsRouteProducer().create(exchange);
	}

	/**
	 * @return the railsRouteProducer
	 */
	public IRailsRouteProducer getRailsRouteProducer() {
		return railsRouteProducer;
	}

	/**
	 * @param railsRouteProducer the railsRouteProducer to set
	 */
	public void setRailsRouteProducer(IRailsRouteProducer railsRouteProducer) {
		this.railsRouteProducer = railsRouteProducer;
	}
}
