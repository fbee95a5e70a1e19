/*
 * JPA entity mapping a hex alarm code to a description and an email flag, stored in table
 * CodAlarme and tracked by ClasseBase history.
 */
package rennevia.dominio;

import rennevia.db.ClasseBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "CodAlarme")
public class CodAlarme extends ClasseBase implements Serializable {

    @Id
    @SequenceGenerator(name = "seqIdCodAlarme")
    @GeneratedValue(generator = "seqIdCodAlarme")
    @Column(name = "IdCodAlarme")
    private int IdCodAlarme;
    /**
     * Codes are required and capped at four characters.
     */
    @Column(name = "CodHexa", length = 4, nullable = false)
    private String CodHexa;
    @Column(name = "Descricao", length = 150, nullable = false)
    private String Descricao;
    /**
     * Field Enviar maps to column EnviarEmail.
     */
    @Column(name = "EnviarEmail", length = 1, nullable = false)
    private char Enviar;

    /**
     * JPA needs a no-argument constructor to build rows; this one leaves Enviar at the char zero
     * value.
     */
    public CodAlarme() {
    }

    /**
     * Starts with email sending off ('N'); the id comes from the sequence on persist.
     */
    public CodAlarme(String codHexa, String descricao) {
        this.CodHexa = codHexa;
        this.Descricao = descricao;
        this.Enviar = 'N';
    }

    public int getIdCodAlarme() {
        return IdCodAlarme;
    }

    public void setIdCodAlarme(int IdCodAlarme) {
        this.IdCodAlarme = IdCodAlarme;
    }

    public String getCodHexa() {
        return CodHexa;
    }

    public void setCodHexa(String CodHexa) {
        this.CodHexa = CodHexa;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String Descricao) {
        this.Descricao = Descricao;
    }

    public char getEnviar() {
        return Enviar;
    }

    public void setEnviar(char Enviar) {
        this.Enviar = Enviar;
    }

    @Override
    protected void comporHistorico() {
        // The snapshot is id;flag, so only changes to Enviar are logged; a changed description
        // alone gives identical snapshots.
        historico = getIdCodAlarme() + ";" + getEnviar();
    }
}
