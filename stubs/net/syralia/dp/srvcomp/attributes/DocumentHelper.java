/* Stand-in of the DP server's document helper. */
package net.syralia.dp.srvcomp.attributes;

import org.w3c.dom.Document;

public class DocumentHelper
{
    /** True when the tag's text is there and not empty. */
    public static boolean hasText(Document doc, String tag)
    {
        String text = AttributeHelper.getText(doc, tag);
        return text != null && text.length() > 0;
    }
}
