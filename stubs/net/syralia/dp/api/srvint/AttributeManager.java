/*
 * Stand-in of the DP server's custom-attribute repository, kept in memory.
 * Per defined entity and id it keeps the single-valued attributes and a list
 * of groups (records of the multi-valued attributes).
 */
package net.syralia.dp.api.srvint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.syralia.dp.apicomp.ISMEntity;
import net.syralia.dp.srvcomp.attributes.AttributeHelper;
import net.syralia.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AttributeManager
{
    /** The values stored for one id of an entity. */
    public static class Record
    {
        public final Map<String, String> singles = new LinkedHashMap<>();
        public final List<Map<String, String>> groups = new ArrayList<>();
    }

    private final Map<ISMEntity, Map<String, Record>> repository = new HashMap<>();

    public synchronized void defineAttributes(ISMEntity entity, String[] single,
        String[][] multi, String[] indexes) throws AttributeException
    {
        for (String index : indexes)
        {
            boolean found = false;
            for (String[] group : multi)
                found |= Arrays.asList(group).contains(index);
            if (!found)
                throw new AttributeException("Index '" + index + "' names no multi-valued attribute of " + entity);
        }
        repository.putIfAbsent(entity, new LinkedHashMap<>());
    }

    public synchronized String getAttributesAsXMLString(ISMEntity entity, String attribute, String id)
        throws AttributeException
    {
        return AttributeHelper.dump(getResult(entity, id));
    }

    /** The result document of one id of a defined entity. */
    public synchronized Document getResult(ISMEntity entity, String id) throws AttributeException
    {
        Map<String, Record> records = getRecords(entity);
        Map<String, Record> selected = new LinkedHashMap<>();
        if (records.containsKey(id))
            selected.put(id, records.get(id));
        return toResult(selected);
    }

    /** The records of a defined entity by id, in the order the ids were first stored. */
    public synchronized Map<String, Record> getRecords(ISMEntity entity) throws AttributeException
    {
        Map<String, Record> records = repository.get(entity);
        if (records == null)
            throw new AttributeException("No attributes are defined for entity " + entity);
        return records;
    }

    /** The result document: one entity element per id, holding its values and groups. */
    public static Document toResult(Map<String, Record> records)
    {
        Document doc = XMLUtil.newDocument();
        Element root = add(doc, doc, "result", null);
        for (Map.Entry<String, Record> entry : records.entrySet())
        {
            Element entity = add(doc, root, "entity", null);
            add(doc, entity, "id", entry.getKey());
            for (Map.Entry<String, String> single : entry.getValue().singles.entrySet())
                add(doc, entity, single.getKey(), single.getValue());
            for (Map<String, String> group : entry.getValue().groups)
            {
                Element element = add(doc, entity, "group", null);
                for (Map.Entry<String, String> value : group.entrySet())
                    add(doc, element, value.getKey(), value.getValue());
            }
        }
        return doc;
    }

    private static Element add(Document doc, org.w3c.dom.Node parent, String tag, String text)
    {
        Element element = doc.createElement(tag);
        if (text != null)
            element.setTextContent(text);
        parent.appendChild(element);
        return element;
    }
}
