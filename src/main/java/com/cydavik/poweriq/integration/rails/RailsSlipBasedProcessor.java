package com.cydavik.poweriq.integration.rails;

import java.net.URL;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;
import org.apache.log4j.Logger;

/**
 * Custom {@code Processor} implementation that is used to create
 *	a routing slip for HTTP communication with the Ruby on Rails
 *  application.  
 */
public class RailsSlipBasedProcessor implements Processor {

	private static Logger logger = Logger.getLogger(RailsSlipBasedProcessor.class);
	/**
	 * This header holds the full target URL: the rails URL followed directly by the route path.
	 */
	public static final String ROUTING_SLIP_HEADER = "routingSlipHeader";

	protected RailsRestfulRoute railsRoute;
	protected URL railsUrl;
	protected IMessageProducer messageProducer;

	/*
	 * (non-Javadoc)
	 * @see org.apache.camel.Processor#process(org.apache.camel.Exchange)
	 */
	@Override
	public void process(Exchange exchange) throws Exception {
		logger.debug("processing exchange");
		// Order matters: the message producer may replace the body first, and the slip is then
		// built from the headers and the route.
		createMessage(exchange);
		createRoutingSlip(exchange);
	}
	
	/**
	 * Manipulates the message of the exchange delegating to the designated 
	 * message producer.  
	 * @param exchange
	 * @throws Exception 
	 */
	protected void createMessage(Exchange exchange) throws Exception {
		if (getMessageProducer() != null) {
			getMessageProducer().create(exchange);
		}
	}

	/**
	 * Creates the routing slip based on the route, parameters, headers and the
	 * given processor.
	 * 
	 * @param exchange
	 */
	protected void createRoutingSlip(Exchange exchange) throws Exception {

		Message message = exchange.getIn();
		String username = (String) message.getHeader("jbi-security-username");
		String password = (String) message.getHeader("jbi-security-password");

		// Both credentials must be present and non-empty; otherwise this throws and no routing
		// headers are set.
		if (username != null && password != null && !username.equals("") && !password.equals("")) {

			// URL and path are joined with no separator, so a URL ending in '/' yields "//" before
			// the resource.
			message.setHeader(ROUTING_SLIP_HEADER, String.format("%s%s", getRailsUrl(), getRailsRoute().calculateRoute()));
			// The header holds the HttpMethod enum constant, not a String.
			message.setHeader("http.requestMethod", getRailsRoute().getVerb());

			// Only XML is accepted. Any other format throws after the slip and method headers are
			// already set.
			if (getRailsRoute().getFormat() == RailsRoute.Format.XML) {
				message.setHeader("Content-Type", "application/xml; charset=utf-8");
			} else {
				throw new Exception("format "+getRailsRoute().getFormat()+" not supported");
			}
		} else {
			throw new Exception("username/password missing from message exchange headers");
		}

	}

	/**
	 * @return the railsRoute
	 */
	public RailsRestfulRoute getRailsRoute() {
		return railsRoute;
	}

	/**
	 * @param restfulRoute
	 *            the railsRoute to set
	 */
	public void setRailsRoute(RailsRestfulRoute restfulRoute) {
		this.railsRoute = restfulRoute;
	}

	/**
	 * @return the railsUrl
	 */
	public URL getRailsUrl() {
		return railsUrl;
	}

	/**
	 * @param railsUrl
	 *            the railsUrl to set
	 */
	public void setRailsUrl(URL railsUrl) {
		this.railsUrl = railsUrl;
	}

	/**
	 * @return the messageProducer
	 */
	public IMessageProducer getMessageProducer() {
		return messageProducer;
	}

	/**
	 * @param messageProducer the messageProducer to set
	 */
	public void setMessageProducer(IMessageProducer messageProducer) {
		this.messageProducer = messageProducer;
	}
}
