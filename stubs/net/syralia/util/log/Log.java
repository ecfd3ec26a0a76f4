/* Stand-in of the DP server's log: one line on the console naming the source's class. */
package net.syralia.util.log;

public class Log
{
    public static void log(Object source, String message, int level, int category)
    {
        String name = source == null ? "-" : source.getClass().getName();
        System.out.println("[" + level + "/" + category + "] " + name + ": " + message);
    }
}
