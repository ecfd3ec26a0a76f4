/*
 * JMX plugin entry whose start and shutdown calls are forwarded to one Startup instance created
 * along with the plugin.
 */
package net.syralia.ispmgr.main;

import net.syralia.dp.apicomp.JmxPlugin;

public class Plugin extends JmxPlugin implements PluginMBean {
    private Startup startup = new Startup();

    public Plugin(String name) {
        super(name);
    }

    public void start() {
        startup.start();
    }

    public void shutdown() {
        startup.shutdown();
    }
}
