/* Stand-in of the DP server's device description: its identifier and client application. */
package net.syralia.dp.apicomp;

import net.syralia.dp.apiint.APIDeviceIdentifier;

public class DeviceInfo
{
    private final APIDeviceIdentifier id;
    private final String application;

    public DeviceInfo(APIDeviceIdentifier id, String application)
    {
        this.id = id;
        this.application = application;
    }

    public APIDeviceIdentifier getIdentifier()
    {
        return id;
    }
}
