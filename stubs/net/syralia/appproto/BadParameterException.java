/* Stand-in of the DP server's app-protocol exception for a bad request. */
package net.syralia.appproto;

public class BadParameterException extends Exception
{
    public BadParameterException(String message)
    {
        super(message);
    }
}
