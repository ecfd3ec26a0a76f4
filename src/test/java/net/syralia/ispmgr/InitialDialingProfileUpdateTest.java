/*
 * Checks that setting the initial dialing profile raises the initial-profile flag on both devices
 * here without touching each device's separate DP-update flag, which only dev-b has from its added
 * profile.
 */
package net.syralia.ispmgr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import net.syralia.ispmgr.install.ISPModuleInstaller;

import org.junit.Test;

public class InitialDialingProfileUpdateTest
{
    /**
     * Reads the DP-update flag through a new DeviceAttribute after update(), apart from
     * ISPManager's initial-profile check.
     */
    private static boolean needsDPUpdate(String devID)
    {
        DeviceAttribute attribute = new DeviceAttribute(devID);
        attribute.update();
        return attribute.needsDPUpdate();
    }

    @Test
    public void settingTheInitialProfileKeepsEachDevicesOwnFlags() throws Exception
    {
        ISPManager manager = ISPManager.getInstance();
        new ISPModuleInstaller().install();
        ISPManagerTest.provision("dev-a");
        ISPManagerTest.provision("dev-b");
        manager.addDialingProfiles("dev-b", Arrays.asList(ISPManagerTest.profile("dev-b", "home", "Net", "pw")));

        manager.setInitialDialingProfile(ISPManagerTest.profile("ispmgr", "Start", "Net", "pw"));

        assertTrue(manager.needsInitialDialingProfileUpdate("dev-a"));
        assertTrue(manager.needsInitialDialingProfileUpdate("dev-b"));
        assertFalse(needsDPUpdate("dev-a"));
        assertTrue(needsDPUpdate("dev-b"));
    }
}
