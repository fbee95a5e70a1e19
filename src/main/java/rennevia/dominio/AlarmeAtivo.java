/*
 * JPA entity for one occurrence of an alarm on a piece of equipment, stored in table AlarmeAtivo
 * with a timestamp, a notification flag and metadata. It links many-to-one to Equipamento, Alarme
 * and HistoricoAlarme, so many active rows can point at the same definition or equipment. It keeps
 * no change history.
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
@Table(name = "AlarmeAtivo")
public class AlarmeAtivo implements Serializable {

    @Id()
    @SequenceGenerator(name = "seqIdAlarmeAtivo")
    @GeneratedValue(generator = "seqIdAlarmeAtivo")
    @Column(name = "idAlarmeAtivo")
    private int IdAlarmeAtivo;
    @Column(name = "Data")
    @Temporal(TemporalType.TIMESTAMP)
    private Date Data;
    /**
     * No join column is named, so the provider's default foreign-key column name is used; the same
     * holds for the other two links.
     */
    @ManyToOne(targetEntity = Equipamento.class)    
    private Equipamento Equipamento;    
    /**
     * New instances start as 'N' until setNotificado changes it; the column holds one character.
     */
    @Column(name = "notificado", length = 1)
    private char notificado = 'N';
    @ManyToOne(targetEntity = HistoricoAlarme.class)
    private HistoricoAlarme HistoricoAlarme;
    @ManyToOne(targetEntity = Alarme.class)
    private Alarme Alarme;
    /**
     * No length is given, so the provider's default string column size applies.
     */
    @Column(name = "Metadado")
    private String Metadado;

    public int getIdAlarmeAtivo() {
        return IdAlarmeAtivo;
    }

    public void setIdAlarmeAtivo(int IdAlarmeAtivo) {
        this.IdAlarmeAtivo = IdAlarmeAtivo;
    }

    public Date getData() {
        return Data;
    }

    public void setData(Date Data) {
        this.Data = Data;
    }

    public Equipamento getEquipamento() {
        return Equipamento;
    }

    public void setEquipamento(Equipamento Equipamento) {
        this.Equipamento = Equipamento;
    }

    public char getNotificado() {
        return notificado;
    }

    public void setNotificado(char notificado) {
        this.notificado = notificado;
    }

    public HistoricoAlarme getHistoricoAlarme() {
        return HistoricoAlarme;
    }

    public void setHistoricoAlarme(HistoricoAlarme HistoricoAlarme) {
        this.HistoricoAlarme = HistoricoAlarme;
    }

    public Alarme getAlarme() {
        return Alarme;
    }

    public void setAlarme(Alarme alarme) {
        this.Alarme = alarme;
    }

    public String getMetadado() {
        return Metadado;
    }

    public void setMetadado(String Metadado) {
        this.Metadado = Metadado;
    }
}
