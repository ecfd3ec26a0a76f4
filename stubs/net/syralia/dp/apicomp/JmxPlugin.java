/* Stand-in of the DP server's plug-in base class: keeps the plug-in's name. */
package net.syralia.dp.apicomp;

public abstract class JmxPlugin
{
    protected final String name;

    protected JmxPlugin(String name)
    {
        this.name = name;
    }
}
