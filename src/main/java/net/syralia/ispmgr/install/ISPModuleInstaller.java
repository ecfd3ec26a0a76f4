/*
 * Defines the ISP Manager's custom attributes on the attribute manager for two entities, device
 * and ISP, each with the single-valued, multi-valued and index definitions taken from the
 * constants. install first checks whether the OP attribute can be read for the ISP entity and does
 * nothing if it can, so it can run on every startup.
 */
package net.syralia.ispmgr.install;

import net.syralia.dp.api.srvint.AttributeException;
import net.syralia.dp.api.srvint.AttributeManager;
import net.syralia.dp.apicomp.ISMEntity;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.ispmgr.ISPManagerConstants;
import net.syralia.util.log.Log;

public class ISPModuleInstaller implements Installer, ISPManagerConstants {
    
    /** Creates a new instance of ISPModuleInstaller */
    public ISPModuleInstaller() { }
    
    /**
     * Install the ISP Manager custom attributes
     */
    public void install() {
        if (! installed()) {
          AttributeManager am = getAM();
          
            try {
                // Device attributes are defined before ISP attributes; if the device call throws,
                // the ISP call is skipped and the failure is rethrown as an unchecked exception.
                am.defineAttributes(getDeviceEntity(), singleDeviceAttributes, multiDeviceAttributes, deviceIndexes);
                am.defineAttributes(getISPEntity(), singleISPAttributes, multiISPAttributes, ISPIndexes);
                Log.log(this, "Installed ISP Manager custom attributes", 2, 160);
            } catch (AttributeException e) {
                e.printStackTrace();
                throw new RuntimeException("Exception installing custom Relationship Manager attributes. " + e.toString() + " " + e.getMessage());
            } 
        } 
    }
  
    /**
      * Checks to see if the ISP Manager attributes are installed
      *
      * @return True if installed, false otherwise.
      */
    private boolean installed() {
        boolean result = true;
        
        AttributeManager am = getAM();

        // Presence is judged only by reading OP on the ISP entity: any AttributeException means
        // not installed, and no exception means installed.
        try {
            am.getAttributesAsXMLString(new ISMEntity(ENT_ISP, DEV_TYPE, APP_NAME), OP, "");
        } catch (AttributeException e) {
            result = false;
        }
        return result;
    }
    
    private ISMEntity getISPEntity() {
        return new ISMEntity(ENT_ISP, DEV_TYPE, APP_NAME);
    }
    
    private ISMEntity getDeviceEntity() {
      return new ISMEntity(ENT_DEVICE, DEV_TYPE, APP_NAME);
    }
    
    private AttributeManager getAM() {
      return ServerInfo.getInstance().getAttributeManager();
    }
    
    public static void main(String[] args) {
      new ISPModuleInstaller().install();
    }
}
