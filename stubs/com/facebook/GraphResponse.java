/* Stand-in for the Facebook login library: the answer of a Graph request (an object or an error). */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    /** The answered object, or null when the request failed. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** The error, or null when the request succeeded. */
    public FacebookRequestError getError() {
        return error;
    }
}
