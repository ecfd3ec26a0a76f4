/* Stand-in of the DP server's device identifier. */
package net.syralia.dp.apiint;

public class APIDeviceIdentifier
{
    private final String id;

    public APIDeviceIdentifier(String id)
    {
        this.id = id;
    }

    public String toString()
    {
        return id;
    }
}
