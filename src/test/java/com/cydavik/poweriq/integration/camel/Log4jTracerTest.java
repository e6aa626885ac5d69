/*
 * Checks that the log4j tracer from TracingInterceptorFactory writes trace lines whose level and
 * content follow the logger's level. Each test calls send, which builds a fresh CamelContext,
 * pushes one exchange with body "hello" through a route that runs the given processor, and stops
 * the context. The test then reads the text the writer appender captured. setUp runs before each
 * test, so every test starts with an empty buffer that only this logger writes into.
 */
package com.cydavik.poweriq.integration.camel;

import static org.junit.Assert.*;

import java.io.StringWriter;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Before;
import org.junit.Test;

/**
 * Route tracing through TracingInterceptorFactory in a real CamelContext.
 */
public class Log4jTracerTest {

	private Logger logger = Logger.getLogger(Log4jTracerTest.class);
	private StringWriter trace;

	@Before
	public void setUp() {
		trace = new StringWriter();
		// Removing the old appenders and turning off additivity keeps trace text out of the root
		// logger's appenders and keeps earlier tests' output out of this buffer; the "%p %m%n"
		// pattern puts the level name first so startsWith can check it.
		logger.removeAllAppenders();
		logger.setAdditivity(false);
		logger.addAppender(new WriterAppender(new PatternLayout("%p %m%n"), trace));
	}

	/**
	 * Sends the body "hello" through a traced route that runs the given processor.
	 */
	private Exchange send(Level level, final Processor processor) throws Exception {
		// A null level makes the logger inherit its level from the root logger, which the third
		// test relies on.
		logger.setLevel(level);
		CamelContext context = new DefaultCamelContext();
		context.addRoutes(new RouteBuilder() {
			@Override
			public void configure() {
				TracingInterceptorFactory.createLog4jTracer(this, logger);
				// With no error handler, a processor's exception is set on the returned exchange
				// rather than handled, which exceptionIsTracedWithIt needs.
				errorHandler(noErrorHandler());
				from("direct:traced").process(processor);
			}
		});
		context.start();
		try {
			return context.createProducerTemplate().send("direct:traced", new Processor() {
				public void process(Exchange exchange) {
					exchange.getIn().setBody("hello");
				}
			});
		} finally {
			// Stopping in finally ends the context even when send throws.
			context.stop();
		}
	}

	private static final Processor NOTHING = new Processor() {
		public void process(Exchange exchange) {
		}
	};

	@Test
	public void debugTracesEachProcessorWithBody() throws Exception {
		send(Level.DEBUG, NOTHING);
		assertTrue(trace.toString(), trace.toString().startsWith("DEBUG "));
		assertTrue(trace.toString(), trace.toString().contains("Body:hello"));
	}

	@Test
	public void infoTracesWithoutBody() throws Exception {
		send(Level.INFO, NOTHING);
		assertTrue(trace.toString(), trace.toString().startsWith("INFO "));
		assertFalse(trace.toString(), trace.toString().contains("hello"));
	}

	@Test
	public void warnTracesNothingAndInheritedDebugTraces() throws Exception {
		send(Level.WARN, NOTHING);
		// At WARN the tracer is expected to write nothing at all.
		assertEquals("", trace.toString());
		// The root logger is shared by the whole JVM, so its level is saved and restored in
		// finally.
		Level rootLevel = Logger.getRootLogger().getLevel();
		Logger.getRootLogger().setLevel(Level.DEBUG);
		try {
			send(null, NOTHING);
		} finally {
			Logger.getRootLogger().setLevel(rootLevel);
		}
		assertTrue(trace.toString(), trace.toString().startsWith("DEBUG "));
	}

	@Test
	public void exceptionIsTracedWithIt() throws Exception {
		Exchange exchange = send(Level.INFO, new Processor() {
			public void process(Exchange exchange) {
				throw new IllegalStateException("boom");
			}
		});
		assertEquals("boom", exchange.getException().getMessage());
		// The trace is expected to carry the exception's class name and message.
		assertTrue(trace.toString(), trace.toString().contains("java.lang.IllegalStateException: boom"));
	}
}
