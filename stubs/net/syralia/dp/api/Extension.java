/* Stand-in of the DP server's marker for a registered extension. */
package net.syralia.dp.api;

public interface Extension
{
}
