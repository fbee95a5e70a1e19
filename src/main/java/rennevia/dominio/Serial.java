/*
 * Maps the serial port settings in the Serial table as a JPA entity extending ClasseBase: port
 * name, data bits, flow control, parity, stop bits and baud rate. Defaults set at construction
 * give every non-nullable column a value before any setter runs. comporHistorico flattens the
 * settings into the inherited historico string.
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
@Table(name = "Serial")
public class Serial  extends ClasseBase  implements Serializable {

	@Id
	@SequenceGenerator(name = "seqIdSerial")
	@GeneratedValue(generator = "seqIdSerial" )
	@Column (name = "idSerial")
	private int IdSerial;

	@Column (name = "Porta", length = 50, nullable = false)
	private String Porta = "";

	@Column (name = "BitsDados",  nullable = false)
	private int BitsDados;

	@Column (name = "ControleFluxo", length = 50, nullable = false)
	private String ControleFluxo ;

	@Column (name = "Paridade", length = 50, nullable = false)
	private String Paridade;

	@Column (name = "BitsParada", nullable = false)
	private int BitsParada;

	@Column (name = "Baudrate", nullable = false)
	private int Baudrate = 9600;

	/**
	 * The field initializers have already set Porta to an empty string and Baudrate to 9600. The
	 * body adds 8 data bits, 1 stop bit, and empty flow control and parity, so none of the
	 * non-nullable columns starts null.
	 */
	public Serial() {
		super();

		//Valores Default
		this.BitsDados = 8;
		this.BitsParada = 1;
		this.ControleFluxo = "";
		this.Paridade = "";

	}


	public int getIdSerial() {
		return IdSerial;
	}


	public void setIdSerial(int idSerial) {
		IdSerial = idSerial;
	}


	public String getPorta() {
		return Porta;
	}


	public void setPorta(String porta) {
		Porta = porta;
	}


	public int getBitsDados() {
		return BitsDados;
	}


	public void setBitsDados(int bitsDados) {
		BitsDados = bitsDados;
	}


	public String getControleFluxo() {
		return ControleFluxo;
	}


	public void setControleFluxo(String controleFluxo) {
		ControleFluxo = controleFluxo;
	}


	public String getParidade() {
		return Paridade;
	}


	public void setParidade(String paridade) {
		Paridade = paridade;
	}


	public int getBitsParada() {
		return BitsParada;
	}


	public void setBitsParada(int bitsParada) {
		BitsParada = bitsParada;
	}


	public int getBaudrate() {
		return Baudrate;
	}


	public void setBaudrate(int baudrate) {
		Baudrate = baudrate;
	}


	@Override
	protected void comporHistorico() {
		// The order is id, flow control, parity, port, baud rate, data bits, stop bits, with no
		// trailing semicolon. A fresh instance with id 0 gives "0;;;;9600;8;1".
		historico = getIdSerial() + ";" +
			    	getControleFluxo() + ";" +
			    	getParidade() + ";" +
		            getPorta() + ";" +
			    	getBaudrate() + ";" +
			    	getBitsDados() + ";" +
			    	getBitsParada();

	}


}
