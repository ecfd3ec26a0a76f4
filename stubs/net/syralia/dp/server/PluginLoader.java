/*
 * Stand-in of the DP server's start: loads the ISP Manager plug-in when the web
 * application starts, provisions the devices listed in the system property
 * dp.devices (comma-separated) for ConnectCam, and stops the plug-in and the
 * server's managed objects when it stops.
 */
package net.syralia.dp.server;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import net.syralia.dp.apicomp.DeviceInfo;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apiint.APIDeviceIdentifier;
import net.syralia.dp.lom.LifetimeObjectManager;
import net.syralia.ispmgr.main.Plugin;

public class PluginLoader implements ServletContextListener
{
    private Plugin plugin;

    public void contextInitialized(ServletContextEvent event)
    {
        plugin = new Plugin("ISPManager");
        plugin.start();
        for (String id : System.getProperty("dp.devices", "").split(","))
        {
            if (!id.trim().isEmpty())
                ServerInfo.getInstance().getDeviceManager().provision(
                    new DeviceInfo(new APIDeviceIdentifier(id.trim()), "ConnectCam"));
        }
    }

    public void contextDestroyed(ServletContextEvent event)
    {
        plugin.shutdown();
        LifetimeObjectManager.getInstance().shutdown();
    }
}
