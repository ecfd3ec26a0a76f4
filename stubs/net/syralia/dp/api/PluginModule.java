/* Stand-in of the DP server's plug-in module: the server starts it. */
package net.syralia.dp.api;

public interface PluginModule
{
    void start();
}
