/*
 * Kind of change applied to a record: inclusion, alteration or exclusion.
 */
package rennevia.constante;

public enum TipoAcao {
    Inclusao,
    Alteracao,
    Exclusao
}
