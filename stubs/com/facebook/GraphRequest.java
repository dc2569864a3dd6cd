/*
 * Stand-in for the Facebook login library: a Graph request. There is no Graph service behind it:
 * GET /me is answered from what the current access token holds (id, name, email, picture URL,
 * granted permissions), limited to the fields asked for in the "fields" parameter (id and name
 * when none are asked for). Values the login did not give are left out. A missing token answers
 * error 104, a token that is not the current one or has expired error 190, any other path or
 * method error 100.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    /** Answers the request later on the main looper, and hands the answer to the callback. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null) {
            return error(FacebookRequestError.CODE_NO_TOKEN,
                    "An access token is required to request this resource.");
        }
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current == null || !current.getToken().equals(accessToken.getToken()) || accessToken.isExpired()) {
            return error(FacebookRequestError.CODE_INVALID_TOKEN, "Error validating access token.");
        }
        String path = graphPath == null ? "" : graphPath.trim();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (httpMethod != HttpMethod.GET || !"me".equals(path)) {
            return error(FacebookRequestError.CODE_UNSUPPORTED_REQUEST,
                    "Unsupported " + httpMethod + " request: /" + path);
        }
        try {
            JSONObject me = new JSONObject();
            for (String field : requestedFields(parameters.getString("fields"))) {
                putField(me, field, accessToken);
            }
            return new GraphResponse(me, null);
        } catch (JSONException e) {
            return error(FacebookRequestError.CODE_UNSUPPORTED_REQUEST, e.getMessage());
        }
    }

    /** Top-level field names of a fields parameter such as "picture.width(200),name,id". */
    private static List<String> requestedFields(String fields) {
        List<String> names = new ArrayList<>();
        if (fields == null || fields.trim().isEmpty()) {
            names.add("id");
            names.add("name");
            return names;
        }
        int depth = 0;
        StringBuilder part = new StringBuilder();
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '(' || c == '{') {
                depth++;
            } else if (c == ')' || c == '}') {
                depth--;
            }
            if (c == ',' && depth <= 0) {
                String name = part.toString().trim();
                int end = name.length();
                for (int j = 0; j < name.length(); j++) {
                    char n = name.charAt(j);
                    if (n == '.' || n == '{' || n == '(') {
                        end = j;
                        break;
                    }
                }
                name = name.substring(0, end).trim();
                if (!name.isEmpty() && !names.contains(name)) {
                    names.add(name);
                }
                part.setLength(0);
                depth = 0;
            } else {
                part.append(c);
            }
        }
        return names;
    }

    private static void putField(JSONObject me, String field, AccessToken token) throws JSONException {
        switch (field) {
            case "id":
                me.put("id", token.getUserId());
                break;
            case "name":
                if (token.getName() != null) {
                    me.put("name", token.getName());
                }
                break;
            case "email":
                if (token.getEmail() != null) {
                    me.put("email", token.getEmail());
                }
                break;
            case "picture":
                if (token.getPictureUrl() != null) {
                    JSONObject data = new JSONObject();
                    data.put("url", token.getPictureUrl());
                    me.put("picture", new JSONObject().put("data", data));
                }
                break;
            case "permissions":
                JSONArray granted = new JSONArray();
                for (String permission : token.getPermissions()) {
                    granted.put(new JSONObject().put("permission", permission).put("status", "granted"));
                }
                me.put("permissions", new JSONObject().put("data", granted));
                break;
            default:
                // A field the stand-in holds nothing for is left out.
                break;
        }
    }

    private static GraphResponse error(int code, String message) {
        return new GraphResponse(null, new FacebookRequestError(code, message));
    }
}
