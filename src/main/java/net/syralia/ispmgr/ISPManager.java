/*
 * Keeps ISP options, per-device dialing profiles and one initial dialing profile in attribute
 * storage, and tracks for each device whether it still has to fetch changed profiles. One lazily
 * created instance is used, and it listens to the device manager so that a device attribute is
 * created or removed along with each device. Each operation builds a fresh attribute object, loads
 * it with update(), edits it in memory and writes it back. The write uses save() when nothing was
 * stored yet and replace() otherwise. Changing or removing an ISP option marks or deletes the
 * dialing profiles that name that ISP. Setting the initial profile flags the devices for an
 * initial-profile update, and the reset methods clear the per-device flags again.
 */
package net.syralia.ispmgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.syralia.dp.api.Extension;
import net.syralia.dp.api.srvint.AttributeException;
import net.syralia.dp.api.srvint.DeviceManager;
import net.syralia.dp.api.srvint.DeviceManagerListener;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apiint.APIDeviceIdentifier;
import net.syralia.dp.lom.LifetimeObjectManager;
import net.syralia.dp.lom.ManagedObject;
import net.syralia.dp.srvcomp.attributes.AttributeHelper;
import net.syralia.dp.srvcomp.attributes.DocumentHelper;
import net.syralia.util.lang.StringUtil;
import net.syralia.util.log.Log;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Used as a singleton through getInstance. Apart from the instance reference it holds no state, so
 * every call reads current data from storage.
 */
public class ISPManager
implements ISPManagerConstants, Extension, ManagedObject
{
	/**
	 * Created on first use by getInstance and set back to null by stop, so the next getInstance
	 * call builds and registers a new manager.
	 */
	private static ISPManager instance = null;

	/**
	 * Private so that getInstance is the only way to obtain one. Registering the listener makes
	 * device adds and deletes create or remove the matching device attribute, and registering with
	 * LifetimeObjectManager ties this object to the server's managed-object lifecycle.
	 */
	private ISPManager() {
		getDM().addListener(new DeviceUpdateListener());
		LifetimeObjectManager.getInstance().register(this);
	}

	public static ISPManager getInstance() {
		if(instance == null) {
			instance = new ISPManager();
		}

		return instance;
	}

	/**
	 * Only drops the singleton reference; nothing stored is touched.
	 */
	public void stop() {
		instance = null;
	}

	public String toString() {
		return "ISP Manager";
	}

	/**
	 * The whole batch is checked for duplicate names before storage is read, so a rejected batch
	 * changes nothing. Names are compared after upper-casing, so "Acme" and "ACME" in one call
	 * raise an exception.
	 */
	public void addISPOptions(Collection ispOptions) throws ISPManagerException {
		objectNotNull(ispOptions, "Collection of ISPOptions");

		Map nameMap = new HashMap();
		Iterator iterator = ispOptions.iterator();

		while(iterator.hasNext()) {
			ISPOption option = (ISPOption)iterator.next();

			if(nameMap.containsKey(option.getName().toUpperCase()))
				throw new ISPManagerException("Duplicate ISP name specified - " + option.getName());
			else
				nameMap.put(option.getName().toUpperCase(), option);
		}

		try {
			ISPOptionAttribute attribute = new ISPOptionAttribute(IM_OP);

			// Loads the stored options so that existing names can be found and replaced rather
			// than added twice.
			attribute.update();

			// The count is taken before any edits because it decides, at the end, between creating
			// the attribute with save() and overwriting it with replace().
			int numberOptions = attribute.getNumberOfISPOptions();

			iterator = ispOptions.iterator();

			while(iterator.hasNext()) {
				ISPOption option = (ISPOption)iterator.next();
				// A null result means the name is new.
				ISPOption exOption = attribute.getISPOption(option.getName());

				if(exOption == null) {
					//
					// The passed-in ISP option does not exist. Add it to
					// the attribute list
					//
					if(option.getRestrictedAsString().equals(ISPOption.UNSPECIFIED))
						option.unrestrict();

					// A new option whose restriction was left unspecified is stored as
					// unrestricted.
					attribute.addISPOption(option);
				}
				else {
					//
					// The passed-in ISP option exists. Replace it with
					// the passed-in ISP option
					//
					attribute.removeISPOption(option.getName());

					// An existing option is replaced, but if the incoming copy leaves restriction
					// unspecified it inherits the stored option's setting. For example, a stored
					// restricted option resubmitted as UNSPECIFIED stays restricted.
					if(option.getRestrictedAsString().equals(ISPOption.UNSPECIFIED)) {
						if(exOption.isRestricted())
							option.restrict();
						else
							option.unrestrict();
					}

					attribute.addISPOption(option);
					// Runs for each replaced option inside the loop, so the affected dialing
					// profiles are written before the option attribute itself is stored below.
					updateAffectedDialingProfiles(option.getName());
				}
			}

			// If there were zero options at load time, the attribute is created; otherwise the
			// stored OP entry is overwritten with the edited list.
			if(numberOptions == 0)
				attribute.save();
			else
				attribute.replace(OP);
		}
		catch(AttributeException ae) {
			// Storage failures surface as ISPManagerException carrying only the message text.
			throw new ISPManagerException(ae.getMessage());
		}
	}

	/**
	 * Turns the XML text into ISPOption objects, then uses the collection path for duplicate
	 * checks and storage.
	 */
	public void addISPOptions(String optionXML) throws ISPManagerException {
		objectNotNull(optionXML, "ISP option");

		Collection ispOptions = parseISPOptions(optionXML);

		addISPOptions(ispOptions);
	}

	/**
	 * The formatter fills this throwaway attribute from the document only to extract options. The
	 * attribute is never saved; the collection overload loads and writes storage itself.
	 */
	public void addISPOptions(Document document) throws ISPManagerException {
		objectNotNull(document, "ISP option");

		ISPOptionAttribute attribute = new ISPOptionAttribute(IM_OP);

		attribute.getFormatter().process(document);

		Iterator iterator = attribute.getISPOptions();
		Collection options = new ArrayList();

		while(iterator.hasNext()) {
			options.add(iterator.next());
		}

		addISPOptions(options);
	}

	/**
	 * Unlike a plain lookup, this throws rather than returning null when no option has that name.
	 */
	public ISPOption getISPOption(String name) throws ISPManagerException {
		ISPOptionAttribute attribute = new ISPOptionAttribute(IM_OP);

		attribute.update();

		ISPOption option = attribute.getISPOption(name);

		if(option != null)
			return option;
		else
			throw new ISPManagerException("Can't find ISP Option for isp " +  name);
	}

	/**
	 * Returns options that are neither initial nor restricted.
	 */
	public Collection getISPOptions() throws ISPManagerException {
		Collection result = new ArrayList();
		Collection aOptions = (new ISPOptionAttribute(IM_OP)).retrieveISPOptions();
		Iterator iterator = aOptions.iterator();

		while(iterator.hasNext()) {
			ISPOption option = (ISPOption)iterator.next();

			if((!option.isInitial()) && (!option.isRestricted()))
				result.add(option);
		}

		return result;
	}

	/**
	 * Returns every option except those flagged as initial, whether restricted or not.
	 */
	public Collection getAllISPOptions() throws ISPManagerException {
		Collection result = new ArrayList();
		Collection aOptions = (new ISPOptionAttribute(IM_OP)).retrieveISPOptions();
		Iterator iterator = aOptions.iterator();

		while(iterator.hasNext()) {
			ISPOption option = (ISPOption)iterator.next();

			if(!option.isInitial())
				result.add(option);
		}

		return result;
	}

	/**
	 * Returns only restricted options that are not initial; these are the ones removeISPOption
	 * accepts.
	 */
	public Collection getRestrictedISPOptions() throws ISPManagerException {
		Collection result = new ArrayList();
		Collection aOptions = (new ISPOptionAttribute(IM_OP)).retrieveISPOptions();
		Iterator iterator = aOptions.iterator();

		while(iterator.hasNext()) {
			ISPOption option = (ISPOption)iterator.next();

			if((!option.isInitial()) && option.isRestricted())
				result.add(option);
		}

		return result;
	}

	/**
	 * Each name is removed through removeISPOption, which loads its own attribute. The first
	 * failing name stops the loop, and removals made before it stay stored.
	 */
	public void removeISPOptions(Collection names) throws ISPManagerException {
		objectNotNull(names, "Collection of ISP option names");

		(new ISPOptionAttribute(IM_OP)).update();

		Iterator iterator = names.iterator();

		while(iterator.hasNext()) {
			removeISPOption((String)iterator.next());
		}
	}

	/**
	 * Only restricted options may be removed. An unrestricted or unknown name throws without
	 * changing anything. After a successful removal, every dialing profile using that ISP is
	 * deleted from its device.
	 */
	public void removeISPOption(String name) throws ISPManagerException {
		objectNotNull(name, "ISP name");

		try {
			ISPOptionAttribute attribute = new ISPOptionAttribute(IM_OP);

			attribute.update();

			ISPOption option = attribute.getISPOption(name);

			if(option != null) {
				if(option.isRestricted()) {
					attribute.removeISPOption(name);
					// The option list is written before dependent profiles are removed, so a
					// failure there leaves the option already gone.
					attribute.replace(OP);

					removeAffectedDialingProfiles(name);
				}
				else
					throw new ISPManagerException("ISPOption is not restricted");
			}
			else
				throw new ISPManagerException("Can't find ISP Option for isp " + name);
		}
		catch(AttributeException ae) {
			throw new ISPManagerException(ae.getMessage());
		}
	}

	/**
	 * Names that match no stored option are skipped silently, because restrictISPOption ignores
	 * them.
	 */
	public void restrictISPOptions(Collection names) throws ISPManagerException {
		objectNotNull(names, "Collection of ISP option names");

		Iterator iterator = names.iterator();

		while(iterator.hasNext()) {
			restrictISPOption((String)iterator.next());
		}
	}

	/**
	 * The stored entry is swapped for a restricted copy: remove, flag, re-add, then one replace of
	 * the whole list. Profiles using the ISP are then marked updated. An unknown name is a no-op,
	 * not an error.
	 */
	public void restrictISPOption(String name) throws ISPManagerException {
		objectNotNull(name, "ISP name");

		try {
			ISPOptionAttribute attribute = new ISPOptionAttribute(IM_OP);

			attribute.update();

			ISPOption option = attribute.getISPOption(name);

			if(option != null) {
				attribute.removeISPOption(option.getName());
				option.restrict();
				attribute.addISPOption(option);
				attribute.replace(OP);

				updateAffectedDialingProfiles(option.getName());
			}
		}
		catch(AttributeException ae) {
			throw new ISPManagerException(ae.getMessage());
		}
	}

	/**
	 * The " " id gives a device-independent attribute that is used only as a query across all
	 * devices by the ISP field. The results are filtered again ignoring case, so with ispName
	 * "acme", a profile whose ISP is "ACME" is kept.
	 */
	public Collection getAffectedDialingProfiles(String ispName) throws ISPManagerException {
		DialingProfileAttribute attribute = new DialingProfileAttribute(
				" ",
				DP
			);

		Collection dps = attribute.retrieveDialingProfiles(ISP, ispName);

		Collection result = new ArrayList();
		Iterator iterator = dps.iterator();

		while(iterator.hasNext()) {
			DialingProfile dp = (DialingProfile)iterator.next();

			if(dp.getISP().equalsIgnoreCase(ispName))
				result.add(dp);
		}

		return result;
	}

	/**
	 * The profile must pass verifySettings and is flagged as updated before storage. It then
	 * becomes the sole stored initial profile, and devices are flagged to fetch it.
	 */
	public void setInitialDialingProfile(DialingProfile profile) throws ISPManagerException {
		objectNotNull(profile, "Initial dialing profile");

		try {
			profile.verifySettings();
			profile.setUpdated(true);
		}
		catch(Exception e) {
			// Any exception from verification, checked or not, is reported as an invalid setting.
			throw new ISPManagerException("Invalid initial dialing profile setting - " + e.getMessage());
		}

		try {
			DialingProfileAttribute attribute = new DialingProfileAttribute(
					IM_IDP,
					IDP
				);

			attribute.update();

			int numberProfiles = attribute.getNumberOfDialingProfiles();

			Collection profiles = new ArrayList();

			profiles.add(profile);

			// A one-element list replaces whatever initial profiles were stored, so there is never
			// more than the one just given.
			attribute.setDialingProfiles(profiles);

			if(numberProfiles != 0)
				attribute.replace(IDP);
			else
				attribute.save();

			// Runs only after the profile is stored, so flagged devices can read the new one.
			updateAllInitialDialingProfiles();
		}
		catch(AttributeException ae) {
			throw new ISPManagerException(ae.getMessage());
		}
	}

	/**
	 * The formatter fills the attribute from the document under IM_IDP, and only the first parsed
	 * profile is passed on.
	 */
	public void setInitialDialingProfile(Document document) throws ISPManagerException {
		DialingProfileAttribute attribute = new DialingProfileAttribute(
				IM_IDP,
				IDP
			);

		((DialingProfileFormatStrategy)attribute.getFormatter()).processDocument(IM_IDP, document);

		setInitialDialingProfile((DialingProfile)attribute.getDialingProfiles().next());
	}

	/**
	 * Same as the Document overload, but parses the text first. A parse failure is printed and
	 * rethrown with the parser exception's text.
	 */
	public void setInitialDialingProfile(String xml) throws ISPManagerException {
		DialingProfileAttribute attribute = new DialingProfileAttribute(
				IM_IDP,
				IDP
			);

		DialingProfileFormatStrategy format = (DialingProfileFormatStrategy)attribute.getFormatter();
		Document document = null;

		try {
			document = new Parser().parse(xml);
		}
		catch(Parser.ParserException pe) {
			pe.printStackTrace();
			throw new ISPManagerException(pe.toString());
		}

		format.processDocument(IM_IDP, document);

		setInitialDialingProfile((DialingProfile)attribute.getDialingProfiles().next());
	}

	/**
	 * Falls back to the placeholder profile when none is stored.
	 */
	public DialingProfile getInitialDialingProfile() throws ISPManagerException {
		return getInitialDialingProfile(true);
	}

	/**
	 * With nothing stored, returns either an unsaved placeholder profile or null, depending on
	 * useDefault. Otherwise it returns the first stored profile.
	 */
	public DialingProfile getInitialDialingProfile(boolean useDefault) throws ISPManagerException {
		DialingProfileAttribute attribute = new DialingProfileAttribute(
				IM_IDP,
				IDP
			);

		attribute.update();

		if(attribute.getNumberOfDialingProfiles() == 0) {
			if(useDefault) {
				//
				// An initial dialing profile hasn't been supplied.
				// Return a default initial dialing profile
				//
				Collection phoneNumbers = new ArrayList();

				// The placeholder values are prompt text, not real settings, and are never written
				// to storage.
				phoneNumbers.add(new PhoneNumber("0", "Enter primary ISP phone number"));
				phoneNumbers.add(new PhoneNumber("0", "Enter secondary ISP phone number"));

				return new DialingProfile(
						"ispmgr",
						"Update dialing profiles",
						"Enter ISP",
						phoneNumbers,
						"Enter ISP login name",
						"Enter ISP login password"
					);
			}
			else
				return null;
		}

		return (DialingProfile)attribute.retrieveDialingProfiles().toArray()[0];
	}

	/**
	 * Reports only whether a profile is stored; the placeholder from getInitialDialingProfile does
	 * not count.
	 */
	public boolean hasInitialDialingProfile() {
		DialingProfileAttribute attribute = new DialingProfileAttribute(
				IM_IDP,
				IDP
			);

		attribute.update();

		return (attribute.getNumberOfDialingProfiles() != 0);
	}

	/**
	 * The device must be known to the device manager. Otherwise an exception is thrown instead of
	 * reporting false.
	 */
	public boolean needsInitialDialingProfileUpdate(String devID) throws ISPManagerException {
		objectNotNull(devID, "Device identifier");

		if(getDM().isDefined(new APIDeviceIdentifier(devID))) {
			DeviceAttribute attribute = new DeviceAttribute(devID);

			attribute.update();

			return attribute.needsIDPUpdate();
		}
		else
			throw new ISPManagerException("Device id '" + devID + "' is undefined");
	}

	/**
	 * Clears the flag that updateAllInitialDialingProfiles sets, and saves the device attribute at
	 * once.
	 */
	public void resetInitialDialingProfileUpdate(String devID) throws ISPManagerException {
		objectNotNull(devID, "Device identifier");

		if(getDM().isDefined(new APIDeviceIdentifier(devID))) {
			DeviceAttribute attribute = new DeviceAttribute(devID);

			attribute.update();

			attribute.setUpdateIDP(false);

			try {
				attribute.save();
			}
			catch(AttributeException ae) {
				throw new ISPManagerException(ae.getMessage());
			}
		}
		else
			throw new ISPManagerException("Device id '" + devID + "' is undefined");
	}

	/**
	 * The whole batch is validated first: each profile must pass verifySettings, names must be
	 * unique (compared case-sensitively, unlike ISP options) and each profile ID must equal devID
	 * ignoring case. For example, devID "dev1" accepts a profile whose ID is "DEV1".
	 */
	public void addDialingProfiles(String devID, Collection profiles) throws ISPManagerException {
		objectNotNull(devID, "Device identifier");
		objectNotNull(profiles, "Collection of dialing profiles");

		Map nameMap = new HashMap();
		Iterator iterator = profiles.iterator();

		while(iterator.hasNext()) {
			DialingProfile profile = (DialingProfile)iterator.next();

			try {
				profile.verifySettings();
			}
			catch(Exception e) {
				throw new ISPManagerException("Invalid dialing profile setting in '" + profile.getName() + "' - " + e.getMessage());
			}

			if(nameMap.containsKey(profile.getName()))
				throw new ISPManagerException("Duplicate dialing profile name specified - " + profile.getName());
			else {
				nameMap.put(profile.getName(), profile);

				if(!devID.equalsIgnoreCase(profile.getID()))
					throw new ISPManagerException(
							"Device id '" + devID + "' is not equal to dailing profile id '" + profile.getID() + "'"
						);
			}
		}

		try {
			if(getDM().isDefined(new APIDeviceIdentifier(devID))) {
				DialingProfileAttribute attribute = new DialingProfileAttribute(
						devID,
						DP
					);

				attribute.update();

				int numberProfiles = attribute.getNumberOfDialingProfiles();

				// The device's stored list is replaced by this collection, not merged, so profiles
				// left out are dropped.
				attribute.setDialingProfiles(profiles);

				if(numberProfiles != 0)
					attribute.replace(DP);
				else
					attribute.save();

				// The device-level flag is raised so that hasUpdatedDialingProfiles reports true
				// even for profiles added without their own updated flag.
				DeviceAttribute devAttribute = new DeviceAttribute(devID);

				devAttribute.update();

				devAttribute.setUpdateDP(true);

				devAttribute.save();
			}
			else
				throw new ISPManagerException("Device id '" + devID + "' is undefined");
		}
		catch(AttributeException ae) {
			throw new ISPManagerException(ae.getMessage());
		}
	}

	/**
	 * Parses the document into profiles for devID, then hands them to the collection overload,
	 * which does all validation and storage.
	 */
	public void addDialingProfiles(String devID, Document document) throws ISPManagerException {
		DialingProfileAttribute attribute = new DialingProfileAttribute(
				devID,
				DP
			);

		((DialingProfileFormatStrategy)attribute.getFormatter()).processDocument(devID, document);

		Iterator iterator = attribute.getDialingProfiles();
		Collection profiles = new ArrayList();

		while(iterator.hasNext()) {
			profiles.add(iterator.next());
		}

		addDialingProfiles(devID, profiles);
	}

	/**
	 * Reads the device's stored profiles directly; nothing is filtered.
	 */
	public Collection getDialingProfiles(String devID) throws ISPManagerException {
		objectNotNull(devID, "Device identifier");

		if(getDM().isDefined(new APIDeviceIdentifier(devID))) {
			return (new DialingProfileAttribute(devID, DP)).retrieveDialingProfiles();
		}
		else
			throw new ISPManagerException("Device id '" + devID + "' is undefined");
	}

	public boolean hasDialingProfiles(String devID) throws ISPManagerException {
		objectNotNull(devID, "Device identifier");

		if(getDM().isDefined(new APIDeviceIdentifier(devID))) {
			DialingProfileAttribute attribute = new DialingProfileAttribute(
					devID, DP
				);

			attribute.update();

			return (attribute.getNumberOfDialingProfiles() != 0);
		}
		else
			throw new ISPManagerException("Device id '" + devID + "' is undefined");
	}

	/**
	 * Keeps only profiles whose own updated flag is set. The device-level flag is not consulted
	 * here.
	 */
	public Collection getUpdatedDialingProfiles(String devID) throws ISPManagerException {
		objectNotNull(devID, "Device identifier");

		Collection result = new ArrayList();

		if(getDM().isDefined(new APIDeviceIdentifier(devID))) {
			Collection aProfiles = (new DialingProfileAttribute(
					devID, DP
				)).retrieveDialingProfiles();

			Iterator iterator = aProfiles.iterator();

			while(iterator.hasNext()) {
				DialingProfile profile = (DialingProfile)iterator.next();

				if(profile.isUpdated())
					result.add(profile);
			}
		}
		else
			throw new ISPManagerException("Device id '" + devID + "' is undefined");

		return result;
	}

	/**
	 * True if any profile carries the updated flag or the device-level flag is set. The device
	 * flag covers removals, where no remaining profile can carry a flag.
	 */
	public boolean hasUpdatedDialingProfiles(String devID) throws ISPManagerException {
		objectNotNull(devID, "Device identifier");

		if(getDM().isDefined(new APIDeviceIdentifier(devID))) {
			Collection aProfiles = (new DialingProfileAttribute(
					devID, DP
				)).retrieveDialingProfiles();

			Iterator iterator = aProfiles.iterator();

			while(iterator.hasNext()) {
				DialingProfile profile = (DialingProfile)iterator.next();

				if(profile.isUpdated())
					return true;
			}

			//
			// Now, inspect the device attribute
			//
			DeviceAttribute attribute = new DeviceAttribute(devID);

			attribute.update();

			return attribute.needsDPUpdate();
		}
		else
			throw new ISPManagerException("Device id '" + devID + "' is undefined");
	}

	/**
	 * Takes the names to reset from a separate read, then clears the flag on the matching profiles
	 * in this freshly loaded attribute, writes it back and clears the device-level flag.
	 */
	public void resetUpdatedDialingProfiles(String devID) throws ISPManagerException {
		if(getDM().isDefined(new APIDeviceIdentifier(devID))) {
			Collection uProfiles = getUpdatedDialingProfiles(devID);
			DialingProfileAttribute attribute = new DialingProfileAttribute(
					devID,
					DP
				);

			attribute.update();

			Iterator iterator = uProfiles.iterator();

			while(iterator.hasNext()) {
				DialingProfile iProfile = (DialingProfile)iterator.next();
				DialingProfile profile = attribute.getDialingProfile(iProfile.getName());

				// A profile that disappeared between the two reads is skipped.
				if(profile != null) {
					profile.setUpdated(false);
				}
			}

			try {
				// Written with replace even when nothing matched.
				attribute.replace(DP);

				DeviceAttribute devAttribute = new DeviceAttribute(devID);

				devAttribute.update();

				devAttribute.setUpdateDP(false);

				devAttribute.save();
			}
			catch(AttributeException ae) {
				throw new ISPManagerException(ae.getMessage());
			}
		}
		else
			throw new ISPManagerException("Device id '" + devID + "' is undefined");
	}

	/**
	 * Strips commas, dashes and spaces from both numbers and compares up to the last 10
	 * characters. For example, "1-800-555-0100" becomes "18005550100" and "800 555 0100" becomes
	 * "8005550100" (10 characters), so the last 10 characters of each match.
	 */
	public boolean isUsingInitialDialingProfile(String number) throws ISPManagerException {
		String formattedNumber = StringUtil.removeChar(number, ',');

		formattedNumber = StringUtil.removeChar(formattedNumber, '-');
		formattedNumber = StringUtil.removeChar(formattedNumber, ' ');

		DialingProfile profile = getInitialDialingProfile();
		Iterator iterator = profile.getNumbers().iterator();

		while(iterator.hasNext()) {
			String ispNumber = ((PhoneNumber)iterator.next()).getNumber();

			ispNumber = StringUtil.removeChar(ispNumber, ',');
			ispNumber = StringUtil.removeChar(ispNumber, '-');
			ispNumber = StringUtil.removeChar(ispNumber, ' ');

			// An empty stored number gives length 0 and is skipped.
			int length = Math.min(10, ispNumber.length());

			// If the caller's number is shorter than the compared length, the offset is negative
			// and regionMatches returns false.
			if(length > 0 && formattedNumber.regionMatches(formattedNumber.length() - length, ispNumber, ispNumber.length() - length, length))
				return true;
		}

		return false;
	}

	/**
	 * Turns a null argument into a checked ISPManagerException whose message names the argument.
	 */
	private void objectNotNull(Object o, String objName)
	throws ISPManagerException
	{
		if(o == null)
			throw new ISPManagerException(objName + " is null");
	}

	/**
	 * Looked up on every call rather than kept in a field.
	 */
	private DeviceManager getDM() {
		return ServerInfo.getInstance().getDeviceManager();
	}

	/**
	 * The document must hold id and entity text, plus at least one group element. Each group
	 * yields one option. The option's number comes from the group's type text, which replaces the
	 * top-level id read below, so only the presence of that id is enforced.
	 */
	private Collection parseISPOptions(String optXML) throws ISPManagerException {
		ArrayList list = new ArrayList();
		// Parse the passed in XML string
		Parser parser = new Parser();
		Document document = null;

		try {
			document = parser.parse(optXML);
		}
		catch (Parser.ParserException pe) {
			throw new ISPManagerException("XML parser exception");
		}

		// Kept as a check in case the parser returns null instead of throwing.
		if(document == null)
			throw new ISPManagerException("Failed to parse the passed in XML string");

		// Require an <id> tag
		if(!DocumentHelper.hasText(document, ID))
			throw new ISPManagerException("Required XML 'id' tag missing");

		// Require an <entity> tag
		if(!DocumentHelper.hasText(document, ENTITY))
			throw new ISPManagerException("Required XML 'entity' tag missing");

		String ispID = AttributeHelper.getText(document, ID);
		String ispName = null;
		String description = null;
		String restricted = null;
		String initial = null;

		NodeList nodes = document.getElementsByTagName(GROUP);
		Element element = null;

		if(nodes != null && nodes.getLength() != 0) {
			for(int ix = 0; ix < nodes.getLength(); ix++) {
				element = (Element)nodes.item(ix);
				ispName = AttributeHelper.getText(element, NAME);
				ispID = AttributeHelper.getText(element, TYPE);
				description = AttributeHelper.getText(element, INFO);
				restricted = AttributeHelper.getText(element, RESTRICTED);
				initial = AttributeHelper.getText(element, INITIAL);

				// Unlike the other checks, a missing name or type raises an unchecked
				// IllegalArgumentException.
				if(ispID == null || ispName == null) {
					throw new IllegalArgumentException("A required XML tag is missing");
				}
				if(description == null)
					description = "";

				// A type that is not a decimal integer throws NumberFormatException from the
				// Integer constructor.
				ISPOption ispOption = new ISPOption(
						ispName,
						new Integer(ispID).intValue(),
						description,
						restricted
					);

				// Only "yes" in any case sets initial; other text clears it, and an absent tag
				// leaves the option's default.
				if(initial != null)
					ispOption.setInitial(initial.equalsIgnoreCase("yes"));

				list.add(ispOption);
			}
		}
		else {
			throw new ISPManagerException("No 'group' tag found in XML string");
		}

		return list;
	}

	/**
	 * Profiles using the ISP are grouped by device, so each device's attribute is loaded once.
	 * Each profile is swapped for a copy flagged as updated, and each attribute is written once at
	 * the end.
	 */
	private void updateAffectedDialingProfiles(String isp) throws ISPManagerException {
		try {
			Collection dps = getAffectedDialingProfiles(isp);
			Map atMap = getDialingProfileAttributes(dps);

			Iterator iterator = dps.iterator();

			while(iterator.hasNext()) {
				DialingProfile dp = (DialingProfile)iterator.next();
				DialingProfileAttribute attribute = (DialingProfileAttribute)atMap.get(dp.getID());

				if(attribute == null)
					continue;
				else {
					// Removing by name before re-adding keeps a single entry per name.
					attribute.removeDialingProfile(dp.getName());
					dp.setUpdated(true);
					attribute.addDialingProfile(dp);
				}
			}

			iterator = atMap.values().iterator();

			while(iterator.hasNext()) {
				DialingProfileAttribute attribute = (DialingProfileAttribute)iterator.next();

				attribute.replace(DP);
			}
		}
		catch(AttributeException ae) {
			throw new ISPManagerException(ae.getMessage());
		}
	}

	/**
	 * Same remove, flag and re-add pass as updateAffectedDialingProfiles, but it covers every
	 * profile whose UPDATED field is NO.
	 */
	private void updateAllDialingProfiles() throws ISPManagerException {
		try {
			Collection dps = (new DialingProfileAttribute(
					" ",
					DP
				)).retrieveDialingProfiles(UPDATED, DialingProfile.NO);
			Map atMap = getDialingProfileAttributes(dps);

			Iterator iterator = dps.iterator();

			while(iterator.hasNext()) {
				DialingProfile dp = (DialingProfile)iterator.next();
				DialingProfileAttribute attribute = (DialingProfileAttribute)atMap.get(dp.getID());

				if(attribute == null)
					continue;
				else {
					attribute.removeDialingProfile(dp.getName());
					dp.setUpdated(true);
					attribute.addDialingProfile(dp);
				}
			}

			iterator = atMap.values().iterator();

			while(iterator.hasNext()) {
				DialingProfileAttribute attribute = (DialingProfileAttribute)iterator.next();

				attribute.replace(DP);
			}
		}
		catch(AttributeException ae) {
			throw new ISPManagerException(ae.getMessage());
		}
	}

	/**
	 * The " " id serves only as a query handle. Each device not yet flagged is set and saved one
	 * at a time, so a failure partway leaves earlier devices flagged.
	 */
	private void updateAllInitialDialingProfiles() throws ISPManagerException {
		try {
			Collection devs = new DeviceAttribute(" ").retrieveAll(
					UPDATE_IDP,
					DeviceAttribute.UPDATE_NO
				);

			Iterator iterator = devs.iterator();

			while(iterator.hasNext()) {
				DeviceAttribute devAttribute = (DeviceAttribute)iterator.next();

				devAttribute.setUpdateIDP(true);

				devAttribute.save();
			}
		}
		catch(AttributeException ae) {
			throw new ISPManagerException(ae.getMessage());
		}
	}

	/**
	 * Deletes each affected profile from its device's list, writes each list once, then raises
	 * that device's flag. No profile remains to carry an updated flag, so the device flag signals
	 * the change.
	 */
	private void removeAffectedDialingProfiles(String isp) throws ISPManagerException {
		try {
			Collection dps = getAffectedDialingProfiles(isp);
			Map atMap = getDialingProfileAttributes(dps);

			Iterator iterator = dps.iterator();

			while(iterator.hasNext()) {
				DialingProfile dp = (DialingProfile)iterator.next();
				DialingProfileAttribute at = (DialingProfileAttribute)atMap.get(dp.getID());

				if(at == null)
					continue;
				else {
					at.removeDialingProfile(dp.getName());
				}
			}

			iterator = atMap.values().iterator();

			while(iterator.hasNext()) {
				DialingProfileAttribute at = (DialingProfileAttribute)iterator.next();

				at.replace(DP);

				DeviceAttribute devAttribute = new DeviceAttribute(at.getID());

				devAttribute.update();

				devAttribute.setUpdateDP(true);

				devAttribute.save();
			}
		}
		catch(AttributeException ae) {
			throw new ISPManagerException(ae.getMessage());
		}
	}

	/**
	 * Builds one loaded attribute per distinct device ID, compared exactly. Several profiles on
	 * one device therefore share a single attribute and a single write.
	 */
	private Map getDialingProfileAttributes(Collection dps) {
		Map result = new HashMap();
		Iterator iterator = dps.iterator();

		while(iterator.hasNext()) {
			 DialingProfile profile = (DialingProfile)iterator.next();
			 String id = profile.getID();

			 if(!result.containsKey(id)) {
			 	DialingProfileAttribute attribute = new DialingProfileAttribute(
			 			id,
			 			DP
			 		);

			 	result.put(id, attribute);

				// Now update the attr from the repository before it is used
				attribute.update();
			}
		}

		return result;
	}

	/**
	 * Keeps device attributes in step with the device manager. Storage failures are logged and not
	 * rethrown, so the device manager's own add or delete is not interrupted.
	 */
	public class DeviceUpdateListener
	implements DeviceManagerListener
	{
		/**
		 * A newly added device gets a device attribute saved with its initial flag values.
		 */
		public void addDevice(String devID) {
			try {
				DeviceAttribute attribute = new DeviceAttribute(devID);

				attribute.save();
			}
			catch(AttributeException ae) {
				Log.log(this, "ISPManager.addDevice: " + ae.getMessage(), 4, 2080);
			}
		}

		/**
		 * Removes the device attribute of a deleted device.
		 */
		public void deleteDevice(String devID) {
			try {
				DeviceAttribute attribute = new DeviceAttribute(devID);

				attribute.remove();
			}
			catch(AttributeException ae) {
				Log.log(this, "ISPManager.deleteDevice: " + ae.getMessage(), 4, 2080);
			}
		}
	}
}
