/*
 * Sets only the route's resource from the XML body by taking the first child of the element named
 * messageLocalName and turning that child's local name into an underscored plural. Resource id,
 * member, verb and format stay as the shared route already holds them.
 */
package com.cydavik.poweriq.integration.rails;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.camel.Exchange;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MessageRouteProducer extends AbstractRailsRouteProducer {

	private static Logger logger = Logger.getLogger(MessageRouteProducer.class);
	protected String messageLocalName;

	public MessageRouteProducer() {
	}

	public MessageRouteProducer(String messageLocalName) {
		this.messageLocalName = messageLocalName;
	}

	@Override
	public void create(Exchange exchange) throws Exception {
		logger.debug("create rails route");

		XPath xpath = XPathFactory.newInstance().newXPath();

		// get entire message body as xml document so we can operate on xpaths.
		Document document = exchange.getIn().getBody(Document.class);

		// local-name() matches elements whatever their namespace prefix.
		Node resourceNode = (Node) xpath.evaluate(String.format("//*[local-name()='%s']/*", getMessageLocalName()), document, XPathConstants.NODE);

		// E.g. child DataCenter gives data_center, then data_centers; a name already ending in s
		// is kept as it is.
		String resourceName = RailsUtils.toRailsResource(resourceNode.getLocalName());
		railsRoute.setResource(resourceName);
	}

	public String getMessageLocalName() {
		return messageLocalName;
	}

	public void setMessageLocalName(String messageLocalName) {
		this.messageLocalName = messageLocalName;
	}
}
