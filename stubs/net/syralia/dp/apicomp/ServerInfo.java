/*
 * Stand-in of the DP server's registry: one per server, holding its attribute
 * manager, its device manager, the registered extensions and the named servers.
 */
package net.syralia.dp.apicomp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.syralia.dp.api.Extension;
import net.syralia.dp.api.Server;
import net.syralia.dp.api.srvint.AttributeManager;
import net.syralia.dp.api.srvint.DeviceManager;

public class ServerInfo
{
    private static final ServerInfo instance = new ServerInfo();

    private final AttributeManager attributeManager = new AttributeManager();
    private final DeviceManager deviceManager = new DeviceManager();
    private final Map<String, Extension> extensions = new ConcurrentHashMap<>();
    private final Map<String, Server> servers = new ConcurrentHashMap<>();

    public static ServerInfo getInstance()
    {
        return instance;
    }

    public AttributeManager getAttributeManager()
    {
        return attributeManager;
    }

    public DeviceManager getDeviceManager()
    {
        return deviceManager;
    }

    public void registerExtension(String name, Extension extension)
    {
        extensions.put(name, extension);
    }

    public void unRegisterExtension(String name)
    {
        extensions.remove(name);
    }

    public Server getServer(String name)
    {
        return servers.get(name);
    }
}
