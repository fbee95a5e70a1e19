/*
 * JPA entity for an alarm definition stored in table Alarme, with description, an email flag, help
 * text, metadata and a hex code. It extends ClasseBase, so callers can wrap changes in
 * iniciarHistorico and finalizarHistorico to log them.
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

@Entity()
@Table(name = "Alarme")
public class Alarme extends ClasseBase implements Serializable {

    @Id()
    @SequenceGenerator(name = "seqIdAlarme")
    @GeneratedValue(generator = "seqIdAlarme")
    @Column(name = "idAlarme")
    private int IdAlarme;
    @Column(name = "Descricao", length = 500, nullable = false)
    private String Descricao;
    /**
     * Required single-char flag; a new instance holds the char zero value until set.
     */
    @Column(name = "EnviarEmail", nullable = false)
    private char EnviarEmail;
    @Column(name = "Ajuda", length = 1500)
    private String Ajuda;
    @Column(name = "Metadado", length = 300)
    private String Metadado;
    @Column(name = "CodHexa", length = 50)
    private String CodHexa;

    public int getIdAlarme() {
        return IdAlarme;
    }

    public void setIdAlarme(int IdAlarme) {
        this.IdAlarme = IdAlarme;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String Descricao) {
        this.Descricao = Descricao;
    }

    public char getEnviarEmail() {
        return EnviarEmail;
    }

    public void setEnviarEmail(char EnviarEmail) {
        this.EnviarEmail = EnviarEmail;
    }

    public String getAjuda() {
        return Ajuda;
    }

    public void setAjuda(String Ajuda) {
        this.Ajuda = Ajuda;
    }

    public String getMetadado() {
        return Metadado;
    }

    public void setMetadado(String Metadado) {
        this.Metadado = Metadado;
    }

    public String getCodHexa() {
        return CodHexa;
    }

    public void setCodHexa(String CodHexa) {
        this.CodHexa = CodHexa;
    }

    @Override
    protected void comporHistorico() {
        // The snapshot holds only id and email flag: changing EnviarEmail from N to S on id 7
        // gives 7;N versus 7;S and is logged, while edits to Descricao, Ajuda, Metadado or CodHexa
        // alone give equal snapshots and are not.
        historico = getIdAlarme() + ";" + getEnviarEmail();
    }
}
