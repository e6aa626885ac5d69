/*
 * HTTP verbs a route can carry; RailsRoute defaults its method to GET.
 */
package com.cydavik.poweriq.integration.misc;

public enum HttpMethod {
	POST, PUT, GET, DELETE
}
