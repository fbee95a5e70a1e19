/*
 * Maps one row of the LogEmailEnviado table as a JPA entity: a record that a notification of a
 * given type was sent for an alarm at a given moment. Plain getters and setters expose each
 * column, and the provider fills the id from the seqIdLogEmailEnviado sequence on persist.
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
@Table (name = "LogEmailEnviado")
public class LogEmailEnviado implements Serializable {

	@Id
	@SequenceGenerator(name = "seqIdLogEmailEnviado")
	@GeneratedValue(generator = "seqIdLogEmailEnviado" )
	@Column (name = "idLogEmailEnviado")
	int IdLogEmailEnviado;

	@Column (name = "tipoNotificacao", length = 100, nullable = false)
	String TipoNotificacao;

	// Many log rows may point at the same Alarme, with the foreign key held in this table.
	@ManyToOne(targetEntity = Alarme.class)
	private Alarme Alarme;

	// TIMESTAMP keeps both the date and the time of the send.
	@Column(name = "dataEnvio")
	@Temporal(TemporalType.TIMESTAMP)
	private Date DataEnvio;

	public int getIdLogEmailEnviado() {
		return IdLogEmailEnviado;
	}

	public void setIdLogEmailEnviado(int idLogEmailEnviado) {
		IdLogEmailEnviado = idLogEmailEnviado;
	}

	public String getTipoNotificacao() {
		return TipoNotificacao;
	}

	public void setTipoNotificacao(String tipoNotificacao) {
		TipoNotificacao = tipoNotificacao;
	}

	public Alarme getAlarme() {
		return Alarme;
	}

	public void setAlarme(Alarme alarme) {
		Alarme = alarme;
	}

	public Date getDataEnvio() {
		return DataEnvio;
	}

	public void setDataEnvio(Date dataEnvio) {
		DataEnvio = dataEnvio;
	}

}
