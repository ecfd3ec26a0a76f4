/* Stand-in of the DP server's string utility. */
package net.syralia.util.lang;

public class StringUtil
{
    public static String removeChar(String s, char c)
    {
        return s == null ? null : s.replace(String.valueOf(c), "");
    }
}
