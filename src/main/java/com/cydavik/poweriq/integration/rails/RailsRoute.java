package com.cydavik.poweriq.integration.rails;

import com.cydavik.poweriq.integration.misc.HttpMethod;

/**
 * Rails route abstraction
 */
public class RailsRoute implements IRailsRoute {

	/**
	 * extension() is the suffix written after a '.'; NONE adds nothing.
	 */
	public enum Format {
		XML("xml"),
		JSON("json"),
		NONE("");

		private String extension;

		private Format(String ext) {
			extension = ext;
		}

		public String extension() {
			return extension;
		}

	};

	protected String action;
	protected String controller;
	protected Format format;
	protected HttpMethod method;

	/**
	 * Constructor
	 */
	public RailsRoute() {
		// Defaults are GET with no suffix; the three-argument constructor does not set them.
		format = Format.NONE;
		method = HttpMethod.GET;
	}

	/**
	 * Constructor.
	 * 
	 * @param action
	 * @param controller
	 * @param format
	 */
	public RailsRoute(String action, String controller, Format format) {
		// method stays null here, so calculateRoute throws until setMethod is called.
		this.action =action;
		this.controller = controller;
		this.format = format;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.poweriq.integration.rails.IRailsRoute#calculateRoute()
	 */
	@Override
	public String calculateRoute() throws Exception {
		if (controller == null) {
			throw new Exception("route cannot be calculated without a controller");
		}
		// method is required even though it does not appear in the path.
		if (method == null) {
			throw new Exception("route cannot be calculated without a method");
		}
		StringBuffer route = new StringBuffer(256);
		route.append('/');		
		route.append(controller);
		// Example: controller "floors", action "show", XML gives "/floors/show.xml". Without an
		// action the format is dropped, giving just "/floors".
		if (action != null) {
			route.append('/');
			route.append(action);
			if (format != null && format != Format.NONE) {
				route.append('.');
				route.append(format.extension());
			}
		}
		return route.toString();
	}

	/**
	 * @return the method
	 */
	public HttpMethod getMethod() {
		return method;
	}

	/**
	 * @param method the method to set
	 */
	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param action the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * @return the controller
	 */
	public String getController() {
		return controller;
	}

	/**
	 * @param controller the controller to set
	 */
	public void setController(String controller) {
		this.controller = controller;
	}

	/**
	 * @return the format
	 */
	public Format getFormat() {
		return format;
	}

	/**
	 * @param format the format to set
	 */
	public void setFormat(Format format) {
		this.format = format;
	}
}
