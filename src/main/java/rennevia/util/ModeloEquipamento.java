/*
 * Holds the equipment model codes as string constants, compared by value.
 */
package rennevia.util;

public class ModeloEquipamento {
    /**
     * A5 is the only code whose value differs from its field name, so compare against the
     * constant, not the name.
     */
    public static final String A5 = "DWA5";
    public static final String DWTT = "DWTT";
    public static final String DWMM = "DWMM";
    public static final String DUO = "DUO";
    public static final String DWMMP = "DWMMP";
    public static final String COMPACTA = "COMPACTA";
    public static final String SENOIDAL = "SENOIDAL";
    public static final String SAFESERVER = "SAFESERVER";
    public static final String VOLT = "VOLT";
    public static final String FLEX = "FLEX";
    public static final String OUTROS = "OUTROS";
}
