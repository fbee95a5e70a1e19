/*
 * Holds the literal command text written to the UPS, in two kinds: line commands that end in a
 * carriage return, and bare single characters with no terminator.
 */
package rennevia.constante;

public class CComandosNoBreak {
    /**
     * (char)13 appends a carriage return, which ends each line command. For example, STATUS is the
     * six letters "status" plus CR, seven characters in all.
     */
    public static final String EVENTOS = "eventos" + (char)13;
    public static final String FALTAS = "faltas" + (char)13;
    public static final String IDENTIDADE = "identidade" + (char)13;
    public static final String STATUS = "status" + (char)13;
    public static final String LIGAR = "ligar" + (char)13;
    public static final String DESLIGAR = "desligar" + (char)13;    
    public static final String DESLIGARMENOSR = "desligar -r" + (char)13;
    public static final String MENUCONFIGURAR = "configurar" + (char)13;
    public static final String STATUSA = "statusa" + (char) 13;
    public static final String STATUSB = "statusb" + (char) 13;
    public static final String STATUSC = "statusc" + (char) 13;
    /**
     * These carry no carriage return, so each value is exactly one character. Two are letters and
     * four are symbols.
     */
    public static final String FECHARARQUIVOS = "d";
    public static final String CONFIGURADESLIGAR = "h";
    public static final String AUMENTA = "*";  
    public static final String DIMINUI = "/";
    public static final String MENOSUMSEGUNDO = "-";
    public static final String MAISUMSEGUNDO = "+";
    /**
     * A second set of CR-terminated commands with no counterpart in CComandosAplicacao. DSLR is
     * the only one built from a symbol.
     */
    public static final String EVE = "eve" + (char)13;
    public static final String IDT = "idt" + (char)13; 
    public static final String STS = "sts" + (char)13;
    public static final String LIG = "lig" + (char)13;
    public static final String DSL = "dsl" + (char)13;
    public static final String DSLR = "d@" + (char)13;
}
