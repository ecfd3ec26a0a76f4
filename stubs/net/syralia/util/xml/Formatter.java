/* Stand-in of the DP server's XML formatter: indented XML text through the JDK's transformer. */
package net.syralia.util.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class Formatter
{
    public String format(Document document) throws FormatterException
    {
        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(out));
            return out.toString();
        }
        catch (Exception e)
        {
            throw new FormatterException(e.getMessage());
        }
    }

    public static class FormatterException extends Exception
    {
        public FormatterException(String message)
        {
            super(message);
        }
    }
}
