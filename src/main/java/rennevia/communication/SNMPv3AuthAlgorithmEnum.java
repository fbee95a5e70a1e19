/*
 * Auth algorithm choices, each carrying a numeric code and a name that the constructor picks from
 * that code.
 */
package rennevia.communication;

/**
 * Versões de algoritmos de criptografia de autenticação SNMPv3.
 */
public enum SNMPv3AuthAlgorithmEnum {

    /**
     * The codes 0 and 1 steer the constructor switch; any other code would fall back to the MD5
     * name.
     */
    MD5(0), SHA(1);

    private final int value;
    private String name;

    private SNMPv3AuthAlgorithmEnum(int valor) {
        value = valor;
        switch (valor) {
            case 0:
                name = "MD5";
                break;
            case 1:
                name = "SHA";
                break;
            default:
                name = "MD5";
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
     * Gives the code as text, e.g. SHA yields "1".
     */
    public String getValueStr() {
        return String.valueOf(value);
    }

}
