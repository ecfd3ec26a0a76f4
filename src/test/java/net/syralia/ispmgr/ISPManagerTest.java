/*
 * Drives the ISPManager singleton against the server's attribute repository: ISP options added
 * from XML or from collections, then restricted and removed, the initial dialing profile,
 * per-device dialing profiles, and device provisioning. The manager is fetched and the module
 * installer run once before all tests, so every test shares the same stored options, profiles and
 * flags, and each test works on its own device ids and option names. Failure cases go through
 * fails, which matches part of the exception message. The helpers provision, profile and fails are
 * also called from other test classes.
 */
package net.syralia.ispmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.syralia.dp.apicomp.DeviceInfo;
import net.syralia.dp.apicomp.ISMEntity;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apiint.APIDeviceIdentifier;
import net.syralia.ispmgr.install.ISPModuleInstaller;

import org.junit.BeforeClass;
import org.junit.Test;

public class ISPManagerTest
{
    /**
     * Shared by every test of the class, so state left by one test is seen by the next.
     */
    private static ISPManager manager;

    @BeforeClass
    public static void install()
    {
        manager = ISPManager.getInstance();
        // The install must come before any read or write: until the custom attributes are defined,
        // the repository refuses reads with "No attributes are defined".
        new ISPModuleInstaller().install();
    }

    /**
     * Registers the id as a ConnectCam device; the manager refuses ids not provisioned this way
     * with a message containing "undefined", as dev-none shows below.
     */
    public static void provision(String devID)
    {
        ServerInfo.getInstance().getDeviceManager().provision(
            new DeviceInfo(new APIDeviceIdentifier(devID), "ConnectCam"));
    }

    /**
     * Builds a profile for devID with two numbers, both with prefix "9", and login name "user";
     * names longer than 10 characters are refused by the manager, as "elevenchars" shows.
     */
    public static DialingProfile profile(String devID, String name, String isp, String password)
    {
        return new DialingProfile(devID, name, isp,
            new ArrayList(Arrays.asList(new PhoneNumber("9", "555-0100"), new PhoneNumber("9", "555-0199"))),
            "user", password);
    }

    /**
     * Returns the raw XML the repository holds for one id of the given Custom/ISPManager entity,
     * going around the manager, so tests can see what was actually persisted.
     */
    static String stored(String entity, String id) throws Exception
    {
        return ServerInfo.getInstance().getAttributeManager().getAttributesAsXMLString(
            new ISMEntity(entity, "Custom", "ISPManager"), "", id);
    }

    /**
     * Maps ISP options or dialing profiles to their names in iteration order, so list comparisons
     * also check order; an item of any other type ends in a ClassCastException.
     */
    private static List<String> names(Collection items)
    {
        List<String> names = new ArrayList<>();
        for (Object item : items)
            names.add(item instanceof ISPOption ? ((ISPOption) item).getName() : ((DialingProfile) item).getName());
        return names;
    }

    /**
     * Lets a lambda throw checked exceptions, which Runnable would not allow.
     */
    interface Call { void run() throws Exception; }

    /**
     * Passes only when call throws an Exception whose message contains the given text; other text
     * fails the assertion, and a normal return fails with "expected:".
     */
    static void fails(String message, Call call)
    {
        try
        {
            call.run();
        }
        catch (Exception e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
            return;
        }
        fail("expected: " + message);
    }

    @Test
    public void ispOptions() throws Exception
    {
        // The root tag name is not checked (later calls use <r>); <entity> and <id> come first and
        // each <group> is one option, here one open and one restricted.
        manager.addISPOptions("<set_ispoption><entity>im_isp</entity><id>ispop</id>"
            + "<group><op>Open</op><type>1</type><info>open one</info><restricted>no</restricted></group>"
            + "<group><op>Closed</op><type>2</type><restricted>yes</restricted></group></set_ispoption>");

        assertTrue(names(manager.getISPOptions()).contains("Open"));
        assertFalse(names(manager.getISPOptions()).contains("Closed"));
        assertEquals(Arrays.asList("Closed"), names(manager.getRestrictedISPOptions()));
        // Lookup ignores case: "open" finds the option stored as "Open".
        assertEquals("open one", manager.getISPOption("open").getInfo());

        // a collection adds beside the stored ones; a name given twice is refused
        manager.addISPOptions(Arrays.asList(new ISPOption("Third", 3, "")));
        // Counted before the failing batch so the size check after it shows the whole batch was
        // refused: "Twice" and "TWICE" clash because names compare without case, and neither one
        // is kept.
        int count = manager.getAllISPOptions().size();
        assertTrue(names(manager.getAllISPOptions()).containsAll(Arrays.asList("Open", "Closed", "Third")));
        fails("Duplicate ISP name", () -> manager.addISPOptions(
            Arrays.asList(new ISPOption("Twice", 1, ""), new ISPOption("TWICE", 2, ""))));
        assertEquals(count, manager.getAllISPOptions().size());

        // an option given again without <restricted> keeps its restriction
        manager.addISPOptions("<r><entity>im_isp</entity><id>ispop</id><group><op>Closed</op><type>5</type></group></r>");
        // Giving the option again changes its type from 2 to 5, while the restriction set by the
        // first call stays.
        assertEquals(5, manager.getISPOption("Closed").getType());
        assertTrue(manager.getISPOption("Closed").isRestricted());

        // Each malformed call fails with its own message: no <id>, no <group>, or an unknown name.
        fails("'id' tag missing", () -> manager.addISPOptions("<r><entity>im_isp</entity><group/></r>"));
        fails("No 'group' tag", () -> manager.addISPOptions("<r><entity>im_isp</entity><id>ispop</id></r>"));
        fails("Can't find ISP Option", () -> manager.getISPOption("None"));
    }

    @Test
    public void restrictAndRemoveISPOption() throws Exception
    {
        provision("dev-r");
        manager.addISPOptions(Arrays.asList(new ISPOption("Dropped", 1, ""), new ISPOption("Kept", 1, "")));
        manager.addDialingProfiles("dev-r", Arrays.asList(
            profile("dev-r", "viaDropped", "Dropped", "pw"), profile("dev-r", "viaKept", "Kept", "pw")));
        // Clearing the device's update flag first lets the later checks see only what restricting
        // and removing change.
        manager.resetUpdatedDialingProfiles("dev-r");
        assertFalse(manager.hasUpdatedDialingProfiles("dev-r"));

        // Only a restricted option may be removed.
        fails("not restricted", () -> manager.removeISPOption("Dropped"));

        manager.restrictISPOption("Dropped");
        assertTrue(manager.getISPOption("Dropped").isRestricted());
        // Restricting marks as updated only the profiles that dial through that ISP: viaDropped,
        // not viaKept.
        assertEquals(Arrays.asList("viaDropped"), names(manager.getUpdatedDialingProfiles("dev-r")));

        manager.resetUpdatedDialingProfiles("dev-r");
        // Removal also deletes the device's profiles on the removed ISP and leaves viaKept alone.
        manager.removeISPOption("Dropped");
        fails("Can't find ISP Option", () -> manager.getISPOption("Dropped"));
        assertEquals(Arrays.asList("viaKept"), names(manager.getDialingProfiles("dev-r")));
        assertTrue(manager.getAffectedDialingProfiles("Dropped").isEmpty());
        // the device is flagged for a DP update though no profile left is updated
        assertTrue(manager.getUpdatedDialingProfiles("dev-r").isEmpty());
        assertTrue(manager.hasUpdatedDialingProfiles("dev-r"));

        fails("Can't find ISP Option", () -> manager.removeISPOption("Dropped"));
    }

    @Test
    public void initialDialingProfile() throws Exception
    {
        // Relies on no initial profile being set yet in this run; with false the getter returns
        // null, while without an argument it returns a placeholder whose fields hold prompt text.
        assertFalse(manager.hasInitialDialingProfile());
        assertNull(manager.getInitialDialingProfile(false));
        DialingProfile initial = manager.getInitialDialingProfile();
        assertEquals("Update dialing profiles", initial.getName());
        assertEquals("Enter ISP", initial.getISP());
        assertEquals("Enter primary ISP phone number", ((PhoneNumber) ((List) initial.getNumbers()).get(0)).getNumber());
        assertEquals("Enter ISP login name", initial.getLoginName());

        provision("dev-i");
        assertFalse(manager.needsInitialDialingProfileUpdate("dev-i"));

        // Setting the initial profile flags dev-i; the reset clears that flag for this one device.
        manager.setInitialDialingProfile(profile("ispmgr", "Start", "Net1", "pw"));
        assertTrue(manager.hasInitialDialingProfile());
        assertEquals("Start", manager.getInitialDialingProfile().getName());
        assertTrue(manager.needsInitialDialingProfileUpdate("dev-i"));
        manager.resetInitialDialingProfileUpdate("dev-i");
        assertFalse(manager.needsInitialDialingProfileUpdate("dev-i"));

        // In the XML form <idp> names the profile and <number1>/<number2> are its numbers; setting
        // it again flags dev-i anew after the earlier reset.
        manager.setInitialDialingProfile("<set_initial_dialing_profile><entity>im_isp</entity><id>ispidp</id><group>"
            + "<idp>connectAOL</idp><isp>AOL</isp><externaldial>no</externaldial>"
            + "<number1>1-555-555-0108</number1><number2>5555550109</number2>"
            + "<loginname>user</loginname><password>pass</password></group></set_initial_dialing_profile>");
        initial = manager.getInitialDialingProfile();
        assertEquals("connectAOL", initial.getName());
        assertEquals("pass", initial.getLoginPassword());
        assertTrue(manager.needsInitialDialingProfileUpdate("dev-i"));
        // The dial string carrying number1's digits counts as using the initial profile; one
        // ending in 0199, not among its numbers, does not.
        assertTrue(manager.isUsingInitialDialingProfile("9, 1-800-555-555-0108"));
        assertFalse(manager.isUsingInitialDialingProfile("9, 1-800-555-555-0199"));

        // An 11-character name is refused, and the stored initial profile stays connectAOL.
        fails("at most 10", () -> manager.setInitialDialingProfile("<r><id>ispidp</id><group>"
            + "<idp>elevenchars</idp><isp>AOL</isp><loginname>u</loginname><password>p</password></group></r>"));
        assertEquals("connectAOL", manager.getInitialDialingProfile().getName());
        fails("undefined", () -> manager.needsInitialDialingProfileUpdate("dev-none"));
    }

    @Test
    public void deviceDialingProfiles() throws Exception
    {
        // Profiles for an unprovisioned device are refused before anything is stored.
        fails("undefined", () -> manager.addDialingProfiles("dev-none",
            Arrays.asList(profile("dev-none", "one", "Net", "pw"))));

        provision("dev-d");
        assertFalse(manager.hasDialingProfiles("dev-d"));
        manager.addDialingProfiles("dev-d", Arrays.asList(
            profile("dev-d", "home", "HomeNet", "secret"), profile("dev-d", "work", "WorkNet", "pw")));

        assertTrue(manager.hasDialingProfiles("dev-d"));
        // The manager hands back the password as given, while the raw stored record must not
        // contain it.
        DialingProfile home = (DialingProfile) manager.getDialingProfiles("dev-d").iterator().next();
        assertEquals("secret", home.getLoginPassword());
        String raw = stored("im_device", "dev-d");
        assertFalse(raw, raw.contains("secret"));
        // Newly added profiles count as updated, in the order given.
        assertEquals(Arrays.asList("home", "work"), names(manager.getUpdatedDialingProfiles("dev-d")));
        assertTrue(manager.hasUpdatedDialingProfiles("dev-d"));
        // Affected profiles are found by ISP name regardless of case, and each carries its device
        // id.
        assertEquals(Arrays.asList("home"), names(manager.getAffectedDialingProfiles("homenet")));
        assertEquals("dev-d", ((DialingProfile) manager.getAffectedDialingProfiles("HomeNet").iterator().next()).getID());

        manager.resetUpdatedDialingProfiles("dev-d");
        assertTrue(manager.getUpdatedDialingProfiles("dev-d").isEmpty());
        assertFalse(manager.hasUpdatedDialingProfiles("dev-d"));

        // a new set replaces the device's profiles
        manager.addDialingProfiles("dev-d", Arrays.asList(profile("dev-d", "travel", "HomeNet", "pw")));
        assertEquals(Arrays.asList("travel"), names(manager.getDialingProfiles("dev-d")));

        // Duplicate names, a profile whose device id differs from the target, and an 11-character
        // name are each refused; the last check shows none of them changed the stored set.
        fails("Duplicate dialing profile", () -> manager.addDialingProfiles("dev-d", Arrays.asList(
            profile("dev-d", "a", "Net", "pw"), profile("dev-d", "a", "Net", "pw"))));
        fails("is not equal to", () -> manager.addDialingProfiles("dev-d", Arrays.asList(
            profile("dev-x", "a", "Net", "pw"))));
        fails("at most 10", () -> manager.addDialingProfiles("dev-d", Arrays.asList(
            profile("dev-d", "elevenchars", "Net", "pw"))));
        assertEquals(Arrays.asList("travel"), names(manager.getDialingProfiles("dev-d")));
    }

    @Test
    public void provisionAndDeprovisionDevice() throws Exception
    {
        provision("dev-p");
        // Provisioning alone writes a device record with updatedp no.
        assertTrue(stored("im_device", "dev-p").contains("<updatedp>no</updatedp>"));

        ServerInfo.getInstance().getDeviceManager().deprovision(new APIDeviceIdentifier("dev-p"));
        // Deprovisioning removes the record, so the id no longer appears in the stored XML.
        assertFalse(stored("im_device", "dev-p").contains("dev-p"));
    }
}
