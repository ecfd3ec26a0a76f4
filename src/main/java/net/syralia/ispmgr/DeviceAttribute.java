package net.syralia.ispmgr;

import java.util.ArrayList;
import java.util.Collection;

import net.syralia.dp.api.srvint.AttributeException;
import net.syralia.dp.srvcomp.attributes.FormatStrategy;
import net.syralia.dp.srvcomp.attributes.PersistentAttribute;

import org.w3c.dom.Document;

/**
 * An attribute that is used to retrieve and store information for the Dialer
 * Plus Client Device itself.
 */
public class DeviceAttribute extends PersistentAttribute
    implements ISPManagerConstants
{
    /**
     * Flags are held as the strings "yes" and "no" rather than booleans, so toXML can write them
     * unchanged and the format strategy can store what it reads back.
     */
    protected static final String UPDATE_NO = "no";
    protected static final String UPDATE_YES = "yes";

    // The ID of the device.

    private String id;

    // Set to "yes" when the server has to update the IDP list for the
    // client.

    private String updateIDP;

    // Set to "yes" when the server has to update the Dialing Profile list
    // for the client.

    private String updateDP;

    // The format strategy used by this attribute.

    private FormatStrategy formatter;

    public DeviceAttribute(String id)
    {
        // A device built from an id alone asks for neither the IDP list nor the Dialing Profile
        // list to be updated.
        this(id,
             false, /* updateIDP */
             false  /* updateDP */);
    }

   /**
    * The constructor for this attribute.
    *
    * @param id The ID of the device that this attribute is for.
    */
   public DeviceAttribute(String id,
                          boolean updateIDP,
                          boolean updateDP)
   {
      this.id = id;
      this.updateIDP = (updateIDP ? UPDATE_YES : UPDATE_NO);
      this.updateDP = (updateDP ? UPDATE_YES : UPDATE_NO);
      // Each attribute starts with a strategy bound to itself; setFormatter can replace it later.
      this.formatter = new DeviceAttributeFormatStrategy(this);
   }

   /**
    * Gets the ID of the device that this attribute is for.
    *
    * @return The ID of the device that this attribute is for.
    */
   public String getID()
   {
      return id;
   }

   /**
    * Sets the ID of the device that this attribute is for.
    *
    * @param id The id of the device that this attribute is for.
    */
   public void setID(String id)
   {
      this.id = id;
   }

   /**
    * Returns true if this indicates that the server has to update the IDP 
    * list for the client.
    */
   public boolean needsIDPUpdate()
   {
      // Only the exact lowercase "yes" counts as true, so "YES" or "Yes" reads as false. A null
      // flag, which only setUpdateIDPAsString can store, throws NullPointerException here.
      return updateIDP.equals(UPDATE_YES);
   }

   /**
    * Returns the yes/no String equivalent of whether the server has to update
    * the IDP list for the client.
    */
   public String getUpdateIDPAsString()
   {
      return updateIDP;
   }

   /**
    * Sets whether the server has to update the IDP list for the client.
    */
   public void setUpdateIDP(boolean updateIDP)
   {
      this.updateIDP = (updateIDP ? UPDATE_YES : UPDATE_NO);
   }

   /**
    * Sets whether the server has to update the IDP list for the client.
    */
   public void setUpdateIDPAsString(String updateIDP)
   {
      // The value is stored as given, with no check and no change of case.
      this.updateIDP = updateIDP;
   }

   /**
    * Returns true if this indicates that the server has to update the DP 
    * list for the client.
    */
   public boolean needsDPUpdate()
   {
      return updateDP.equals(UPDATE_YES);
   }

   /**
    * Returns the yes/no String equivalent of whether the server has to update
    * the DP list for the client.
    */
   public String getUpdateDPAsString()
   {
      return updateDP;
   }

   /**
    * Sets whether the server has to update the DP list for the client.
    */
   public void setUpdateDP(boolean updateDP)
   {
      this.updateDP = (updateDP ? UPDATE_YES : UPDATE_NO);
   }

   /**
    * Sets whether the server has to update the DP list for the client.
    */
   public void setUpdateDPAsString(String updateDP)
   {
      this.updateDP = updateDP;
   }

   /**
    * Returns the format strategy used by this attribute.
    */
   public FormatStrategy getFormatter()
   {
      return formatter;
   }

    /**
     * Sets the format strategy used by this attribute.
     */
    public void setFormatter(FormatStrategy formatter)
    {
        this.formatter = formatter;
    }

    /**
     * @see PersistentAttribute
     */
    public String getEntityType()
    {
        return ENT_DEVICE;
    }

    /**
     * @see PersistentAttribute
     */
    public String getEntityName()
    {
        return DEV_TYPE;
    }

    /**
     * @see PersistentAttribute
     */
    public String getApplName()
    {
        return APP_NAME;
    }

    /**
     * @see PersistentAttribute
     */
    public void remove()
        throws AttributeException
    {
        // Removal is keyed on the device id, so the id must be set before this is called.
        super.removeAttributes(id);
    }

    /**
     * Queries every device entry matching key and value, and returns one new DeviceAttribute per
     * entity. This instance's own fields are left unchanged. An AttributeException is rethrown as
     * ISPManagerException carrying only its message.
     */
    public Collection retrieveAll(String key, String value)
        throws ISPManagerException
    {
        Collection deviceAttrSet = new ArrayList();

        try
        {
            Document myDoc = super.get(key, value);
            DeviceAttributeFormatStrategy dafs =
                new DeviceAttributeFormatStrategy(this);

            // processAll never reads or changes the attribute the strategy was built with. A null
            // document gives an empty collection.
            deviceAttrSet = dafs.processAll(myDoc);
        }
        catch (AttributeException e)
        {
            throw new ISPManagerException(e.getMessage());
        }

        return deviceAttrSet;
    }

   /**
    * Returns the string representation of this attribute. 
    */
   public String toString()
   {
      return "DeviceAttribute" + " id = " + id +
             ", updateIDP = " + updateIDP + ", updateDP = " + updateDP;
   }
}
