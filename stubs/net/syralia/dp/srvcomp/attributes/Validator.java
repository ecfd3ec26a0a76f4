/* Stand-in of the DP server's request validator: every checker must pass. */
package net.syralia.dp.srvcomp.attributes;

import java.util.ArrayList;
import java.util.List;

import net.syralia.dp.api.srvint.Checker;

import org.w3c.dom.Document;

public class Validator
{
    private final List<Checker> checkers = new ArrayList<>();
    private final List<String> bad = new ArrayList<>();

    public void add(Checker checker)
    {
        checkers.add(checker);
    }

    public synchronized boolean isValid(Document doc)
    {
        bad.clear();
        for (Checker checker : checkers)
            if (!checker.isValid(doc) && !bad.contains(checker.getInfo()))
                bad.add(checker.getInfo());
        return bad.isEmpty();
    }

    public synchronized String getBadCheckerInfo()
    {
        return String.join(", ", bad);
    }
}
