/*
 * A JPA entity that records one application log entry: a generated id, a required description text
 * and a timestamp. It consists only of fields and getters and setters. Unlike the HistoricoStatus
 * entities it does not extend ClasseBase and builds no comparison key. The date is never filled
 * automatically.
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

/**
 * Mapped to the LogAplicacao table, one row per log message.
 */
@Entity
@Table(name="LogAplicacao")
public class LogAplicacao implements Serializable{
	/**
	 * The key comes from its own sequence generator, seqIdLogAplicacao.
	 */
	@Id
	@SequenceGenerator(name = "seqIdLogAplicacao")
	@GeneratedValue(generator = "seqIdLogAplicacao")
	@Column(name = "idLogAplicacao")
	private int IdLogAplicacao;
        /**
         * Non-null column, so a description must be set before the entry is persisted.
         */
        @Column(name="descricao", nullable = false)
	private String Descricao;
         /**
          * Has no default and a nullable column, so the entry is stored without a time unless
          * setDataLog is called. TIMESTAMP keeps both date and time.
          */
         @Column(name="dataLog")
    @Temporal(TemporalType.TIMESTAMP)
    private Date DataLog;

    /**
     * @return the IdLogAplicacao
     */
    public int getIdLogAplicacao() {
        return IdLogAplicacao;
    }

    /**
     * @param IdLogAplicacao the IdLogAplicacao to set
     */
    public void setIdLogAplicacao(int IdLogAplicacao) {
        this.IdLogAplicacao = IdLogAplicacao;
    }

    /**
     * @return the Descricao
     */
    public String getDescricao() {
        return Descricao;
    }

    /**
     * @param Descricao the Descricao to set
     */
    public void setDescricao(String Descricao) {
        this.Descricao = Descricao;
    }

    /**
     * @return the DataLog
     */
    public Date getDataLog() {
        return DataLog;
    }

    /**
     * @param DataLog the DataLog to set
     */
    public void setDataLog(Date DataLog) {
        this.DataLog = DataLog;
    }
}
