package com.cydavik.poweriq.integration.rails;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.camel.Exchange;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An <code>IRailsRouteProducer</code> implementation that creates rails 
 * route with a resource, resource id and rails route based on the message with an id.  
 * <code>messageLocalName</code> is used to find the container XML element in the XSD
 * which has a <code>xs:element</code> for each pertinent DTO found within the infrastructure
 * and/or within any camel route(es).  
 * 
 * Example:
 * 
 * <pre>
 * 	{@code
 *	<bean id="dcTrackAddFloorRouteProducer" class="com.cydavik.poweriq.integration.rails.MessageWithIdRouteProducer">
 *  	<property name="messageLocalName" value="dataCenter" />
 *  </bean>
 * 	}	
 * </pre>
 */
public class MessageWithIdRouteProducer extends AbstractRailsRouteProducer {

	private static Logger logger = Logger.getLogger(MessageWithIdRouteProducer.class);
	protected String messageLocalName;

	public MessageWithIdRouteProducer() {
	}

	public MessageWithIdRouteProducer(String messageLocalName) {
		this.messageLocalName = messageLocalName;
	}

	@Override
	public void create(Exchange exchange) throws Exception {
		logger.debug("create rails route");

		XPath xpath = XPathFactory.newInstance().newXPath();

		// get entire message body as xml document so we can operate on xpaths.
		Document document = exchange.getIn().getBody(Document.class);

		// Takes the first child element of the first element whose local name matches,
		// namespace-free. No match leaves a null node, and the next line fails.
		Node resourceNode = (Node) xpath.evaluate(String.format("//*[local-name()='%s']/*", getMessageLocalName()), document, XPathConstants.NODE);

		String resourceName = RailsUtils.toRailsResource(resourceNode.getLocalName());
		// The resource is written before the id check, so a missing id still leaves the route's
		// resource changed.
		railsRoute.setResource(resourceName);

		// Text of the first "id" element under the container's first child. String evaluation
		// gives an empty string when no such element exists.
		String resourceId = xpath.evaluate(String.format("//*[local-name()='%s']/child::*[1]/*[local-name()='id'][1]", getMessageLocalName()), document);

		if (logger.isDebugEnabled()) {
			logger.debug("resourceName = " + resourceName + " and resourceId = " + resourceId);
		}

		if (resourceId == null || resourceId.isEmpty()) {
			logger.error("Empty resource id in document: " + exchange.getIn().getBody(String.class));
			// The element name is given in underscore form, for example "No id for data_center".
			throw new IllegalArgumentException("No id for " + RailsUtils.underscore(resourceNode.getLocalName()));
		}

		railsRoute.setResourceId(resourceId);
	}

	public String getMessageLocalName() {
		return messageLocalName;
	}

	public void setMessageLocalName(String messageLocalName) {
		this.messageLocalName = messageLocalName;
	}
}
