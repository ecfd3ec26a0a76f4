package net.syralia.ispmgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import net.syralia.dp.api.srvint.AttributeException;
import net.syralia.dp.srvcomp.attributes.FormatStrategy;
import net.syralia.dp.srvcomp.attributes.PersistentAttribute;

/**
 * An attribute that can be used to associate multiple dialing profiles
 * with an entity, such as an IDP or a Device ID.
 */
public class DialingProfileAttribute extends PersistentAttribute
    implements ISPManagerConstants
{
    // The format strategy used by this attribute.

    private FormatStrategy formatter;

   // The identifier of the entity (device id or IDP) that the Dialing
   // Profiles belong to.

    private String identifier;

    // The type of entity: "idp" for an IDP, otherwise a device.

   private String type;

    // A collection of dialing profiles.

    private Collection dps;

    /**
    * Constructor for this attribute.
      */
    public DialingProfileAttribute(String id, String type)
    {
        // Starts with its own ArrayList so profiles can be added right away.
        this(id, type, new ArrayList());
   }

    /**
     * Constructor for this attribute.
    */
    public DialingProfileAttribute(String id, String type, Collection dps)
    {
        this.identifier = id;
      this.type = type;
        // The collection is kept by reference and must support add and remove. A null collection
        // makes the add, remove, count and lookup methods throw NullPointerException.
        this.dps = dps;
      this.formatter = new DialingProfileFormatStrategy(this);
   }

    /**
     * Returns the format strategy for this attribute.
     *
     * @return The format strategy for this attribute.
     */
    public FormatStrategy getFormatter()
    {
        return formatter;
    }

   /**
     * @return  The identifier for the entity that this attribute is for.
    */
    public String getID()
   {
        return identifier;
   }

   /**
     * @return The entity type that this attribute is for.
    */
    public String getType()
   {
        return type;
   }

    /**
     * @return The number of dialing profiles associated with this attribute.
    */
    public int getNumberOfDialingProfiles()
   {
        // Counts every profile held, including any with duplicate names.
        return dps.size();
   }

    /**
     * Assigns the format strategy for this attribute.
     */
    public void setFormatter(FormatStrategy formatter)
    {
        this.formatter = formatter;
    }

    /**
     * Assigns the collection of dialing profiles associated with this 
     * attribute.
     */
    public void setDialingProfiles(Collection dps)
    {
        this.dps = dps;
    }

   /**
    * Adds a dialing profile to this attribute.
    *
    * @param dp The dialing profile to add.
    */
    public void addDialingProfile(DialingProfile dp)
   {
        dps.add(dp);
   }

    /**
    * Returns the dialing profiles associated with this attribute.
      *
      * @return The dialing profiles associated with this attribute.
      */
    public Iterator getDialingProfiles()
      {
         return dps.iterator();
      }

      /**
     * Replaces any existing Dialing Profiles with the ones associated with
       * this entity.
    *
    * @param attributeName The attribute name to replace.
    */
    public void replace(String attributeName)
     throws AttributeException
   {
        // Replaces every stored value of the named attribute under this entity's id.
        super.replaceMulti(getID(), attributeName);
   }

    /**
    * Retrieves the dialing profiles associated with this entity.
    *
    * @return The dialing profiles associated with this entity.
    */
    public Collection retrieveDialingProfiles()
     throws ISPManagerException
   {
           try
           {
              // dps is returned as this attribute's own collection, not a copy. An
              // AttributeException is rethrown with only its message kept.
              super.retrieve();
           }
           catch (AttributeException e)
           {
                throw new ISPManagerException(e.getMessage());
           }
        
        return dps;
   }

   /**
     * Retrieves the dialing profiles associated with this entity.
    *
      * @return The dialing profiles associated with this entity.
    */
    public Collection retrieveDialingProfiles(String key, String value)
     throws ISPManagerException
    {
           try
           {
              super.retrieve(key, value);
           }
           catch (AttributeException e)
           {
                throw new ISPManagerException(e.getMessage());
           }
        
        return dps;
    }

    /**
    * Returns the dialing profile with the specified dialing profile name, or
     * null if not found.
    *
    * @param dialingProfileName The name of the dialing profile.
    */
    public DialingProfile getDialingProfile(String dialingProfileName)
    {
        for (Iterator i = dps.iterator(); i.hasNext(); )
        {
            DialingProfile dp = (DialingProfile) i.next();

            // The name match ignores case and the first match wins. A null name throws
            // NullPointerException.
            if (dialingProfileName.equalsIgnoreCase(dp.getName()))
            {
                return dp;
            }
        }

        return null;
    }

    /**
     * Removes the dialing profile with the specified dialing profile name
    * from this attribute's collection of dialing profiles.
    *
    * @param dialingProfileName The name of the dialing profile.
    */
    public void removeDialingProfile(String dialingProfileName)
    {
        DialingProfile dp = getDialingProfile(dialingProfileName);
        // Only the first profile with that name is removed. DialingProfile does not override
        // equals, so remove drops that exact instance.
        if (dp != null)
          dps.remove(dp);
    }

    /**
     * @see PersistentAttribute
     */
    public String getEntityType()
    {
        // Only a type equal to IDP maps to the ISP entity; any other type, including null, is
        // treated as a device.
        return IDP.equals(type) ? ENT_ISP :
         ENT_DEVICE;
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
}
