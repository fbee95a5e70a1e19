/*
 * JPA entity for the HistoricoFaltas table. For each Equipamento it holds a DataFalta timestamp, a
 * Duracao text and a DataColeta timestamp. It has the same fields as the plain Falta class, but
 * replaces the int equipment id with a many-to-one Equipamento reference.
 */
package rennevia.dominio;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name="HistoricoFaltas")
public class HistoricoFaltas implements Serializable
{
    @Id
    @SequenceGenerator(name="seqIdHistoricoFaltas")
    @GeneratedValue (generator = "seqIdHistoricoFaltas")
    @Column (name="idHistoricoFaltas")
    private int IdHistoricoFaltas;

    @ManyToOne(targetEntity = Equipamento.class)
    private Equipamento Equipamento;

    @Column (name="dataFalta")
    @Temporal(TemporalType.TIMESTAMP)
    private Date DataFalta;

    /**
     * The duration is stored as text capped at 8 characters, not as a number. Sorting or summing
     * durations in the database therefore works on strings.
     */
    @Column (name="duracao", length=8)
    private String Duracao;

    /**
     * Both timestamps keep the time of day. A null Date leaves the column null, since neither
     * column is declared not null.
     */
    @Column (name= "dataColeta")
    @Temporal(TemporalType.TIMESTAMP)
    private Date DataColeta;

    public int getIdHistoricoFaltas() {
        return IdHistoricoFaltas;
    }

    public void setIdHistoricoFaltas(int IdHistoricoFaltas) {
        this.IdHistoricoFaltas = IdHistoricoFaltas;
    }

    public Equipamento getEquipamento() {
        return Equipamento;
    }

    public void setEquipamento(Equipamento Equipamento) {
        this.Equipamento = Equipamento;
    }

    public Date getDataFalta() {
        return DataFalta;
    }

    public void setDataFalta(Date DataFalta) {
        this.DataFalta = DataFalta;
    }

    public String getDuracao() {
        return Duracao;
    }

    public void setDuracao(String Duracao) {
        this.Duracao = Duracao;
    }

    public Date getDataColeta() {
        return DataColeta;
    }

    public void setDataColeta(Date DataColeta) {
        this.DataColeta = DataColeta;
    }
    
    
}
