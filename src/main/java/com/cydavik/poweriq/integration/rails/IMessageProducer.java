package com.cydavik.poweriq.integration.rails;

import org.apache.camel.Exchange;

/**
 * Used to manipulate and/or create a message body for an exchange.  
 */
public interface IMessageProducer {
	/**
	 * Manipulates the message of the exchange using the contextual 
	 * management of the implementing producer.  
	 * 
	 * @param exchange
	 * @throws Exception
	 */
	public void create(Exchange exchange) throws Exception;
}
