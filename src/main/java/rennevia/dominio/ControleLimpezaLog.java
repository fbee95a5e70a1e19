/*
 * JPA entity recording a description together with when a log cleanup last ran and when the next
 * one is due, stored in table ControleLimpezaLog. It has only mapped fields and accessors, with no
 * logic of its own.
 */
package rennevia.dominio;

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
@Table(name = "ControleLimpezaLog")
public class ControleLimpezaLog implements Serializable {

    @Id()
    @SequenceGenerator(name = "seqIdControleLimpezaLog")
    @GeneratedValue(generator = "seqIdControleLimpezaLog")
    @Column(name = "idControleLimpezaLog")
    private int IdControleLimpezaLog;
    /**
     * Required description of up to 150 characters; it is the only non-null column besides the
     * key.
     */
    @Column(name = "descricaoHistorico", nullable = false, length = 150)
    private String DescricaoHistorico;
    /**
     * Both dates are stored as full timestamps that keep the time of day, and either may be null.
     */
    @Column(name = "dataLimpeza")
    @Temporal(TemporalType.TIMESTAMP)
    private Date DataLimpeza;
    @Column(name = "proximaLimpeza")
    @Temporal(TemporalType.TIMESTAMP)
    private Date ProximaLimpeza;

    public int getIdControleLimpezaLog() {
        return IdControleLimpezaLog;
    }

    public void setIdControleLimpezaLog(int IdControleLimpezaLog) {
        this.IdControleLimpezaLog = IdControleLimpezaLog;
    }

    public String getDescricaoHistorico() {
        return DescricaoHistorico;
    }

    public void setDescricaoHistorico(String DescricaoHistorico) {
        this.DescricaoHistorico = DescricaoHistorico;
    }

    public Date getDataLimpeza() {
        return DataLimpeza;
    }

    public void setDataLimpeza(Date DataLimpeza) {
        this.DataLimpeza = DataLimpeza;
    }

    public Date getProximaLimpeza() {
        return ProximaLimpeza;
    }

    public void setProximaLimpeza(Date ProximaLimpeza) {
        this.ProximaLimpeza = ProximaLimpeza;
    }
}
