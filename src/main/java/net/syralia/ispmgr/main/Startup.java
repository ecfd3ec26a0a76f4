package net.syralia.ispmgr.main;

import net.syralia.appproto.RemoteApplicationProtocol;
import net.syralia.dp.api.Server;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.ispmgr.ISPManager;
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
        getServerInfo().registerExtension("ISPManager", ISPManager.getInstance());
        Log.log(this, "Started ISP Manager.", 2, 160);
        install();
        registerHandlers();
    }
    
    public void shutdown() {
      getServerInfo().unRegisterExtension("ISPManager");
    }
    
    private void install() {
        new ISPModuleInstaller().install();
    }
    
    private void registerHandlers() {
        
        RemoteApplicationProtocol rm = getRM();
        rm.register(new GetISPOption());
        rm.register(new RemoveISPOption());
        rm.register(new SetISPOption());
        
        rm.register(new GetDialingProfile("dp"));
        rm.register(new RemoveDialingProfile("dp"));
        rm.register(new SetDialingProfile("dp", 10));
        
        rm.register(new GetDialingProfile("idp"));
        rm.register(new RemoveDialingProfile("idp"));
        rm.register(new SetDialingProfile("idp", 1));
    }
    
    /// Access to other Request Manager components
    
    private RemoteApplicationProtocol getRM() {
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
