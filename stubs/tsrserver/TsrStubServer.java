/*
 * Start binds once to the host, port and path of the given URL, and repeat calls are ignored. Each
 * posted JSON body goes to answer, which looks up the building by targetid and branches on
 * handler. Send checks the tenant, category and subcategory before storing a copy of the body,
 * with the category name added, in REQUESTS. The get_tsr_list handler then returns the stored
 * requests for that building, and replies carry HTTP status 200 even when they report an error.
 */
package tsrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the tenant service request server, which can't be had here: a small working server
 * on the JDK's HTTP server. It reads the buildings' forms from stubs/buildings.json, answers the
 * app's calls by their "handler" and keeps the requests sent.
 */
public final class TsrStubServer {

    public static final List<JsonObject> REQUESTS = new CopyOnWriteArrayList<>();

    private static JsonObject buildings;
    private static HttpServer server;

    public static synchronized void start(String serverUrl) throws IOException {
        if (server != null) {
            return;
        }
        buildings = JsonParser.parseString(Files.readString(Paths.get("stubs/buildings.json"))).getAsJsonObject();
        URI uri = URI.create(serverUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            byte[] reply = answer(JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).getAsJsonObject()).toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    private static JsonObject answer(JsonObject body) {
        String targetId = text(body, "targetid");
        String handler = text(body, "handler");
        JsonObject building = buildings.getAsJsonObject(targetId);
        JsonObject reply = building == null ? reply("error", "Unknown building " + targetId) : reply("success", "");
        if (building == null) {
            return reply;
        } else if (handler.equals("get_form_variables")) {
            building.entrySet().forEach(entry -> reply.add(entry.getKey(), entry.getValue()));
        } else if (handler.equals("send_tsr")) {
            return send(body, building);
        } else if (handler.equals("get_tsr_list")) {
            JsonArray list = new JsonArray();
            REQUESTS.stream().filter(request -> text(request, "targetid").equals(targetId)).forEach(list::add);
            reply.add("listRequest", list);
        } else {
            return reply("error", "Unknown handler " + handler);
        }
        return reply;
    }

    private static JsonObject send(JsonObject body, JsonObject building) {
        String jobType = text(body, "job_type");
        JsonObject tenant = find(building, "listTenant", "tenantHash", text(body, "tenant_hash"));
        JsonObject category = find(building, jobType.equals("issue") ? "listIssue" : jobType.equals("Request") ? "listRequest" : "-", "id", text(body, "categoryid"));
        if (tenant == null || !text(tenant, "tenantID").equals(text(body, "remote_tenancyid"))) {
            return reply("error", "The tenant does not belong to building " + text(body, "targetid"));
        } else if (category == null) {
            return reply("error", "Unknown category " + text(body, "categoryid") + " of " + jobType);
        } else if (find(category, "listSubcategory", "id", text(body, "subcategoryid")) == null) {
            return reply("error", "Unknown subcategory " + text(body, "subcategoryid"));
        }
        JsonObject request = body.deepCopy();
        request.addProperty("category", text(category, "name"));
        REQUESTS.add(request);
        return reply("success", "Sent");
    }

    private static JsonObject find(JsonObject parent, String list, String key, String value) {
        for (JsonElement item : parent.has(list) ? parent.getAsJsonArray(list) : new JsonArray()) {
            if (text(item.getAsJsonObject(), key).equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject reply(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }
}
