/*
 * Holds the equipment phase labels, three-phase and single-phase, as strings.
 */
package rennevia.util;

public class TipoFaseEquipamento {
    public static final String TRIFASICO = "TRIFASICO";
    public static final String MONOFASICO = "MONOFASICO";
}
