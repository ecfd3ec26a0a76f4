/* Stand-in of the DP server's administrator identity. */
package net.syralia.dp.apisrvint;

public class AdminIdentity
{
    private final String username;

    public AdminIdentity(String username, String password)
    {
        this.username = username;
    }

    public String getId()
    {
        return username;
    }
}
