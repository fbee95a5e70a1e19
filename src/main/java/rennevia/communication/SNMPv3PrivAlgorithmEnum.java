/*
 * Privacy algorithm choices, each carrying a numeric code and a name that the constructor picks
 * from that code.
 */
package rennevia.communication;

/**
 * Versões de algoritmos de criptografia de privacidade SNMPv3.
 */
public enum SNMPv3PrivAlgorithmEnum {

    /**
     * Codes 0 to 3 each select their own name in the switch below; a code outside that range would
     * get the DES name.
     */
    DES(0), AES(1), AES192(2), AES256(3);

    private final int value;
    private String name;

    private SNMPv3PrivAlgorithmEnum(int valor) {
        value = valor;
        switch (valor) {
            case 0:
                name = "DES";
                break;
            case 1:
                name = "AES";
                break;
            case 2:
                name = "AES192";
                break;
            case 3:
                name = "AES256";
                break;

            default:
                name = "DES";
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
     * Gives the code as text, e.g. AES192 yields "2" and DES yields "0".
     */
    public String getValueStr() {
        return String.valueOf(value);
    }

}
