/* Stand-in of the DP server's IPv4 address: four dotted parts, each 0-255. */
package net.syralia.util.net;

public class IPAddress
{
    private final String address;

    public IPAddress(String address)
    {
        String[] parts = (address == null ? "" : address.trim()).split("\\.", -1);
        if (parts.length != 4)
            throw new IllegalArgumentException("Not an IP address: " + address);
        StringBuilder sb = new StringBuilder();
        for (String part : parts)
        {
            int value;
            try
            {
                value = Integer.parseInt(part);
            }
            catch (NumberFormatException e)
            {
                throw new IllegalArgumentException("Not an IP address: " + address);
            }
            if (value < 0 || value > 255 || part.startsWith("+") || part.startsWith("-"))
                throw new IllegalArgumentException("Not an IP address: " + address);
            sb.append(sb.length() == 0 ? "" : ".").append(value);
        }
        this.address = sb.toString();
    }

    public String toString()
    {
        return address;
    }
}
