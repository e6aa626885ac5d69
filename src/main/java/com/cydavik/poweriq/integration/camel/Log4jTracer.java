package com.cydavik.poweriq.integration.camel;

import org.apache.camel.Processor;
import org.apache.camel.model.ProcessorType;
import org.apache.camel.processor.interceptor.TraceFormatter;
import org.apache.camel.processor.interceptor.Tracer;
import org.apache.log4j.Logger;

/**
 * Custom implementation of an <code>InterceptStrategy</code> that wraps any
 * log4j logger so as to force the implementation of <code>TraceInterceptor</code>
 * to either log at DEBUG or INFO levels 
 */
public class Log4jTracer extends Tracer {
	
	/** Wrapped log4j logger. */
	protected Logger log4jLogger;
	/** Debug tracer formatter. */
	protected TraceFormatter debugTraceFormatter;
	/** Info tracer formatter. */
	protected TraceFormatter infoTraceFormatter;

    /**
     * Gives the node an id if it lacks one, then wraps every processor in an interceptor bound to
     * this tracer.
     */
    public Processor wrapProcessorInInterceptors(ProcessorType processorType, Processor target) throws Exception {
    	processorType.idOrCreate();
        return new Log4jTraceInterceptor(processorType, target, this);
    }

	/**
	 * @return the log4j logger
	 */
	public Logger getLog4jLogger() {
		return log4jLogger;
	}

	/**
	 * Sets the wrapped logger
	 * @param routeBuilderLogger
	 */
	public void setLog4jLogger(Logger routeBuilderLogger) {
		this.log4jLogger = routeBuilderLogger;
	}

	/**
	 * @return the debugTraceFormatter
	 */
	public TraceFormatter getDebugTraceFormatter() {
		return debugTraceFormatter;
	}

	/**
	 * @param debugTraceFormatter the debugTraceFormatter to set
	 */
	public void setDebugTraceFormatter(TraceFormatter debugTraceFormatter) {
		this.debugTraceFormatter = debugTraceFormatter;
	}

	/**
	 * @return the infoTraceFormatter
	 */
	public TraceFormatter getInfoTraceFormatter() {
		return infoTraceFormatter;
	}

	/**
	 * @param infoTraceFormatter the infoTraceFormatter to set
	 */
	public void setInfoTraceFormatter(TraceFormatter infoTraceFormatter) {
		this.infoTraceFormatter = infoTraceFormatter;
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.camel.processor.interceptor.Tracer#getFormatter()
	 */
	@Override
	public TraceFormatter getFormatter() {
		// The debug formatter wins when DEBUG is enabled, then the info formatter, then the
		// inherited default. These checks use the effective level, including inherited ones. A
		// formatter that was never set comes back as null.
		if (log4jLogger != null) {
	        if (log4jLogger.isDebugEnabled()) {
	           return debugTraceFormatter;
	        } else if (log4jLogger.isInfoEnabled()) {
	        	return infoTraceFormatter;
	        } else {
	        	return super.getFormatter();
	        }
	    }
	    return super.getFormatter();
	}
}
