/* Stand-in of the DP server's app-protocol request parameters: the request document. */
package net.syralia.appproto;

import org.w3c.dom.Document;

public interface ParameterSource
{
    Document getDocument();
}
