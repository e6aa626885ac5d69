package com.cydavik.poweriq.integration.camel;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.model.ProcessorType;
import org.apache.camel.processor.interceptor.TraceFormatter;
import org.apache.camel.processor.interceptor.TraceInterceptor;
import org.apache.camel.processor.interceptor.Tracer;
import org.apache.log4j.Logger;

/**
 *  Custom interceptor that redirects the trace output of a tracing
 *  interceptor to the log4j logger held by its <code>Log4jTracer</code>.
 */
public class Log4jTraceInterceptor extends TraceInterceptor {
	
	/**
	 * Only the constructor taking a Tracer sets this field. logException, logExchange and format
	 * all read it, so instances must be built through that constructor.
	 */
	protected Log4jTracer tracer;
	
	/**
	 * Constructor
	 * @param node
	 * @param target
	 * @param formatter
	 */
	public Log4jTraceInterceptor(ProcessorType<?> node, Processor target, TraceFormatter formatter) {
		super(node, target, formatter);
	}

	/**
	 * Constructor
	 * @param node
	 * @param target
	 * @param tracer
	 */
	public Log4jTraceInterceptor(ProcessorType<?> node, Processor target, Tracer tracer) {
		super(node, target, tracer);
		
		// The tracer must be a Log4jTracer; any other Tracer fails this cast with a
		// ClassCastException.
		this.tracer = (Log4jTracer) tracer;
	}

	/**
	 * Constructor
	 * @param node
	 * @param target
	 * @param formatter
	 * @param tracer
	 */
	public Log4jTraceInterceptor(ProcessorType<?> node, Processor target, TraceFormatter formatter, Tracer tracer) {
		super(node, target, formatter, tracer);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.camel.processor.interceptor.TraceInterceptor#logException(org.apache.camel.Exchange, java.lang.Throwable)
	 */
	@Override
	protected void logException(Exchange exchange, Throwable throwable) {
        // Exceptions are written only when the tracer has exception tracing switched on.
        if (tracer.isTraceExceptions()) {
            Logger log = tracer.getLog4jLogger();
            // The effective level counts, inherited ones included, as in Log4jTracer.getFormatter.
            if (log.isDebugEnabled()) {
                log.debug(format(exchange), throwable);
            } else if (log.isInfoEnabled()) {
            	log.info(format(exchange), throwable);
            }
        }
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.camel.processor.interceptor.TraceInterceptor#logExchange(org.apache.camel.Exchange)
	 */
	@Override
	protected void logExchange(Exchange exchange) {
        Logger log = tracer.getLog4jLogger();
        if (log.isDebugEnabled()) {
            log.debug(format(exchange));
        }  else if (log.isInfoEnabled()) {
        	log.info(format(exchange));
        }
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.camel.processor.interceptor.TraceInterceptor#format(org.apache.camel.Exchange)
	 */
	@Override
	public Object format(Exchange exchange) {
		// The formatter depends on the logger's level at call time; see Log4jTracer.getFormatter.
		return tracer.getFormatter().format(this, exchange);
	}
}
