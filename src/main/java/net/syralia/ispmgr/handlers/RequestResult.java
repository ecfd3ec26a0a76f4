/*
 * Wraps a DOM Document as the Result handed back to the request layer; handlers pass in the parsed
 * result document.
 */
package net.syralia.ispmgr.handlers;

import net.syralia.appproto.Result;
import net.syralia.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RequestResult implements Result {
    
    private Document results;
    
    /**
     * The no-argument form holds a fresh document with an empty result root element.
     */
    public RequestResult() {
        this(XMLUtil.newDocument());
        Element e = results.createElement("result");
        results.appendChild(e);  
    }
    
    public RequestResult(Document results) {
        this.results = results;
    }
    
    public Document getDocument() {
        return results;
    }
}
