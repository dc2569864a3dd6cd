/* Stand-in for the Facebook login library: the HTTP method of a Graph request. */
package com.facebook;

public enum HttpMethod {
    GET
}
