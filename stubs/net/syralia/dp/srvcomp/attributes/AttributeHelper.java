/* Stand-in of the DP server's helpers for attribute documents. */
package net.syralia.dp.srvcomp.attributes;

import net.syralia.util.XMLUtil;
import net.syralia.util.xml.Formatter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AttributeHelper
{
    /** The text of the first element of that tag, "" when empty, null when there is none. */
    public static String getText(Document doc, String tag)
    {
        Node node = doc == null ? null : doc.getElementsByTagName(tag).item(0);
        return node == null ? null : node.getTextContent();
    }

    /** The text of the first element of that tag at or below the element. */
    public static String getText(Element element, String tag)
    {
        if (element == null)
            return null;
        if (element.getTagName().equals(tag))
            return element.getTextContent();
        Node node = element.getElementsByTagName(tag).item(0);
        return node == null ? null : node.getTextContent();
    }

    /** The text of the first element of that tag at or below the nodes of the list. */
    public static String findText(NodeList nodes, String tag)
    {
        for (int i = 0; nodes != null && i < nodes.getLength(); i++)
        {
            if (nodes.item(i) instanceof Element)
            {
                String text = getText((Element) nodes.item(i), tag);
                if (text != null)
                    return text;
            }
        }
        return null;
    }

    /** A new document whose root is named name, holding copies of the result root's children. */
    public static Document formatResults(Document result, String name)
    {
        Document doc = XMLUtil.newDocument();
        Element root = doc.createElement(name);
        doc.appendChild(root);
        if (result != null && result.getDocumentElement() != null)
        {
            for (Node n = result.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
                root.appendChild(doc.importNode(n, true));
        }
        return doc;
    }

    public static String dump(Document doc)
    {
        try
        {
            return new Formatter().format(doc);
        }
        catch (Formatter.FormatterException e)
        {
            return e.toString();
        }
    }
}
