/* Stand-in of the DP server's object that is stopped at server shutdown. */
package net.syralia.dp.lom;

public interface ManagedObject
{
    void stop();
}
