// Stand-in for the Facebook Graph API server (graph.facebook.com cannot be reached here): the SDK
// builds its GraphRequest and connection as ever; where it would read the server's reply, this
// writes the JSON text the server sends and lets the SDK parse it. It answers GET /me (the fields
// asked for) and GET /me/posts for the user whose access token made the request, from the table
// of Facebook users in stubs/resources/facebook-users.json, and gives the server's error otherwise.
package com.gardera.shadows;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Scanner;

@Implements(value = GraphResponse.class, isInAndroidSdk = false)
public class ShadowGraphResponse {

    /**
     * The reply to the one GET request the SDK sent on the connection (a POST, and so any batch
     * of several requests, opens the connection to write its body and fails before this).
     */
    @Implementation
    protected static List<GraphResponse> fromHttpConnection(HttpURLConnection connection, GraphRequestBatch requests) {
        String reply;
        try {
            reply = answer(requests.get(0)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException("bad facebook-users.json", e);
        }
        // no connection was opened, so the SDK takes the reply as a 200 one
        return ReflectionHelpers.callStaticMethod(GraphResponse.class, "createResponsesFromString",
                ClassParameter.from(String.class, reply), ClassParameter.from(HttpURLConnection.class, null),
                ClassParameter.from(GraphRequestBatch.class, requests));
    }

    private static JSONObject answer(GraphRequest request) throws JSONException {
        AccessToken token = request.getAccessToken();
        String json = new Scanner(ShadowGraphResponse.class.getResourceAsStream("/facebook-users.json"), "UTF-8").useDelimiter("\\A").next();
        JSONObject user = token == null ? null : new JSONObject(json).getJSONObject("users").optJSONObject(token.getUserId());
        if (user == null) {
            return error("Invalid OAuth access token.", "OAuthException", 190);
        }
        String[] path = request.getGraphPath().replaceFirst("^/", "").split("/");
        String fields = request.getParameters().getString(GraphRequest.FIELDS_PARAM, "");
        if (request.getHttpMethod() != HttpMethod.GET || !(path[0].equals("me") || path[0].equals(token.getUserId()))) {
            return error("Unsupported request.", "GraphMethodException", 100);
        }
        if (path.length == 1) {
            return select(user.put("id", token.getUserId()), fields);
        }
        if (path.length == 2 && path[1].equals("posts")) {
            JSONArray posts = user.getJSONArray("posts");
            JSONArray data = new JSONArray();
            for (int i = 0; i < posts.length(); i++) {
                data.put(select(posts.getJSONObject(i), fields));
            }
            return new JSONObject().put("data", data);
        }
        return error("Unsupported request.", "GraphMethodException", 100);
    }

    // The node's id and the fields asked for ("picture.type(large)" names the field "picture").
    private static JSONObject select(JSONObject node, String fields) throws JSONException {
        JSONObject answer = new JSONObject().put("id", node.getString("id"));
        for (String field : fields.split(",")) {
            String name = field.split("[.{]")[0].trim();
            if (node.has(name)) {
                answer.put(name, node.get(name));
            }
        }
        return answer;
    }

    private static JSONObject error(String message, String type, int code) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message).put("type", type).put("code", code));
    }
}
