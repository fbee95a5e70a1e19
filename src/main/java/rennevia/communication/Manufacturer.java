/*
 * Maker constants that DescriptionManufacturer returns for reported description text.
 */
package rennevia.communication;

/**
 * Fabricantes
 */
public enum Manufacturer {
    //Rennevia
    Rennevia,
    //Eaton
    EATON,
    APC,
    NEWAVE,
    Newave,
    HDS,
    ATAUPS,
    PhDOnLine,
    Legrand,
    Vertiv;
}
