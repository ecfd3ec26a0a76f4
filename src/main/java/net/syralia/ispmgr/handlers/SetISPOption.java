/*
 * Handles set_ispoption. After validate runs the four checkers, the whole request document goes to
 * the ISPManager singleton's addISPOptions, which reads the group entries, and the outcome text is
 * parsed into a RequestResult.
 */
package net.syralia.ispmgr.handlers;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.ParameterSource;
import net.syralia.appproto.Result;
import net.syralia.dp.srvcomp.attributes.TagChecker;
import net.syralia.dp.srvcomp.attributes.ValueChecker;
import net.syralia.ispmgr.ISPManager;
import net.syralia.ispmgr.ISPManagerConstants;

import org.w3c.dom.Document;

public class SetISPOption extends ISPModuleHandler implements ISPManagerConstants {
  
    public static final String NAME            = "set_ispoption";
    
    public SetISPOption() {
      super(NAME);
      
      addChecker(new ValueChecker(OP));
      addChecker(new ValueChecker(ENTITY));
      addChecker(new ValueChecker(ID));
      // group is checked with a TagChecker rather than a ValueChecker, which fits its role as a
      // container for the option fields in the example below.
      addChecker(new TagChecker(GROUP));
    }
    
   /**
    * Response called directly by the Request Manager. Sets a specified ISP Option
    * 
    * AppProto Example Input:
    *
    * <?xml version="1.0" encoding="utf-8"?>
       <set_ispoption version="1.0" build="0" app="ConnectCam">
          <entity>im_isp</entity>
          <id>ISPOptions</id>
          <group>
              <op>Scripted</op>
              <name>AOL</name>
              <type>3</type>
              <info>AOL dialup script</info>
              <restricted>yes</restricted>
          </group>
      </set_ispoption>
    *
    */ 
    public Result execute(ParameterSource source) throws BadParameterException {
        
        Document d = source.getDocument();
        validate(d);
        
        String resultId = getID(d);
        StringBuilder result = new StringBuilder();
        
        try {
            ISPManager.getInstance().addISPOptions(d);
            appendStatusInfo(resultId, result, "Success");
        } catch (Exception e) {
            appendExceptionInfo(resultId, result, e);
        }  
        return new RequestResult(parseResult(result.toString()));
    }
}
