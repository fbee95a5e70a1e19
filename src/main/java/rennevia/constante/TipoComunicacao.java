/*
 * Selects the monitoring link to the equipment, either SNMP or RS232 serial.
 */
package rennevia.constante;

public enum TipoComunicacao {
    SNMP,
    RS232
}
