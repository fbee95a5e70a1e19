package rennevia.communication;

/**
 * Nivel de segurança SNMPv3.
 */
public class SNMPv3SecurityLevel {

    /**
     * Each constant's value is the same text as its field name.
     */
    public static final String NO_AUTH_NO_PRIV = "NO_AUTH_NO_PRIV";
    public static final String AUTH_NO_PRIV = "AUTH_NO_PRIV";
    public static final String AUTH_PRIV = "AUTH_PRIV";

}
