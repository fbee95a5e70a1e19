/*
 * Stages of a request, declared in order from liberado to finalizada.
 */
package rennevia.constante;

public enum CEtapaRequisicao {
    liberado,
    naFila,
    emAndamento,
    finalizada;
}
