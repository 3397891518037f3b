package com.parse;

import org.json.JSONObject;

/**
 * Part of the LiveQuery client stand-in (com.parse.livequery), not of the Parse SDK: it sits in
 * the SDK's package to reach what the SDK keeps package-private there, namely the application id,
 * a query's where-constraints and the decoding of an object's JSON.
 */
public final class LiveQuerySupport {

    private LiveQuerySupport() {
    }

    public static String applicationId() {
        return ParsePlugins.get().applicationId();
    }

    /** The query's where-constraints as the REST API writes them (objects as pointers). */
    public static JSONObject encodeWhere(ParseQuery<?> query) {
        return (JSONObject) PointerEncoder.get().encode(query.getBuilder().build().constraints());
    }

    /** The object that the server's JSON describes, as an instance of its registered subclass. */
    public static <T extends ParseObject> T decode(JSONObject json, String className) {
        return ParseObject.fromJSON(json, className, ParseDecoder.get());
    }
}
