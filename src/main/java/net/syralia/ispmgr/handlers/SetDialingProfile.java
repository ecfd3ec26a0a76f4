/*
 * Handles both set_initial_dialing_profile and set_dialing_profile, one handler object per kind,
 * and Startup registers both. The constructor picks the request name and the checker set from the
 * type argument. execute validates the document and passes it whole to the ISPManager singleton,
 * either as the initial profile or as dialing profiles stored under the request id. Outcomes are
 * written to a text builder and parsed into a RequestResult, so an ISPManagerException becomes an
 * exception entry instead of escaping.
 */
package net.syralia.ispmgr.handlers;

import net.syralia.appproto.BadParameterException;
import net.syralia.appproto.ParameterSource;
import net.syralia.appproto.Result;
import net.syralia.dp.srvcomp.attributes.MaxChecker;
import net.syralia.dp.srvcomp.attributes.TagChecker;
import net.syralia.dp.srvcomp.attributes.ValueChecker;
import net.syralia.ispmgr.ISPManager;
import net.syralia.ispmgr.ISPManagerConstants;
import net.syralia.ispmgr.ISPManagerException;

import org.w3c.dom.Document;

public class SetDialingProfile extends ISPModuleHandler implements ISPManagerConstants {
    
    /**
     * Kept for execute, which uses it to choose between the initial-profile call and the per-id
     * profile call.
     */
    private String type;
    
    public SetDialingProfile(String type, int max) {
        
        // The comparison ignores case, so any casing of IDP gives the initial-profile request name
        // and every other type gives set_dialing_profile.
        super((IDP.equalsIgnoreCase(type)) ? "set_initial_dialing_profile" : "set_dialing_profile" );
        
        this.type = type;
        
        // The profile-name checker follows the request kind, matching the idp or dp element shown
        // in the examples below.
        if (IDP.equalsIgnoreCase(type)){
            addChecker(new ValueChecker(IDP));
        } else{
            addChecker(new ValueChecker(DP));
        }
        addChecker(new ValueChecker(ENTITY));
        addChecker(new ValueChecker(ID));
        addChecker(new ValueChecker(ISP));
        addChecker(new TagChecker(GROUP));
        // max comes from Startup as MAX_DP or MAX_IDP, so each request kind is checked against its
        // own limit.
        addChecker(new MaxChecker(type, max));
    }
    
    /**
      * AppProto Examples:
      * 
      *   <?xml version="1.0" encoding="utf-8"?>
      <set_initial_dialing_profile app='ConnectCam'>
          <entity>im</entity>
          <id>ISPIDP</id>
          <group>
              <idp>connectAOL</idp>
              <isp>AOL</isp>
              <disabledialtonedetection>yes</disabledialtonedetection>
              <externaldial>yes</externaldial>
              <cwprefix>*70</cwprefix>
              <pbxprefixsequence>7, 8</pbxprefixsequence>
              <dialingsequence1>9</dialingsequence1>
              <dialingsequence2>9,/</dialingsequence2>
              <loginname>loginuser</loginname>
              <loginpassword>loginpass</loginpassword>
              <ipaddr>203.0.113.10</ipaddr>
              <dns1>203.0.113.11</dns1>
              <dns2>203.0.113.12</dns2>
          </group>
      </set_initial_dialing_profile>
    
    or
    
      <?xml version="1.0" encoding="utf-8"?>
      <set_dialing_profile app='ConnectCam'>
          <entity>im</entity>
          <id>ISPIDP</id>
          <group>
              <dp>connectAOL</dp>
              <isp>AOL</isp>
              <disabledialtonedetection>yes</disabledialtonedetection>
              <externaldial>yes</externaldial>
              <cwprefix>*70</cwprefix>
              <pbxprefixsequence>7, 8</pbxprefixsequence>
              <dialingsequence1>9</dialingsequence1>
              <dialingsequence2>9,/</dialingsequence2>
              <loginname>loginuser</loginname>
              <loginpassword>loginpass</loginpassword>
              <ipaddr>203.0.113.10</ipaddr>
              <dns1>203.0.113.11</dns1>
              <dns2>203.0.113.12</dns2>
          </group>
          <group>
              <dp>connectElink</dp>
              <isp>EarthLink</isp>
              <externaldial>no</externaldial>
              <dialingsequence1>/9</dialingsequence1>
              <loginname>loginuser</loginname>
              <loginpassword>loginpass</loginpassword>
          </group>
      </set_dialing_profile>
      */ 
    public Result execute(ParameterSource source) throws BadParameterException {
        
        Document d = source.getDocument();
        validate(d);
        String resultId = getID(d);
        
        StringBuilder result = new StringBuilder();

        try { 
            ISPManager ispManager = ISPManager.getInstance();
            
            // Startup passes the IDP constant itself, so this branch is taken for the handler
            // registered as set_initial_dialing_profile.
            if (IDP.equals(type)) {
                ispManager.setInitialDialingProfile(d);
            } else {
              // getID is read again here rather than reusing resultId, and both values come from
              // the same document.
              ispManager.addDialingProfiles(getID(d), d);
            }
            appendStatusInfo(resultId, result, "Success");
            
        } catch (ISPManagerException e) {
          appendExceptionInfo(resultId, result, e);
        }
        return new RequestResult(parseResult(result.toString()));
    }
}
