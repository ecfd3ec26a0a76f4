/*
 * Stand-in of the DP server's persistent custom attribute. The values go
 * to and come from the server's AttributeManager, kept in memory: a subclass's
 * formatter writes the request (toXML) and reads the result document (process).
 */
package net.syralia.dp.srvcomp.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.syralia.dp.api.srvint.AttributeException;
import net.syralia.dp.api.srvint.AttributeManager;
import net.syralia.dp.apicomp.ISMEntity;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.util.log.Log;
import net.syralia.util.xml.Parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class PersistentAttribute
{
    public abstract String getID();

    public abstract FormatStrategy getFormatter();

    public abstract String getEntityType();

    public abstract String getEntityName();

    public abstract String getApplName();

    public void save() throws AttributeException
    {
        store(getID(), null);
    }

    public void replaceMulti(String id, String index) throws AttributeException
    {
        store(id, index);
    }

    public void retrieve() throws AttributeException
    {
        process(manager().getResult(entity(), getID()));
    }

    public void retrieve(String key, String value) throws AttributeException
    {
        Document result;
        synchronized (manager())
        {
            Map<String, AttributeManager.Record> selected = new LinkedHashMap<>();
            for (Map.Entry<String, AttributeManager.Record> entry : records().entrySet())
            {
                AttributeManager.Record record = new AttributeManager.Record();
                for (Map<String, String> group : entry.getValue().groups)
                    if (value != null && value.equalsIgnoreCase(group.get(key)))
                        record.groups.add(group);
                if (!record.groups.isEmpty())
                    selected.put(entry.getKey(), record);
            }
            result = AttributeManager.toResult(selected);
        }
        process(result);
    }

    private void process(Document result)
    {
        getFormatter().process(getFormatter().format(result, getEntityType()));
    }

    public void update()
    {
        try
        {
            retrieve();
        }
        catch (AttributeException e)
        {
            Log.log(this, e.getMessage(), 4, 0);
        }
    }

    public Document get(String key, String value) throws AttributeException
    {
        synchronized (manager())
        {
            Map<String, AttributeManager.Record> selected = new LinkedHashMap<>();
            for (Map.Entry<String, AttributeManager.Record> entry : records().entrySet())
                if (value != null && value.equals(entry.getValue().singles.get(key)))
                    selected.put(entry.getKey(), entry.getValue());
            return AttributeManager.toResult(selected);
        }
    }

    public void removeAttributes(String id) throws AttributeException
    {
        synchronized (manager())
        {
            records().remove(id);
        }
    }

    private void store(String id, String index) throws AttributeException
    {
        Document request;
        try
        {
            request = new Parser().parse(getFormatter().toXML());
        }
        catch (Parser.ParserException e)
        {
            throw new AttributeException(e.getMessage());
        }
        synchronized (manager())
        {
            AttributeManager.Record record = records().computeIfAbsent(id, k -> new AttributeManager.Record());
            if (index != null)
                record.groups.removeIf(group -> group.containsKey(index));
            for (Node n = request.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
            {
                if (!(n instanceof Element))
                    continue;
                String tag = ((Element) n).getTagName();
                if ("group".equals(tag))
                {
                    Map<String, String> group = new LinkedHashMap<>();
                    for (Node v = n.getFirstChild(); v != null; v = v.getNextSibling())
                        if (v instanceof Element)
                            group.put(((Element) v).getTagName(), v.getTextContent());
                    record.groups.add(group);
                }
                else if (!"entity".equals(tag) && !"id".equals(tag))
                    record.singles.put(tag, n.getTextContent());
            }
        }
    }

    private Map<String, AttributeManager.Record> records() throws AttributeException
    {
        return manager().getRecords(entity());
    }

    private ISMEntity entity()
    {
        return new ISMEntity(getEntityType(), getEntityName(), getApplName());
    }

    private AttributeManager manager()
    {
        return ServerInfo.getInstance().getAttributeManager();
    }
}
