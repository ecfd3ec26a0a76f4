/* Stand-in of the DP server's XML parser: hands on to the JDK's DOM parser. */
package net.syralia.util.xml;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class Parser
{
    public Document parse(String xml) throws ParserException
    {
        return parse(new InputSource(new StringReader(xml)));
    }

    public Document parse(InputStream in) throws ParserException
    {
        return parse(new InputSource(in));
    }

    private Document parse(InputSource source) throws ParserException
    {
        try
        {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            return builder.parse(source);
        }
        catch (Exception e)
        {
            throw new ParserException(e.getMessage());
        }
    }

    public static class ParserException extends Exception
    {
        public ParserException(String message)
        {
            super(message);
        }
    }
}
