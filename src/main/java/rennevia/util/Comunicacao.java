/*
 * Holds a command string and a public result field.
 */
package rennevia.util;

public class Comunicacao {
	private String comando = null;
	public String resultado = null;

	public Comunicacao(String comando) {
		this.comando = comando;
	}

	private void ExecutaComando() {
	}

}
