/*
 * Stand-in of the DP server's app-protocol registry: one per server, handlers
 * keyed by their name. The calling client application does not select.
 */
package net.syralia.appproto;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteApplicationProtocol
{
    private static final RemoteApplicationProtocol instance = new RemoteApplicationProtocol();

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    public static RemoteApplicationProtocol getInstance()
    {
        return instance;
    }

    public void register(Handler handler)
    {
        handlers.put(handler.getName(), handler);
    }

    public Handler getHandler(String app, String name)
    {
        return name == null ? null : handlers.get(name);
    }
}
