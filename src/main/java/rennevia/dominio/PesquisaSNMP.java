/*
 * Carries the inputs of an SNMP search as a plain serializable bean with no persistence mapping.
 * It holds a range given as start and end text, a port number, and the write and read community
 * strings.
 */
package rennevia.dominio;

import java.io.Serializable;

public class PesquisaSNMP implements Serializable {

	private String FaixaInicial;
	private String FaixaFinal;
	/**
	 * A primitive int, so the port is 0 until setPortaSNMP is called.
	 */
	private int PortaSNMP;
	private String ComunidadeEscrita;
	private String ComunidadeLeitura;

	public String getFaixaInicial() {
		return FaixaInicial;
	}

	public void setFaixaInicial(String faixaInicial) {
		FaixaInicial = faixaInicial;
	}

	public String getFaixaFinal() {
		return FaixaFinal;
	}

	public void setFaixaFinal(String faixaFinal) {
		FaixaFinal = faixaFinal;
	}

	public int getPortaSNMP() {
		return PortaSNMP;
	}

	public void setPortaSNMP(int portaSNMP) {
		PortaSNMP = portaSNMP;
	}

	public String getComunidadeEscrita() {
		return ComunidadeEscrita;
	}

	public void setComunidadeEscrita(String comunidadeEscrita) {
		ComunidadeEscrita = comunidadeEscrita;
	}

	public String getComunidadeLeitura() {
		return ComunidadeLeitura;
	}

	public void setComunidadeLeitura(String comunidadeLeitura) {
		ComunidadeLeitura = comunidadeLeitura;
	}
}
