/*
 * JPA entity that stores one event per Equipamento in the HistoricoEventos table: a description, a
 * type text, the event time and the time it was collected. It carries the same data as the plain
 * Evento class, but refers to the equipment as an entity rather than by int id. Copying an Evento
 * into it therefore needs an Equipamento object for that id.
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
@Table (name = "HistoricoEventos")
public class HistoricoEventos implements Serializable
{
    @Id
    @SequenceGenerator (name= "seqIdHistoricoEventos")
    @GeneratedValue (generator= "seqIdHistoricoEventos")
    @Column(name="idHistoricoEventos")
    private int IdHistoricoEventos;

    @ManyToOne(targetEntity = Equipamento.class)
    private Equipamento Equipamento;

    // Only descricao is declared not null. With no length set, it gets JPA's default of 255
    // characters.
    @Column (name="descricao", nullable=false)
    private String Descricao;

    // Two separate timestamps, one for when the event happened and one for when it was collected,
    // both keeping the time of day. Nothing here enforces their order.
    @Column (name= "dataEvento")
    @Temporal(TemporalType.TIMESTAMP)
    private Date DataEvento;

    @Column (name= "dataColeta")
    @Temporal(TemporalType.TIMESTAMP)
    private Date DataColeta;

    @Column (name = "tipo")
    private String Tipo;
    public int getIdHistoricoEventos() {
        return IdHistoricoEventos;
    }

    public void setIdHistoricoEventos(int IdHistoricoEventos) {
        this.IdHistoricoEventos = IdHistoricoEventos;
    }

    public Equipamento getEquipamento() {
        return Equipamento;
    }

    public void setEquipamento(Equipamento Equipamento) {
        this.Equipamento = Equipamento;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String Descricao) {
        this.Descricao = Descricao;
    }

    public Date getDataEvento() {
        return DataEvento;
    }

    public void setDataEvento(Date DataEvento) {
        this.DataEvento = DataEvento;
    }

    public Date getDataColeta() {
        return DataColeta;
    }

    public void setDataColeta(Date DataColeta) {
        this.DataColeta = DataColeta;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String Tipo) {
        this.Tipo = Tipo;
    } 
    
}
