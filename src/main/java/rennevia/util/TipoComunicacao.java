/*
 * Names the two communication types, RS232 serial and SNMP.
 */
package rennevia.util;

public enum TipoComunicacao {
    RS232,
    SNMP    
}
