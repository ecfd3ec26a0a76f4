/* Stand-in of the DP server's app-protocol result: the answer document. */
package net.syralia.appproto;

import org.w3c.dom.Document;

public interface Result
{
    Document getDocument();
}
