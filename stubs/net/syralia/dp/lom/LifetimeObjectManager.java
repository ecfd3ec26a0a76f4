/* Stand-in of the DP server's lifetime manager: stops the registered objects at server shutdown. */
package net.syralia.dp.lom;

import java.util.ArrayList;
import java.util.List;

public class LifetimeObjectManager
{
    private static final LifetimeObjectManager instance = new LifetimeObjectManager();

    private final List<ManagedObject> objects = new ArrayList<>();

    public static LifetimeObjectManager getInstance()
    {
        return instance;
    }

    public synchronized void register(ManagedObject object)
    {
        objects.add(object);
    }

    /** Called by the server at its shutdown. */
    public synchronized void shutdown()
    {
        for (ManagedObject object : objects)
            object.stop();
        objects.clear();
    }
}
