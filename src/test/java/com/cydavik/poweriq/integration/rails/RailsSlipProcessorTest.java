package com.cydavik.poweriq.integration.rails;

import static org.junit.Assert.*;

import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.camel.impl.DefaultExchange;
import org.junit.Test;
import org.w3c.dom.Element;

import com.cydavik.poweriq.integration.misc.HttpMethod;
import com.cydavik.poweriq.integration.rails.RailsRoute.Format;

/**
 * The slip processors in a real CamelContext, and the route and message producers they run.
 */
public class RailsSlipProcessorTest {

	/**
	 * MESSAGE has the container dcTrackMessage holding one dataCenter with id 7; NO_ID is the same
	 * without the id.
	 */
	private static final String MESSAGE = "<dcTrackMessage><dataCenter><id>7</id><name>DC1</name></dataCenter></dcTrackMessage>";
	private static final String NO_ID = "<dcTrackMessage><dataCenter><name>DC1</name></dataCenter></dcTrackMessage>";

	/**
	 * Sends the message with the given credentials through a route that runs the processor.
	 */
	private Exchange send(final RailsSlipBasedProcessor processor, final String body, final String username, final String password) throws Exception {
		processor.setRailsUrl(new URL("http://localhost:3000"));
		CamelContext context = new DefaultCamelContext();
		context.addRoutes(new RouteBuilder() {
			@Override
			public void configure() {
				errorHandler(noErrorHandler());
				from("direct:rails").process(processor);
			}
		});
		context.start();
		try {
			return context.createProducerTemplate().send("direct:rails", new Processor() {
				public void process(Exchange exchange) {
					exchange.getIn().setBody(body);
					exchange.getIn().setHeader("jbi-security-username", username);
					exchange.getIn().setHeader("jbi-security-password", password);
				}
			});
		} finally {
			context.stop();
		}
	}

	/**
	 * A bare exchange lets a producer run without a route or a started context.
	 */
	private Exchange exchange(String body) {
		Exchange exchange = new DefaultExchange(new DefaultCamelContext());
		exchange.getIn().setBody(body);
		return exchange;
	}

	@Test
	public void slipProcessorClearsBodyAndSetsRoutingHeaders() throws Exception {
		RailsSlipBasedProcessor processor = new RailsSlipBasedProcessor();
		processor.setRailsRoute(new RailsRestfulRoute("floors", HttpMethod.DELETE, Format.XML));
		processor.getRailsRoute().setResourceId("3");
		processor.setMessageProducer(new NullifyMessageProducer());

		Exchange exchange = send(processor, MESSAGE, "admin", "secret");
		assertNull(exchange.getException());
		// The slip is the base URL plus the calculated path, here resource floors with id 3 and
		// the xml suffix.
		assertEquals("http://localhost:3000/floors/3.xml", exchange.getIn().getHeader(RailsSlipBasedProcessor.ROUTING_SLIP_HEADER));
		assertEquals(HttpMethod.DELETE, exchange.getIn().getHeader("http.requestMethod"));
		assertEquals("application/xml; charset=utf-8", exchange.getIn().getHeader("Content-Type"));
		assertEquals("admin", exchange.getIn().getHeader("jbi-security-username"));
		// NullifyMessageProducer leaves the body null.
		assertNull(exchange.getIn().getBody());
	}

	@Test
	public void dynamicProcessorFillsRouteFromMessageFirst() throws Exception {
		RailsDynamicRouteProcessor processor = new RailsDynamicRouteProcessor();
		processor.setRailsRoute(new RailsRestfulRoute(HttpMethod.PUT, Format.XML));
		processor.setRailsRouteProducer(new MessageWithIdRouteProducer("dcTrackMessage"));
		processor.setMessageProducer(new XPathMessageProducer("//*[local-name()='dcTrackMessage']/*"));

		Exchange exchange = send(processor, MESSAGE, "admin", "secret");
		assertNull(exchange.getException());
		// The route producer reads dataCenter and its id 7 from the message, and dataCenter
		// becomes the resource data_centers.
		assertEquals("http://localhost:3000/data_centers/7.xml", exchange.getIn().getHeader(RailsSlipBasedProcessor.ROUTING_SLIP_HEADER));
		assertEquals(HttpMethod.PUT, exchange.getIn().getHeader("http.requestMethod"));
		// The body is replaced by the first child of the container, the dataCenter element.
		assertEquals("dataCenter", ((Element) exchange.getIn().getBody()).getLocalName());
	}

	@Test
	public void concurrentExchangesKeepTheirOwnRoute() throws Exception {
		final CountDownLatch firstFilled = new CountDownLatch(1);
		final CountDownLatch secondFilled = new CountDownLatch(1);
		final RailsDynamicRouteProcessor processor = new RailsDynamicRouteProcessor();
		processor.setRailsRoute(new RailsRestfulRoute(HttpMethod.GET, Format.XML));
		processor.setRailsRouteProducer(new MessageWithIdRouteProducer("dcTrackMessage"));
		// Runs between filling the route and building the slip: the first exchange waits there,
		// at most a second, for the second exchange to fill the route.
		processor.setMessageProducer(new IMessageProducer() {
			public void create(Exchange exchange) throws Exception {
				if (firstFilled.getCount() > 0) {
					firstFilled.countDown();
					secondFilled.await(1, TimeUnit.SECONDS);
				} else {
					secondFilled.countDown();
				}
			}
		});
		// The first exchange runs on another thread and blocks inside the message producer after
		// its route has been filled.
		Future<Exchange> first = Executors.newSingleThreadExecutor().submit(new Callable<Exchange>() {
			public Exchange call() throws Exception {
				return send(processor, MESSAGE, "admin", "secret");
			}
		});
		firstFilled.await(5, TimeUnit.SECONDS);
		// Replacing "7" with "8" changes only the id; the second exchange fills the shared
		// processor's route while the first is still waiting.
		Exchange second = send(processor, MESSAGE.replace("7", "8"), "admin", "secret");
		// Each slip must carry the id of its own message, so one exchange's filled route never
		// shows up in another's slip.
		assertEquals("http://localhost:3000/data_centers/7.xml", first.get().getIn().getHeader(RailsSlipBasedProcessor.ROUTING_SLIP_HEADER));
		assertEquals("http://localhost:3000/data_centers/8.xml", second.getIn().getHeader(RailsSlipBasedProcessor.ROUTING_SLIP_HEADER));
	}

	@Test
	public void missingOrEmptyCredentialsAndNonXmlFormatAreRefused() throws Exception {
		// Each of username and password is tried both absent and empty.
		String[][] credentials = { { null, "secret" }, { "admin", null }, { "", "secret" }, { "admin", "" } };
		for (String[] credential : credentials) {
			RailsSlipBasedProcessor processor = new RailsSlipBasedProcessor();
			processor.setRailsRoute(new RailsRestfulRoute("floors", HttpMethod.GET, Format.XML));
			Exchange exchange = send(processor, MESSAGE, credential[0], credential[1]);
			assertEquals("username/password missing from message exchange headers", exchange.getException().getMessage());
			// A refused exchange gets no routing slip.
			assertNull(exchange.getIn().getHeader(RailsSlipBasedProcessor.ROUTING_SLIP_HEADER));
		}
		RailsSlipBasedProcessor processor = new RailsSlipBasedProcessor();
		processor.setRailsRoute(new RailsRestfulRoute("floors", HttpMethod.GET, Format.JSON));
		// Only the XML format is accepted; JSON fails with its own message.
		assertEquals("format JSON not supported", send(processor, MESSAGE, "admin", "secret").getException().getMessage());
	}

	@Test
	public void messageRouteProducerTakesResourceFromContainerChild() throws Exception {
		RailsRestfulRoute route = new RailsRestfulRoute(HttpMethod.POST, Format.XML);
		MessageRouteProducer producer = new MessageRouteProducer("dcTrackMessage");
		producer.setRailsRoute(route);
		producer.create(exchange(MESSAGE));
		// A POST route takes its resource from the container's child and has no id:
		// "/data_centers.xml".
		assertEquals("/data_centers.xml", route.calculateRoute());
	}

	@Test
	public void routeProducersFailWithoutIdOrContainer() throws Exception {
		RailsRestfulRoute route = new RailsRestfulRoute(HttpMethod.GET, Format.XML);
		MessageWithIdRouteProducer producer = new MessageWithIdRouteProducer("dcTrackMessage");
		producer.setRailsRoute(route);
		try {
			producer.create(exchange(NO_ID));
			fail("created a route without an id");
		} catch (IllegalArgumentException e) {
			assertEquals("No id for data_center", e.getMessage());
		}
		// A failed producer leaves the route's resource id unset.
		assertNull(route.getResourceId());

		// The container "rackMessage" does not occur in MESSAGE, so any exception is accepted and
		// the resource must stay unset.
		MessageRouteProducer other = new MessageRouteProducer("rackMessage");
		other.setRailsRoute(route = new RailsRestfulRoute(HttpMethod.POST, Format.XML));
		try {
			other.create(exchange(MESSAGE));
			fail("created a route without a container");
		} catch (Exception e) {
			assertNull(route.getResource());
		}
	}

	@Test
	public void xpathMessageProducerGivesNullWhenNothingMatches() throws Exception {
		Exchange exchange = exchange(MESSAGE);
		// "//rack" matches nothing, so the body becomes null rather than the exchange failing.
		new XPathMessageProducer("//rack").create(exchange);
		assertNull(exchange.getIn().getBody());
	}
}
