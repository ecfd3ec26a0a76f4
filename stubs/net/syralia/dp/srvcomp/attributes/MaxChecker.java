/* Stand-in of the DP server's checker: at most max elements of the tag. */
package net.syralia.dp.srvcomp.attributes;

import net.syralia.dp.api.srvint.Checker;

import org.w3c.dom.Document;

public class MaxChecker implements Checker
{
    private final String tag;
    private final int max;

    public MaxChecker(String tag, int max)
    {
        this.tag = tag;
        this.max = max;
    }

    public boolean isValid(Document doc)
    {
        return doc == null || doc.getElementsByTagName(tag).getLength() <= max;
    }

    public String getInfo()
    {
        return "at most " + max + " <" + tag + "> allowed";
    }
}
