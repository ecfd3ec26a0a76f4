/* Stand-in of the DP server's custom-attribute exception. */
package net.syralia.dp.api.srvint;

public class AttributeException extends Exception
{
    public AttributeException(String message)
    {
        super(message);
    }
}
