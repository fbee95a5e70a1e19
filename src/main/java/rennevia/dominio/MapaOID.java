/*
 * Maps a row of the MapaOID table as a JPA entity. It pairs an OID value with a metadata key, a
 * type, a full and an abbreviated measurement unit, a long description, a RemoveAlarme flag and
 * one Alarme. Each column is read and written only through its plain getter and setter, with no
 * checks in the code. The id is assigned from the seqIdOID sequence when the entity is persisted.
 */
package rennevia.dominio;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "MapaOID")
public class MapaOID implements Serializable{

	@Id
	@SequenceGenerator(name="seqIdOID")
	@GeneratedValue(generator = "seqIdOID" )
	@Column (name = "idOID")
	private int IdOID;

	@Column (name = "ValorOID", length = 50, nullable = false)
	private String  ValorOID;

	@Column (name = "Metadado", length = 50, nullable = false)
	private String Metadado;

	@Column (name = "Tipo", length = 50, nullable = false)
	private String Tipo;

	@Column (name = "UnidadeMedida", length = 50, nullable = false)
	private String UnidadeMedida;

	/**
	 * The abbreviated unit is limited to 10 characters, against 50 for the full unit name.
	 */
	@Column (name = "UnidadeAbreviada", length = 10, nullable = false)
	private String UnidadeAbreviada;

	/**
	 * Held as a primitive int, so a new instance holds 0 until the setter is called.
	 */
	@Column (name = "RemoveAlarme" , nullable = true)
	private int RemoveAlarme;

	/**
	 * The description allows up to 5000 characters, far more than any other column here.
	 */
	@Column (name = "Descricao", length= 5000, nullable = false)
	private String Descricao;

	@OneToOne(targetEntity = Alarme.class)
	private Alarme Alarme;

	public int getIdOID() {
		return IdOID;
	}

	public void setIdOID(int idOID) {
		IdOID = idOID;
	}

	public String getValorOID() {
		return ValorOID;
	}

	public void setValorOID(String valorOID) {
		ValorOID = valorOID;
	}

	public String getMetadado() {
		return Metadado;
	}

	public void setMetadado(String metadado) {
		Metadado = metadado;
	}

	public String getTipo() {
		return Tipo;
	}

	public void setTipo(String tipo) {
		Tipo = tipo;
	}

	public String getUnidadeMedida() {
		return UnidadeMedida;
	}

	public void setUnidadeMedida(String unidadeMedida) {
		UnidadeMedida = unidadeMedida;
	}

	public String getUnidadeAbreviada() {
		return UnidadeAbreviada;
	}

	public void setUnidadeAbreviada(String unidadeAbreviada) {
		UnidadeAbreviada = unidadeAbreviada;
	}

	public int getRemoveAlarme() {
		return RemoveAlarme;
	}

	public void setRemoveAlarme(int removeAlarme) {
		RemoveAlarme = removeAlarme;
	}

	public String getDescricao() {
		return Descricao;
	}

	public void setDescricao(String descricao) {
		Descricao = descricao;
	}

	public Alarme getAlarme() {
		return Alarme;
	}

	public void setAlarme(Alarme alarme) {
		Alarme = alarme;
	}



}
