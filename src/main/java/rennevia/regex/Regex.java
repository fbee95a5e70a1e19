package rennevia.regex;

public class Regex
{
    /**
     * Potencia Nominal.
     */
    public final static String regexPotenciaNominal = "\\s*(\\d+\\.?\\d*)\\s*(\\w*)\\s*(\\d*\\.?\\d*)\\s*(\\w*)";

    /**
     * Regex IPV4
     */
    public static final String regexIPV4 = "^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";
    public static final String regexPartesIPV4 = "(\\d{1,3}).(\\d{1,3}).(\\d{1,3}).(\\d{1,3})";
    
    /**
     * Números de Série EATON 
     */
    public static final String regexNumSerieEATON = "ID:\\s+([(\\w\\d)]+)\\s*\\,\\s*\\w+:\\s*\\w*";
    /**
     * Versão EATON.
     */
    public static final String regexVersionUpsEATON = "\\w+:\\s*([\\d\\.]+)";
    /**
     * Versão APC
     */
    public static final String regexVersaoPlacaAPC = "MB\\:v\\d+\\.\\d+\\.\\d+\\s*PF:v(\\d+\\.\\d+\\.\\d+)\\s+";
    
    /**
     * Expressões Regulares para capturar o cabeçalho do arquivo log do Scope.
     */
    public static final String regexLogScope = "Data\\;([\\w;]+)\\n([(\\d{1,2}\\/\\d{1,2}\\/\\d{1,4}\\s*\\d{1,2}\\:\\d{1,2}\\:\\d{1,2})\\;(\\d*\\;\\.*\\-*)\\n]*)";
    /**
     * Expressão Regular para capturar uma linha de dados do arquivo log do Scope.
     */
    public static final String regexLogScopeDataDados = "(\\d{1,2}\\/\\d{1,2}\\/\\d{1,4}\\s*\\d{1,2}\\:\\d{1,2}\\:\\d{1,2})\\;([\\d*\\;\\.-]*)\\n*";
}
