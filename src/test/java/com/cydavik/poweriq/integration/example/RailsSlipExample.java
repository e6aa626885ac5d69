/*
 * Command-line example that configures a RailsDynamicRouteProcessor from its arguments and runs
 * one message file through a traced direct route. It then prints the routing slip, request method,
 * content type and body that the processor left on the exchange. The HTTP verb decides the route
 * producer and the message producer. POST routes to the resource collection, and every other verb
 * routes by the id found in the message. Wrong argument count exits with status 2, and a
 * processing failure prints its message and exits with status 1.
 */
package com.cydavik.poweriq.integration.example;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.cydavik.poweriq.integration.camel.TracingInterceptorFactory;
import com.cydavik.poweriq.integration.misc.HttpMethod;
import com.cydavik.poweriq.integration.rails.MessageRouteProducer;
import com.cydavik.poweriq.integration.rails.MessageWithIdRouteProducer;
import com.cydavik.poweriq.integration.rails.NullifyMessageProducer;
import com.cydavik.poweriq.integration.rails.RailsDynamicRouteProcessor;
import com.cydavik.poweriq.integration.rails.RailsRestfulRoute;
import com.cydavik.poweriq.integration.rails.RailsRoute.Format;
import com.cydavik.poweriq.integration.rails.RailsSlipBasedProcessor;
import com.cydavik.poweriq.integration.rails.XPathMessageProducer;

/**
 * Example host: one Camel route that traces to log4j and turns the message of a file into
 * a routing slip for the Rails application. Nothing is sent over the network.
 * 
 * Arguments: RAILS_URL VERB MESSAGE_LOCAL_NAME MESSAGE_FILE USERNAME PASSWORD LOG_LEVEL
 */
public class RailsSlipExample {

	private static Logger logger = Logger.getLogger(RailsSlipExample.class);

	public static void main(String[] args) throws Exception {
		if (args.length != 7) {
			System.err.println("usage: RAILS_URL VERB MESSAGE_LOCAL_NAME MESSAGE_FILE USERNAME PASSWORD LOG_LEVEL");
			System.exit(2);
		}
		BasicConfigurator.configure();
		// The root logger stays at WARN, so only this class's logger traces, at the level given as
		// LOG_LEVEL; log4j's toLevel turns an unknown name into DEBUG.
		Logger.getRootLogger().setLevel(Level.WARN);
		logger.setLevel(Level.toLevel(args[6]));

		HttpMethod verb = HttpMethod.valueOf(args[1]);
		final RailsDynamicRouteProcessor processor = new RailsDynamicRouteProcessor();
		processor.setRailsUrl(new URL(args[0]));
		processor.setRailsRoute(new RailsRestfulRoute(verb, Format.XML));
		// Selects every child element of any element whose local name is MESSAGE_LOCAL_NAME,
		// ignoring namespaces; with "dcTrackMessage" and the test message this picks the
		// dataCenter element.
		XPathMessageProducer containerChild = new XPathMessageProducer(String.format("//*[local-name()='%s']/*", args[2]));
		// POST builds a collection path without an id, so it uses MessageRouteProducer; other
		// verbs need the id from the message.
		if (verb == HttpMethod.POST) {
			processor.setRailsRouteProducer(new MessageRouteProducer(args[2]));
			processor.setMessageProducer(containerChild);
		} else {
			processor.setRailsRouteProducer(new MessageWithIdRouteProducer(args[2]));
			// PUT sends the container's child as the body, while GET and DELETE have their body
			// cleared.
			processor.setMessageProducer(verb == HttpMethod.PUT ? containerChild : new NullifyMessageProducer());
		}

		CamelContext context = new DefaultCamelContext();
		context.addRoutes(new RouteBuilder() {
			@Override
			public void configure() {
				TracingInterceptorFactory.createLog4jTracer(this, logger);
				// Without an error handler, a failure stays on the returned exchange, where the
				// check below finds it.
				errorHandler(noErrorHandler());
				from("direct:rails").process(processor);
			}
		});
		context.start();

		final String body = new String(Files.readAllBytes(Paths.get(args[3])), "UTF-8");
		final String username = args[4];
		final String password = args[5];
		Exchange result = context.createProducerTemplate().send("direct:rails", new Processor() {
			public void process(Exchange exchange) {
				exchange.getIn().setBody(body);
				// The processor refuses an exchange whose username or password header is missing
				// or empty.
				exchange.getIn().setHeader("jbi-security-username", username);
				exchange.getIn().setHeader("jbi-security-password", password);
			}
		});
		// The context is stopped before the result is read; the returned exchange still holds the
		// headers and body.
		context.stop();

		if (result.getException() != null) {
			System.out.println(result.getException().getMessage());
			System.exit(1);
		}
		Message message = result.getIn();
		System.out.println(RailsSlipBasedProcessor.ROUTING_SLIP_HEADER + ": " + message.getHeader(RailsSlipBasedProcessor.ROUTING_SLIP_HEADER));
		System.out.println("http.requestMethod: " + message.getHeader("http.requestMethod"));
		System.out.println("Content-Type: " + message.getHeader("Content-Type"));
		System.out.println("body: " + message.getBody(String.class));
	}
}
