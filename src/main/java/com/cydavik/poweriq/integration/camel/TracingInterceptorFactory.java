package com.cydavik.poweriq.integration.camel;

import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.processor.interceptor.TraceFormatter;
import org.apache.log4j.Logger;

/**
 * Factory construct that the infrastructure integration routes use to create 
 * default system interceptors.  
 */
public class TracingInterceptorFactory {
	/**
	 * Creates a tracer that uses log4j and specify it as a route intercept strategy
	 * that gets added to provided route builder's context.
	 * 
	 * @param routeBuilder
	 * @param logger
	 */
	public static void createLog4jTracer(RouteBuilder routeBuilder, Logger logger) {		
		// The default formatter includes the message body; it is chosen while DEBUG is enabled.
		TraceFormatter debugTraceFormatter = new TraceFormatter();

		TraceFormatter infoTraceFormatter = new TraceFormatter();
		// At INFO the trace leaves out the message body.
		infoTraceFormatter.setShowBody(false);		

		Log4jTracer log4jTracer = new Log4jTracer();		
		log4jTracer.setLog4jLogger(logger);
		log4jTracer.setDebugTraceFormatter(debugTraceFormatter);
		log4jTracer.setInfoTraceFormatter(infoTraceFormatter);

		// Every route built in this context gets wrapped by the tracer.
		routeBuilder.getContext().addInterceptStrategy(log4jTracer);
	}
}
