package rennevia.communication;

/**
 * Versões de algoritmos de criptografia de privacidade SNMPv3.
 */
public class SNMPv3PrivAlgorithm {

    public static final String DES = "DES";
    public static final String AES = "AES";
    public static final String AES192 = "AES192";
    public static final String AES256 = "AES256";

}
