/* Stand-in of the DP server's listener told of provisioned and deprovisioned devices. */
package net.syralia.dp.api.srvint;

public interface DeviceManagerListener
{
    void addDevice(String devID);

    void deleteDevice(String devID);
}
