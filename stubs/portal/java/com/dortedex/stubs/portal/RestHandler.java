package com.dortedex.stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;

import static com.dortedex.stubs.portal.PortalStandIn.obj;

/**
 * Stand-in of the hosting service for local runs and tests: its REST API under /api/, with
 * JSON:API bodies. login gives a session token (401 for a wrong user or password), logout ends
 * the session, passwordReset accepts a known user with that user's e-mail (400 otherwise), and
 * communicationChannels lists, creates (409 for a value the user already has) and deletes the
 * user's channels. Every call but login and passwordReset needs the session header.
 */
final class RestHandler implements HttpHandler {

    private static final String JSON_API = "application/vnd.api+json";
    private static final String CHANNELS = "communicationChannels";

    private final PortalStandIn portal;

    RestHandler(PortalStandIn portal) {
        this.portal = portal;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String body = PortalStandIn.readBody(exchange);
        try {
            synchronized (portal) {
                if (path.equals("login") && method.equals("POST")) {
                    login(exchange, attributes(body));
                    return;
                }
                if (path.equals("passwordReset") && method.equals("POST")) {
                    passwordReset(exchange, attributes(body));
                    return;
                }
                PortalData.Account account = portal.session(exchange);
                if (account == null) {
                    error(exchange, 401, "Not authenticated");
                } else if (path.equals("logout") && method.equals("POST")) {
                    portal.logout(exchange);
                    PortalStandIn.send(exchange, 204, null, null);
                } else if (path.equals(CHANNELS) && method.equals("GET")) {
                    listChannels(exchange, account);
                } else if (path.equals(CHANNELS) && method.equals("POST")) {
                    createChannel(exchange, account, attributes(body));
                } else if (path.startsWith(CHANNELS + "/") && method.equals("DELETE")) {
                    deleteChannel(exchange, account, path.substring(CHANNELS.length() + 1));
                } else {
                    error(exchange, 404, "No such resource: " + method + " " + path);
                }
            }
        } catch (RuntimeException e) {
            error(exchange, 400, "Bad request: " + e);
        }
    }

    private void login(HttpExchange exchange, JsonObject attributes) throws IOException {
        String token = portal.login(string(attributes, "username"), string(attributes, "password"));
        if (token == null) {
            error(exchange, 401, "Wrong username or password");
            return;
        }
        send(exchange, 200, obj("data", resource("auth", token.substring(0, token.indexOf('.')), obj("token", token))));
    }

    private void passwordReset(HttpExchange exchange, JsonObject attributes) throws IOException {
        PortalData.Account account = portal.data.account(string(attributes, "username"));
        if (account == null || !account.email.equalsIgnoreCase(string(attributes, "email"))) {
            error(exchange, 400, "Unknown user or e-mail");
            return;
        }
        PortalStandIn.send(exchange, 204, null, null);
    }

    private void listChannels(HttpExchange exchange, PortalData.Account account) throws IOException {
        String filter = PortalStandIn.parseQuery(exchange.getRequestURI().getRawQuery()).get("filter[value]");
        JsonArray list = new JsonArray();
        for (PortalStandIn.Channel channel : portal.channels(account)) {
            if (filter == null || filter.equals(channel.value())) {
                list.add(channel(channel));
            }
        }
        send(exchange, 200, obj("data", list));
    }

    private void createChannel(HttpExchange exchange, PortalData.Account account, JsonObject attributes)
            throws IOException {
        String value = string(attributes, "value");
        List<PortalStandIn.Channel> channels = portal.channels(account);
        if (channels.stream().anyMatch(channel -> channel.value().equals(value))) {
            error(exchange, 409, "Channel exists");
            return;
        }
        PortalStandIn.Channel channel = new PortalStandIn.Channel(portal.newId("ch-"),
                string(attributes, "channelType"), string(attributes, "name"), value);
        channels.add(channel);
        send(exchange, 201, obj("data", channel(channel)));
    }

    private void deleteChannel(HttpExchange exchange, PortalData.Account account, String id) throws IOException {
        if (portal.channels(account).removeIf(channel -> channel.id().equals(id))) {
            PortalStandIn.send(exchange, 204, null, null);
        } else {
            error(exchange, 404, "No such channel: " + id);
        }
    }

    private static JsonObject channel(PortalStandIn.Channel channel) {
        return resource(CHANNELS, channel.id(), obj("channelType", channel.channelType(), "name", channel.name(),
                "value", channel.value()));
    }

    private static JsonObject resource(String type, String id, JsonObject attributes) {
        return obj("type", type, "id", id, "attributes", attributes);
    }

    /** The attributes of the document's primary resource. */
    private static JsonObject attributes(String body) {
        JsonElement document = JsonParser.parseString(body);
        JsonObject data = document.getAsJsonObject().getAsJsonObject("data");
        JsonObject attributes = data == null ? null : data.getAsJsonObject("attributes");
        if (attributes == null) {
            throw new IllegalArgumentException("No data.attributes in body");
        }
        return attributes;
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static void send(HttpExchange exchange, int status, JsonObject document) throws IOException {
        PortalStandIn.send(exchange, status, JSON_API, PortalStandIn.utf8(document.toString()));
    }

    private static void error(HttpExchange exchange, int status, String title) throws IOException {
        JsonArray errors = new JsonArray();
        errors.add(obj("status", String.valueOf(status), "title", title));
        send(exchange, status, obj("errors", errors));
    }
}
