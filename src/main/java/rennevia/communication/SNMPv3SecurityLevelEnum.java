/*
 * SNMPv3 security levels, each carrying a numeric code and a name that the constructor picks from
 * that code.
 */
package rennevia.communication;

/**
 * Nivel de segurança SNMPv3.
 */
public enum SNMPv3SecurityLevelEnum {

    /**
     * Codes 0 to 2 each select their own name; any other code would fall back to NO_AUTH_NO_PRIV.
     */
    NO_AUTH_NO_PRIV(0), AUTH_NO_PRIV(1), AUTH_PRIV(2);

    private final int value;
    private String name;

    private SNMPv3SecurityLevelEnum(int valor) {
        value = valor;
        switch (valor) {
            case 0:
                name = "NO_AUTH_NO_PRIV";
                break;
            case 1:
                name = "AUTH_NO_PRIV";
                break;
            case 2:
                name = "AUTH_PRIV";
                break;

            default:
                name = "NO_AUTH_NO_PRIV";
                break;
        }
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    /**
     * Gives the code as text, e.g. AUTH_PRIV yields "2".
     */
    public String getValueStr() {
        return String.valueOf(value);
    }

}
