/*
 * Operating modes the UPS can report: six values, BATERIA through REDE.
 */
package rennevia.constante;

public enum ModoOperacao {
    BATERIA,
    BYPASS_AUTOMATICO,
    BYPASS,
    ECO_MODE,
    DUPLA_CONVERSAO,
    REDE
}
