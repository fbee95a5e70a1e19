/*
 * JPA entity that links one Equipamento and one Alarme with the times the alarm was detected and
 * removed, stored in the HistoricoAlarme table. Because the Removido column is nullable, a row can
 * be saved without it and filled in later through setRemovido.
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
@Table(name="HistoricoAlarme")
public class HistoricoAlarme implements Serializable{

    @Id
    @SequenceGenerator(name="seqIdHistoricoAlarme")
    @GeneratedValue (generator = "seqIdHistoricoAlarme")
    @Column (name ="idHistoricoAlarme")
    private int IdHistoricoAlarme;

    @ManyToOne (targetEntity = Equipamento.class)
    private Equipamento Equipamento;

    @ManyToOne (targetEntity = Alarme.class)
    private Alarme Alarme;

    /**
     * TIMESTAMP keeps both the date and the time of day, unlike DATE, so two detections on the
     * same day stay distinguishable.
     */
    @Column (name="detectado")
    @Temporal(TemporalType.TIMESTAMP)
    private Date Detectado;

    @Column (name = "removido", nullable = true)
    @Temporal(TemporalType.TIMESTAMP)
    private Date Removido;

    public int getIdHistoricoAlarme() {
        return IdHistoricoAlarme;
    }

    public void setIdHistoricoAlarme(int IdHistoricoAlarme) {
        this.IdHistoricoAlarme = IdHistoricoAlarme;
    }

    public Equipamento getEquipamento() {
        return Equipamento;
    }

    public void setEquipamento(Equipamento Equipamento) {
        this.Equipamento = Equipamento;
    }

    /**
     * The fully qualified type name separates the Alarme entity class from the field that has the
     * same name.
     */
    public rennevia.dominio.Alarme getAlarme() {
        return Alarme;
    }

    public void setAlarme(rennevia.dominio.Alarme Alarme) {
        this.Alarme = Alarme;
    }

    public Date getDetectado() {
        return Detectado;
    }

    public void setDetectado(Date Detectado) {
        this.Detectado = Detectado;
    }

    public Date getRemovido() {
        return Removido;
    }

    public void setRemovido(Date Removido) {
        this.Removido = Removido;
    }   
}
