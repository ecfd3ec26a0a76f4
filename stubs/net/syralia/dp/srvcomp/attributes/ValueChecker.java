/* Stand-in of the DP server's checker: the tag's text is there and not empty. */
package net.syralia.dp.srvcomp.attributes;

import net.syralia.dp.api.srvint.Checker;

import org.w3c.dom.Document;

public class ValueChecker implements Checker
{
    private final String tag;

    public ValueChecker(String tag)
    {
        this.tag = tag;
    }

    public boolean isValid(Document doc)
    {
        return DocumentHelper.hasText(doc, tag);
    }

    public String getInfo()
    {
        return "<" + tag + "> needs a value";
    }
}
