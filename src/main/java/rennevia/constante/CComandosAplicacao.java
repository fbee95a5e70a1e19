/*
 * Holds application-level command names, and every value is spelled exactly like its constant
 * name.
 */
package rennevia.constante;

/**
 * Every name here except SAIRMENU has a constant of the same name in CComandosNoBreak that holds
 * the text sent to the equipment. Keep the two classes in step when adding or renaming a command.
 */
public class CComandosAplicacao {
    public static final String EVENTOS = "EVENTOS";
    public static final String FALTAS = "FALTAS";
    public static final String IDENTIDADE = "IDENTIDADE";
    public static final String STATUS = "STATUS";
    public static final String LIGAR = "LIGAR";
    public static final String DESLIGAR = "DESLIGAR";    
    public static final String DESLIGARMENOSR = "DESLIGARMENOSR";
    public static final String MENUCONFIGURAR = "MENUCONFIGURAR";
    public static final String FECHARARQUIVOS = "FECHARARQUIVOS";
    public static final String CONFIGURADESLIGAR = "CONFIGURADESLIGAR";
    public static final String AUMENTA = "AUMENTA";
    public static final String DIMINUI = "DIMINUI";
    public static final String SAIRMENU = "SAIRMENU";
    public static final String MENOSUMSEGUNDO = "MENOSUMSEGUNDO";
    public static final String MAISUMSEGUNDO = "MAISUMSEGUNDO";
    public static final String STATUSA = "STATUSA";
    public static final String STATUSB = "STATUSB";
    public static final String STATUSC = "STATUSC";
}
