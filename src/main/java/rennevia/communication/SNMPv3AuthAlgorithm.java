package rennevia.communication;

/**
 * Versões de algoritmos de criptografia de autenticação SNMPv3.
 */
public class SNMPv3AuthAlgorithm {

    public static final String MD5 = "MD5";
    public static final String SHA = "SHA";

}
