package net.syralia.ispmgr;

import org.junit.Test;

/** The ISP manager before its custom attributes are installed: the repository refuses each read. */
public class UninstalledAttributesTest
{
    @Test
    public void aRefusedReadIsReportedNotTakenAsEmpty() throws Exception
    {
        ISPManager manager = ISPManager.getInstance();
        ISPManagerTest.provision("dev-u");

        // A refused read must surface as an error, not as an empty set of profiles.
        ISPManagerTest.fails("No attributes are defined", () -> manager.getDialingProfiles("dev-u"));
        ISPManagerTest.fails("No attributes are defined", () -> manager.getAffectedDialingProfiles("Net"));
    }
}
