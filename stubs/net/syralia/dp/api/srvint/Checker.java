/* Stand-in of the DP server's request checker. */
package net.syralia.dp.api.srvint;

import org.w3c.dom.Document;

public interface Checker
{
    boolean isValid(Document document);

    String getInfo();
}
