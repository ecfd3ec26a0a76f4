/*
 * Handles the remove_ispoption request by validating the request document, loading the ISP option
 * attribute named by the request id, and removing the option named in the op element if it is
 * present. Success, a missing-option error or an AttributeException is written as text into a
 * builder, and parseResult turns that text into the RequestResult document. Only a
 * BadParameterException from validation reaches the caller.
 */
package net.syralia.ispmgr.handlers;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.ParameterSource;
import net.syralia.appproto.Result;
import net.syralia.dp.api.srvint.AttributeException;
import net.syralia.dp.srvcomp.attributes.ValueChecker;
import net.syralia.ispmgr.ISPManagerConstants;
import net.syralia.ispmgr.ISPOptionAttribute;

import org.w3c.dom.Document;

public class RemoveISPOption extends ISPModuleHandler implements ISPManagerConstants {
    
    public static final String NAME  = "remove_ispoption";
    
    public RemoveISPOption() {
      super(NAME);
      
      // validate in execute runs each checker added here before any attribute is loaded.
      addChecker(new ValueChecker(ENTITY));
      addChecker(new ValueChecker(ID));
      addChecker(new ValueChecker(OP));
    }
    
    /**
      * Removes the requested ISP option from the server attributes
      *
      * AppProto Example Input:
      *
      * <?xml version='1.0'?>
      <remove_ispoption app='ConnectCam'>
        <entity>im_isp</entity>
        <id>AOL</id>
        <op>AOL</op>
      </remove_ispoption>
      */ 
    public Result execute(ParameterSource source) throws BadParameterException {
        
        Document d = source.getDocument();
        validate(d);
        
        String resultId = getID(d);
        StringBuilder sb = new StringBuilder();
        ISPOptionAttribute attribute = new ISPOptionAttribute(getID(d));
        
        attribute.update();
        attribute.getFormatter().process(d);
        
        String op = getText(d, OP);
        
        try {
            // A missing option is reported as an error entry rather than an exception, and
            // replace(OP) runs only when removeISPOption did not throw.
            if (attribute.getISPOption(op) != null) {
                attribute.removeISPOption(op);
                attribute.replace(OP);
                appendStatusInfo(resultId, sb, "Success");
            } else {
                appendErrorInfo(resultId, sb, "ISP Option '" + op + "' doesn't exist");
            }
        } catch (AttributeException e) {
            appendExceptionInfo(resultId, sb, e);
        }
        return new RequestResult(parseResult(sb.toString()));
    }
}
