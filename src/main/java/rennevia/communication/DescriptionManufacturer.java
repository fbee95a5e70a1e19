/*
 * Maps the description text a device reports to a Manufacturer constant through a table filled
 * once per instance; lookups use exact, case-sensitive keys.
 */
package rennevia.communication;

import java.util.HashMap;

public class DescriptionManufacturer {

    /**
     * Keys are whole description strings, and two different descriptions lead to the same
     * constant, so either spelling resolves alike.
     */
    HashMap<String, Manufacturer> table = new HashMap<String, Manufacturer>();

    public DescriptionManufacturer() {
        table.put("Rennevia", Manufacturer.Rennevia);
        //Eaton
        table.put("EATON", Manufacturer.EATON);
        table.put("APC", Manufacturer.APC);
        //Newave
        table.put("Newave UPS System", Manufacturer.NEWAVE);
        table.put("NEWAVE", Manufacturer.NEWAVE);

        table.put("HDS", Manufacturer.HDS);

        table.put("ATA UPS", Manufacturer.ATAUPS);

        table.put("PhD On Line", Manufacturer.PhDOnLine);

        table.put("Legrand", Manufacturer.Legrand);

        table.put("Vertiv", Manufacturer.Vertiv);
    }

    public Manufacturer GetManufacturer(String description) {

        try {
            // A null or empty description returns null before the lookup, the same result as a
            // description with no key, e.g. a lowercase variant of an entry.
            if (description == null || description.isEmpty()) {
                return null;
            }
            return table.get(description);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
