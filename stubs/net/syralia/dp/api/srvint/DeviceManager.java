/* Stand-in of the DP server's device manager: the defined devices, kept in memory. */
package net.syralia.dp.api.srvint;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.syralia.dp.apicomp.DeviceInfo;
import net.syralia.dp.apiint.APIDeviceIdentifier;

public class DeviceManager
{
    private final Set<String> devices = ConcurrentHashMap.newKeySet();
    private final List<DeviceManagerListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(DeviceManagerListener listener)
    {
        listeners.add(listener);
    }

    public boolean isDefined(APIDeviceIdentifier id)
    {
        return devices.contains(id.toString());
    }

    public void provision(DeviceInfo info)
    {
        String id = info.getIdentifier().toString();
        devices.add(id);
        for (DeviceManagerListener listener : listeners)
            listener.addDevice(id);
    }

    public void deprovision(APIDeviceIdentifier id)
    {
        devices.remove(id.toString());
        for (DeviceManagerListener listener : listeners)
            listener.deleteDevice(id.toString());
    }
}
