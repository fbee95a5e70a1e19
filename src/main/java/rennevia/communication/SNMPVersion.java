package rennevia.communication;

/**
 * Versões do protocolo SNMP.
 */
public enum SNMPVersion {
    SNMP_v1,
    SNMP_v2,
    SNMP_v3;
}
