package com.cydavik.poweriq.integration.rails;

import org.apache.camel.Exchange;
import org.apache.log4j.Logger;

/**
 * An <code>IMessageProducer</code> implementation that nullifies 
 * the body of the message.
 */
public class NullifyMessageProducer implements IMessageProducer {

	static Logger logger = Logger.getLogger(NullifyMessageProducer.class);

	@Override
	public void create(Exchange exchange) {
		logger.debug("creating message");
		// Only the body is cleared. Headers, including the credentials read by createRoutingSlip,
		// stay in place.
		exchange.getIn().setBody(null);
	}
}
