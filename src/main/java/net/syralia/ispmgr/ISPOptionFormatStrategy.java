package net.syralia.ispmgr;

import java.util.Iterator;

import net.syralia.dp.srvcomp.attributes.AttributeHelper;
import net.syralia.dp.srvcomp.attributes.FormatStrategy;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Format strategy for ISP option attributes.
 */
public class ISPOptionFormatStrategy implements FormatStrategy,
    ISPManagerConstants
{
    /**
     * The attribute receives the options that process parses and supplies the options that toXML
     * writes.
     */
    private ISPOptionAttribute attrib;

    public ISPOptionFormatStrategy(ISPOptionAttribute attrib)
    {
        this.attrib = attrib;
    }

    /**
     * Adds the ISP options found in the Document to the attribute.  Only
     * process "group"-tagged sections.
     * @param doc           the Document
     */
    public void process(Document doc)
    {
        // A null document is ignored.
        if (doc == null)
            return;

        // Every group element at any depth is read. Options are appended, so existing entries stay
        // and duplicate names are not merged.
        NodeList groups = doc.getElementsByTagName(GROUP);

        for (int i = 0; i < groups.getLength(); i++)
        {
            Element group  = (Element) groups.item(i);
            // general ISP option information
            String op = getText(group, NAME);
            String type = getText(group, TYPE);
            String info = getText(group, INFO);
            String restricted = getText(group, RESTRICTED);
            String initial = getText(group, INITIAL);

            // Both op and type are required. If either is missing this throws
            // IllegalArgumentException, and options from earlier groups stay added.
            if (type == null || op == null)
                throw new IllegalArgumentException(
                        "A required XML tag is missing");

            if (info == null)
                info = "";

            // A non-numeric type throws NumberFormatException. A missing restricted tag leaves
            // "unspecified".
            ISPOption opt = new ISPOption(op, new Integer(type).intValue(),
                            info, restricted);

            // Any value other than "yes", in any case, sets initial to "no". A missing tag keeps
            // "no" from the constructor.
            if (initial != null)
                opt.setInitial(initial.equalsIgnoreCase("yes"));

            attrib.addISPOption(opt);
        }
    }

    /**
     * Convenience method to format the retrieved Document
     * @param doc           the Document
     * @param attrName      the attrName
     */
    public Document format(Document doc, String attrName)
    {
        return AttributeHelper.formatResults(doc, attrName);
    }

    /**
     * Convenience method to return the formatted Document
     * @exception Parser.ParserException    the ParserException thrown
     */
    public Document toDocument()
        throws Parser.ParserException
    {
        return toDocument(false);
    }

    /**
     * Convenience method to return the formatted Document
     * @exception Parser.ParserException    the ParserException thrown
     */
    public Document toDocument(boolean forBackend)
        throws Parser.ParserException
    {
        Parser parser = new Parser();
        // The document is built by parsing the generated string, so its content is whatever toXML
        // escaped.
        return parser.parse(toXML(forBackend));
    }

    /**
     * Convenience method to return the formatted XML String
     */
    public String toXML()
    {
        return toXML(false);
    }

    /**
     * Convenience method to return the formatted XML String
     */
    public String toXML(boolean forBackend)
    {
        StringBuffer buf = new StringBuffer();

        buf.append(XML_HEADER);
        // For backend output the root is result and no entity tag is written. Otherwise the root
        // is request and carries entity im_isp.
        buf.append(forBackend ? XML_RESULT : XML_REQUEST);

        if (!forBackend)
        {
            append(buf, ENTITY, ENT_ISP);
        }

        // The id comes before the groups. Each option becomes one group with its five tags in a
        // fixed order, following the collection's iteration order.
        append(buf, ID, attrib.getID());

        Iterator itr = attrib.getISPOptions();
        while (itr.hasNext())
        {
            buf.append(XML_GROUP);
            ISPOption opt = (ISPOption) itr.next();
            append(buf, NAME, opt.getName());
            append(buf, TYPE, opt.getTypeAsString());
            append(buf, INFO, opt.getInfo());
            append(buf, RESTRICTED, opt.getRestrictedAsString());
            append(buf, INITIAL, opt.getInitialAsString());
            buf.append(XML_END_GROUP);
        }

        buf.append(forBackend ? XML_END_RESULT : XML_END_REQUEST);

        return buf.toString();
    }

    //convenient shortcut method
    private void append(StringBuffer buf, String name, String value)
    {
        buf.append("<" + name + ">" + (value == null ? "" : escapeXml(value))
            + "</" + name + ">");
     }

    private static String escapeXml(String value)
    {
        // All five predefined XML entities are replaced. For example a<b&c becomes a&lt;b&amp;c.
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&':  out.append("&amp;");  break;
                case '<':  out.append("&lt;");   break;
                case '>':  out.append("&gt;");   break;
                case '"':  out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default:   out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Convenience method to extract text for a tag name within the
     * Document
     * @param doc           the Document
     * @param tag           tag name to be searched
     * @return the text in the tag if any; null otherwise
     */
    public String getText(Document doc, String tag)
    {
        return AttributeHelper.getText(doc, tag);
    }

    /**
     * Convenience method to extract text for a tag name within the
     * Element
     * @param ele           the Element
     * @param tag           tag name to be searched
     * @return the text in the tag if any; null otherwise
     */
    public String getText(Element ele, String tag)
    {
        return AttributeHelper.getText(ele, tag);
    }

    /**
     * Convenience method to extract text for a tag name within the
     * NodeList
     * @param nl            the NodeList
     * @param tag           tag name to be searched
     * @return the text in the tag if any; null otherwise
     */
    public String getText(NodeList nl, String tag)
    {
        return AttributeHelper.findText(nl, tag);
    }
}
