/* Stand-in of the DP server's checker: at least one element of the tag. */
package net.syralia.dp.srvcomp.attributes;

import net.syralia.dp.api.srvint.Checker;

import org.w3c.dom.Document;

public class TagChecker implements Checker
{
    private final String tag;

    public TagChecker(String tag)
    {
        this.tag = tag;
    }

    public boolean isValid(Document doc)
    {
        return doc != null && doc.getElementsByTagName(tag).getLength() > 0;
    }

    public String getInfo()
    {
        return "<" + tag + "> is missing";
    }
}
