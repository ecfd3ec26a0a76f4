/*
 * Checks that before the installer runs the ISP entity is undefined and device attributes can't be
 * saved, that afterwards both work, and that a second install keeps stored device values. It
 * depends on no earlier install in the same JVM, since the repository keeps its definitions.
 */
package net.syralia.ispmgr.install;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import net.syralia.dp.api.srvint.AttributeException;
import net.syralia.dp.api.srvint.AttributeManager;
import net.syralia.dp.apicomp.ISMEntity;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.ispmgr.DeviceAttribute;

import org.junit.Test;

public class ISPModuleInstallerTest
{
    private final AttributeManager am = ServerInfo.getInstance().getAttributeManager();
    private final ISMEntity isp = new ISMEntity("im_isp", "Custom", "ISPManager");
    private final ISMEntity device = new ISMEntity("im_device", "Custom", "ISPManager");

    @Test
    public void installsTheCustomAttributesOnce() throws Exception
    {
        try
        {
            am.getAttributesAsXMLString(isp, "op", "");
            fail("the ISP entity is defined before the installer ran");
        }
        catch (AttributeException expected) {}
        try
        {
            new DeviceAttribute("dev-1").save();
            fail("a device attribute was saved before the installer ran");
        }
        catch (AttributeException expected) {}

        new ISPModuleInstaller().install();
        am.getAttributesAsXMLString(isp, "op", "");
        // Saved with these flags, the device record reads updatedp yes.
        DeviceAttribute attribute = new DeviceAttribute("dev-1", false, true);
        attribute.save();
        assertTrue(am.getAttributesAsXMLString(device, "", "dev-1").contains("<updatedp>yes</updatedp>"));

        // Running the installer again leaves the saved record intact, since defining an already
        // defined entity keeps its records.
        new ISPModuleInstaller().install();
        assertTrue(am.getAttributesAsXMLString(device, "", "dev-1").contains("<updatedp>yes</updatedp>"));
    }
}
