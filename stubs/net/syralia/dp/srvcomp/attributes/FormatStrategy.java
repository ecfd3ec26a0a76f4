/* Stand-in of the DP server's format strategy of a persistent attribute. */
package net.syralia.dp.srvcomp.attributes;

import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;

public interface FormatStrategy
{
    void process(Document result);

    Document format(Document result, String name);

    Document toDocument() throws Parser.ParserException;

    String toXML();
}
