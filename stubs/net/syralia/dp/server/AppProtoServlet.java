/*
 * Stand-in of the DP server's app-protocol endpoint: the POSTed request
 * document's root element names the handler; the answer is the handler's
 * result document. An unknown handler is 404, a bad request 400, any other
 * failure 500.
 */
package net.syralia.dp.server;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.Handler;
import net.syralia.appproto.RemoteApplicationProtocol;
import net.syralia.util.xml.Formatter;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AppProtoServlet extends HttpServlet
{
    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException
    {
        Document request;
        try
        {
            request = new Parser().parse(req.getInputStream());
        }
        catch (Parser.ParserException e)
        {
            answer(res, 400, "text/plain", e.getMessage());
            return;
        }
        Element root = request.getDocumentElement();
        Handler handler = RemoteApplicationProtocol.getInstance().getHandler(root.getAttribute("app"), root.getTagName());
        if (handler == null)
        {
            answer(res, 404, "text/plain", "No handler for " + root.getTagName());
            return;
        }
        try
        {
            answer(res, 200, "text/xml", new Formatter().format(handler.execute(() -> request).getDocument()));
        }
        catch (BadParameterException e)
        {
            answer(res, 400, "text/plain", e.getMessage());
        }
        catch (Exception e)
        {
            answer(res, 500, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    private void answer(HttpServletResponse res, int status, String type, String text) throws IOException
    {
        res.setStatus(status);
        res.setContentType(type + ";charset=UTF-8");
        res.getWriter().println(text);
    }
}
