/* Stand-in of the DP server's name of a custom-attribute entity: type, name and application. */
package net.syralia.dp.apicomp;

import java.util.Objects;

public class ISMEntity
{
    private final String type;
    private final String name;
    private final String application;

    public ISMEntity(String type, String name, String application)
    {
        this.type = type;
        this.name = name;
        this.application = application;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof ISMEntity))
            return false;
        ISMEntity e = (ISMEntity) o;
        return Objects.equals(type, e.type) && Objects.equals(name, e.name)
            && Objects.equals(application, e.application);
    }

    public int hashCode()
    {
        return Objects.hash(type, name, application);
    }

    public String toString()
    {
        return type + "/" + name + "/" + application;
    }
}
