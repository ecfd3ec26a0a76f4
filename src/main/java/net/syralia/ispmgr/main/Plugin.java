package net.syralia.ispmgr.main;

import net.syralia.dp.apicomp.JmxPlugin;

public class Plugin extends JmxPlugin implements PluginMBean {
    public Plugin(String name) {
        super(name);
    }
}
