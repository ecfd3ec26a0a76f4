/*
 * Management interface of Plugin, adding shutdown to the PluginModule contract.
 */
package net.syralia.ispmgr.main;

import net.syralia.dp.api.PluginModule;

public interface PluginMBean extends PluginModule {
    public void shutdown();
}
