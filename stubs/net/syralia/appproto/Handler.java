/* Stand-in of the DP server's app-protocol handler. */
package net.syralia.appproto;

public interface Handler
{
    String getName();

    String getAppName();

    Result execute(ParameterSource params) throws BadParameterException;
}
