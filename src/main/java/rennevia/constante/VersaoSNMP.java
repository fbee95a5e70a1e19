/*
 * Selectable SNMP protocol versions, of which there are exactly two: Versao1 and Versao2.
 */
package rennevia.constante;

public enum VersaoSNMP {
    Versao1,
    Versao2;
}
