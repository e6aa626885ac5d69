/*
 * Builds RESTful paths of the form /resource[/id][/member][.ext] from mutable fields, which
 * producers fill in per exchange and RailsSlipBasedProcessor turns into a routing-slip URL.
 * calculateRoute() uses the stored resourceId, while calculateRoute(String) lets a caller supply
 * another one. Verb and format live in the inherited method and format fields.
 */
package com.cydavik.poweriq.integration.rails;

import com.cydavik.poweriq.integration.misc.HttpMethod;

/**
 * RESTful routes
 */
public class RailsRestfulRoute extends RailsRoute {

	protected String resource;
	protected String member;
	protected String resourceId;
	protected RailsRestfulRoute nestedRoute;

	/**
	 * Constructor.  
	 */
	public RailsRestfulRoute() {
	}

	/**
	 * Constructor.
	 * 
	 * @param verb
	 * @param format
	 */
	public RailsRestfulRoute(HttpMethod verb, Format format) {
		// The implicit RailsRoute() call has already set GET and NONE; these assignments replace
		// them, null included.
		this.method = verb;
		this.format = format;
	}

	/**
	 * Constructor.
	 *  
	 * @param resource
	 * @param verb
	 * @param format
	 */
	public RailsRestfulRoute(String resource, HttpMethod verb, Format format) {
		this.resource =resource;
		this.method = verb;
		this.format = format;
	}

	/**
	 * Constructor.
	 * 
	 * @param resource
	 * @param verb
	 * @param format
	 * @param member
	 */
	public RailsRestfulRoute(String resource, HttpMethod verb, Format format, String member) {
		this(resource, verb, format);
		this.member = member;
	}
	
	/* (non-Javadoc)
	 * @see com.cydavik.poweriq.integration.rails.IRailsRoute#calculateRoute()
	 */
	@Override
	public String calculateRoute() throws Exception {
		return calculateRoute(getResourceId());
	}
	
	/**
	 * Convenience method that calculates the route using the provided
	 * identifier.  
	 * 
	 * @param resourceId
	 * @return
	 */
	public String calculateRoute(String resourceId) throws Exception {
		if (resource == null) {
			throw new Exception("route cannot be calculated without a resource");
		}
		StringBuffer route = new StringBuffer(256);
		route.append('/');		
		// E.g. resource data_centers, id 7, member floors and format XML give
		// /data_centers/7/floors.xml.
		route.append(resource);
		if (resourceId != null) {
			route.append('/');
			route.append(resourceId);
		}
		if (member != null) {
			route.append('/');
			route.append(member);
		}
		// NONE has an empty extension, so it is skipped to avoid a trailing dot.
		if (format != null && format != Format.NONE) {
			route.append('.');
			route.append(format.extension());
		}
		return route.toString();
	}

	public RailsRestfulRoute getNestedRoute() {
		return nestedRoute;
	}

	public void setNestedRoute(RailsRestfulRoute nestedRoute) {
		this.nestedRoute = nestedRoute;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	/**
	 * Verb is another name for the inherited method property, so getMethod and getVerb read the
	 * same field.
	 */
	public HttpMethod getVerb() {
		return method;
	}

	public void setVerb(HttpMethod verb) {
		this.method = verb;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	
	@Override
	public String toString() {
		// Shows only the restful fields; action, controller and nestedRoute are left out.
		return String.format("{verb:%s, format:%s, resource:%s, resourceId:%s, member:%s}", getVerb(), getFormat(), getResource(), getResourceId(), getMember());
	}
}
