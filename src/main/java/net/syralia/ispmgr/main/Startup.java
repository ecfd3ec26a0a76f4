/*
 * Brings the ISP Manager up and down. start registers the ISPManager singleton as a server
 * extension, installs the custom attributes if they are absent, then registers the request
 * handlers with the protocol singleton. shutdown only unregisters the extension, and the handlers
 * registered by start stay registered.
 */
package net.syralia.ispmgr.main;

import net.syralia.appproto.RemoteApplicationProtocol;
import net.syralia.dp.api.Server;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.ispmgr.ISPManager;
import net.syralia.ispmgr.ISPManagerConstants;
import net.syralia.ispmgr.handlers.GetDialingProfile;
import net.syralia.ispmgr.handlers.GetISPOption;
import net.syralia.ispmgr.handlers.RemoveDialingProfile;
import net.syralia.ispmgr.handlers.RemoveISPOption;
import net.syralia.ispmgr.handlers.SetDialingProfile;
import net.syralia.ispmgr.handlers.SetISPOption;
import net.syralia.ispmgr.install.ISPModuleInstaller;
import net.syralia.util.log.Log;

/**
  * Controls ISP Manager startup
  */
public class Startup {

    public void start() {
        getServerInfo().registerExtension(ISPManagerConstants.ISPMGR_NAME, ISPManager.getInstance());
        Log.log(this, "Started ISP Manager.", 2, 160);
        // If install throws, as it does on an AttributeException, registerHandlers is never
        // reached.
        install();
        registerHandlers();
    }
    
    public void shutdown() {
      getServerInfo().unRegisterExtension(ISPManagerConstants.ISPMGR_NAME);
    }
    
    private void install() {
        new ISPModuleInstaller().install();
    }
    
    private void registerHandlers() {
        
        RemoteApplicationProtocol rm = getRM();
        // The ISP option handlers take no arguments, while each dialing-profile handler type is
        // registered twice, once for DP and once for IDP.
        rm.register(new GetISPOption());
        rm.register(new RemoveISPOption());
        rm.register(new SetISPOption());
        
        rm.register(new GetDialingProfile(ISPManagerConstants.DP));
        rm.register(new RemoveDialingProfile(ISPManagerConstants.DP));
        // Each kind gets its own limit, MAX_DP or MAX_IDP, which SetDialingProfile passes to its
        // MaxChecker.
        rm.register(new SetDialingProfile(ISPManagerConstants.DP, ISPManagerConstants.MAX_DP));
        
        rm.register(new GetDialingProfile(ISPManagerConstants.IDP));
        rm.register(new RemoveDialingProfile(ISPManagerConstants.IDP));
        rm.register(new SetDialingProfile(ISPManagerConstants.IDP, ISPManagerConstants.MAX_IDP));
    }
    
    /// Access to other Request Manager components
    
    private RemoteApplicationProtocol getRM() {
        // Looked up on each call instead of being cached.
        return RemoteApplicationProtocol.getInstance();
    }
    
    ///Server info methods
    
    private Server getServer(String name) {
      return ServerInfo.getInstance().getServer(name);
    }
    
    private ServerInfo getServerInfo() {
      return ServerInfo.getInstance();    
    }
}
