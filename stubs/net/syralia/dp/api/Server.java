/* Stand-in of the DP server's marker for a named server. */
package net.syralia.dp.api;

public interface Server
{
}
