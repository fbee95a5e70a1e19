/*
 * JPA entity that records one change to another entity: the entity's name, the kind of action,
 * text for the previous and new state, and a timestamp. It has no relation annotations, so the
 * changed record is identified only by the Entidade string and the content of the Anterior and
 * Novo texts.
 */
package rennevia.dominio;

import rennevia.constante.TipoAcao;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "HistoricoAlteracoes")
public class HistoricoAlteracoes implements Serializable
{
    @Id
    @SequenceGenerator(name= "seqIdHistoricoAlteracoes")
    @GeneratedValue(generator = "seqIdHistoricoAlteracoes")
    @Column (name="idHistoricoAlteracoes")
    private int IdHistoricoAlteracoes;

    @Column (name="entidade", length = 250, nullable = false)
    private String Entidade;

    @Column (name = "tipoAcao", length = 50, nullable = false)
    private TipoAcao TipoAcao;

    /**
     * No length is given, so JPA's default String length of 255 applies to both Anterior and Novo.
     * Longer texts may be rejected or truncated by the database.
     */
    @Column (name = "anterior")
    private String Anterior;

    @Column (name="novo")
    private String Novo;

    @Column (name ="dataHora")
    @Temporal(TemporalType.TIMESTAMP)
    private Date DataHora;

    public int getIdHistoricoAlteracoes() {
        return IdHistoricoAlteracoes;
    }

    public void setIdHistoricoAlteracoes(int IdHistoricoAlteracoes) {
        this.IdHistoricoAlteracoes = IdHistoricoAlteracoes;
    }    

    public String getEntidade() {
        return Entidade;
    }

    public void setEntidade(String Entidade) {
        this.Entidade = Entidade;
    }

    public rennevia.constante.TipoAcao getTipoAcao() {
        return TipoAcao;
    }

    public void setTipoAcao(rennevia.constante.TipoAcao TipoAcao) {
        this.TipoAcao = TipoAcao;
    }

    public String getAnterior() {
        return Anterior;
    }

    public void setAnterior(String Anterior) {
        this.Anterior = Anterior;
    }

    public String getNovo() {
        return Novo;
    }

    public void setNovo(String Novo) {
        this.Novo = Novo;
    }

    public Date getDataHora() {
        return DataHora;
    }

    public void setDataHora(Date DataHora) {
        this.DataHora = DataHora;
    }
}
