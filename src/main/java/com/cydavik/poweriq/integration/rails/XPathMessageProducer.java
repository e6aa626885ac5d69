/*
 * Replaces the exchange's inbound body with the node that bodyXPath selects from the body read as
 * a DOM document.
 */
package com.cydavik.poweriq.integration.rails;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.camel.Exchange;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * An <code>IMessageProducer</code> implementation that uses the xpath 
 * to extract the desired payload.
 */
public class XPathMessageProducer implements IMessageProducer {

	static Logger logger = Logger.getLogger(XPathMessageProducer.class);
	protected String bodyXPath;

	public XPathMessageProducer() {
	}

	public XPathMessageProducer(String bodyXPath) {
		this.bodyXPath = bodyXPath;
	}

	@Override
	public void create(Exchange exchange) throws Exception {
		logger.debug("creating message");

		XPath xpath = XPathFactory.newInstance().newXPath();

		Document document = exchange.getIn().getBody(Document.class);
		
		// With XPathConstants.NODE only the first matching node in document order is kept, and the
		// body becomes null when nothing matches; the node stays part of the parsed document.
		exchange.getIn().setBody(xpath.evaluate(getBodyXPath(), document, XPathConstants.NODE));
	}

	public String getBodyXPath() {
		return bodyXPath;
	}

	public void setBodyXPath(String bodyXPath) {
		this.bodyXPath = bodyXPath;
	}
}
