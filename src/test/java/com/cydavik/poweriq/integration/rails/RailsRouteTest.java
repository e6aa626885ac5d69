/*
 * Checks how RailsRoute and RailsRestfulRoute turn controller, action, resource, member, id and
 * format into URL paths, the messages they fail with when a required part is missing, and the
 * naming helpers in RailsUtils.
 */
package com.cydavik.poweriq.integration.rails;

import static org.junit.Assert.*;

import org.junit.Test;

import com.cydavik.poweriq.integration.misc.HttpMethod;
import com.cydavik.poweriq.integration.rails.RailsRoute.Format;

/**
 * Rails paths and names.
 */
public class RailsRouteTest {

	/**
	 * fail throws an AssertionError, which is not an Exception, so a route that calculates
	 * successfully is never swallowed by the catch below.
	 */
	private static void assertFails(String message, IRailsRoute route) {
		try {
			route.calculateRoute();
			fail("calculated " + message);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void controllerActionPaths() throws Exception {
		RailsRoute route = new RailsRoute("show", "floors", Format.XML);
		assertFails("route cannot be calculated without a method", route);
		route.setMethod(HttpMethod.GET);
		assertEquals("/floors/show.xml", route.calculateRoute());
		route.setAction(null);
		// Clearing the action also drops the format suffix: "/floors/show.xml" becomes "/floors".
		assertEquals("/floors", route.calculateRoute());
		assertFails("route cannot be calculated without a controller", new RailsRoute());
	}

	@Test
	public void restfulPaths() throws Exception {
		RailsRestfulRoute route = new RailsRestfulRoute("data_centers", HttpMethod.GET, Format.XML, "floors");
		// The id "7" sits between the resource and the member, and the format suffix goes on the
		// last segment.
		assertEquals("/data_centers/7/floors.xml", route.calculateRoute("7"));
		route.setMember(null);
		route.setFormat(Format.NONE);
		assertEquals("/data_centers", route.calculateRoute());
		assertFails("route cannot be calculated without a resource", new RailsRestfulRoute());
	}

	@Test
	public void railsNames() throws Exception {
		// Camel case and dashes become lower case with underscores, "status" stays unpluralized,
		// and a camel-case singular becomes a pluralized underscored resource.
		assertEquals("rack_pdu_outlet", RailsUtils.underscore("rackPdu-Outlet"));
		assertEquals("status", RailsUtils.pluralize("status"));
		assertEquals("data_centers", RailsUtils.toRailsResource("dataCenter"));
	}
}
