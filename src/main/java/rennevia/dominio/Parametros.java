/*
 * Maps a configurable parameter row of the Parametros table as a JPA entity. It also extends
 * ClasseBase, and fills that class's historico field with a summary string. Each column is exposed
 * through plain accessors, and the id comes from the seqIdParametro sequence on persist.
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

@Entity
@Table(name = "Parametros")
public class Parametros extends ClasseBase implements Serializable {

	@Id
	@SequenceGenerator(name = "seqIdParametro")
	@GeneratedValue(generator = "seqIdParametro" )
	@Column (name = "idParametro")
	private int IdParametro;

	@Column (name = "Descricao", nullable = false, length = 250)
	private String Descricao;

	@Column (name = "Metadado", nullable = false, length = 200)
	private String Metadado;

	@Column (name = "Valor", nullable = false, length = 150)
	private String Valor;

	/**
	 * A single-character type code; a new instance starts as 'S' until it is set.
	 */
	@Column (name = "TipoParametro", nullable = false, length = 1)
	private char TipoParametro = 'S';

	@Column (name = "Validacao", nullable = false, length = 150)
	private String Validacao;

	public int getIdParametro() {
		return IdParametro;
	}

	public void setIdParametro(int idParametro) {
		IdParametro = idParametro;
	}


	public String getDescricao() {
		return Descricao;
	}

	public void setDescricao(String descricao) {
		Descricao = descricao;
	}

	public String getMetadado() {
		return Metadado;
	}

	public void setMetadado(String metadado) {
		Metadado = metadado;
	}

	public String getValor() {
		return Valor;
	}

	public void setValor(String valor) {
		Valor = valor;
	}

	public char getTipoParametro() {
		return TipoParametro;
	}

	public void setTipoParametro(char tipoParametro) {
		TipoParametro = tipoParametro;
	}

	public String getValidacao() {
		return Validacao;
	}

	public void setValidacao(String validacao) {
		Validacao = validacao;
	}

	@Override
	protected void comporHistorico() {
		// Joins the id, description and value with a semicolon after each one, so id 3,
		// description X and value 10 give "3;X;10;". Metadado, TipoParametro and Validacao are
		// left out, and a null field appears as the text null.
		historico = getIdParametro() + ";" + getDescricao() + ";" + getValor() + ";";

	}
}
