/*
 * Reads and writes a text configuration file made of "Key: value" lines. The path constructor
 * opens the reader in. getValor reopens it and scans from the top on each call, while lerArquivo
 * reads it to the end and closes it. The writers open out on the same path and truncate the file.
 * escreverDados leaves out open until close runs, which finalize also calls.
 */
package rennevia.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

public class Arquivo {

	private BufferedReader in;
	private FileOutputStream out;
	private FileWriter writer;
	private String caminho;

	/**
	 * The path is stored for later reopening and writing. FileReader throws FileNotFoundException,
	 * an IOException, if the file cannot be opened.
	 */
	public Arquivo(String arq) throws IOException {
		caminho = arq;
		in = new BufferedReader(new FileReader(arq));

	}

	/**
	 * Creates Config.conf in the working directory only if it is absent. This constructor sets
	 * neither caminho nor in.
	 */
	public Arquivo() throws IOException {
		// criar o arquivo de configuração
		File file = new File("Config.conf");
		file.createNewFile();
	}

	@Override
	protected void finalize() {
		close();
	}

	/**
	 * Nulling each field after it is closed makes repeated calls do nothing. An IOException is
	 * rethrown as a RuntimeException that carries only its text.
	 */
	public void close() {
		try {
			if (in != null) {
				in.close();
				in = null;
			}
			if (out != null) {
				out.close();
				out = null;
			}
		} catch (IOException exc) {
			throw new RuntimeException(exc.toString());
		}
	}

	/**
	 * Example: for the line "Porta: COM3" and dado "Porta:", indice is 0, so the substring starts
	 * at 6 and gives " COM3", which trims to "COM3". The first line that contains dado anywhere is
	 * the one used.
	 */
	public String getValor(String dado) throws IOException, Exception {
		// reabrir o leitor no início do arquivo
		reabrirArquivo();
		// armazena o retorno
		String retorno = "";

		int indice = 0;
		String linha = "";
		// procurar a primeira linha que contém o dado
		do {
			linha = in.readLine();
		} while (linha != null && (indice = linha.indexOf(dado)) == -1);

		// gerar exceção de arquivo corrompido
		if (linha == null || indice == -1) {
			throw new Exception("Arquivo de configuração corrompido, fechando aplicação");
		}

		// If the key ends the line, retorno stays "", so the method returns an empty string.
		if ((indice + dado.length()) < linha.length()) {
			retorno = linha.substring(indice + dado.length(), linha.length());
		}
		return retorno.trim();
	}

	// abrir o arquivo do zero
	public void reabrirArquivo() throws IOException {
		// Closing and reopening restarts reading at byte 0. This also works after lerArquivo has
		// closed in.
		in.close();
		in = new BufferedReader(new FileReader(caminho));
	}

	/**
	 * The copy overwrites the file at caminho in 1024-byte chunks. It stops when read returns -1
	 * at the end of padrao.
	 */
	public void recarregarArquivo(String padrao) throws IOException {
		// copiar o arquivo padrão para o caminho atual
		File src = new File(padrao);
		File dst = new File(caminho);
		InputStream entrada = new FileInputStream(src);
		out = new FileOutputStream(dst);

		byte[] buf = new byte[1024];
		int len;
		while ((len = entrada.read(buf)) > 0) {
			out.write(buf, 0, len);
		}

		entrada.close();
		out.close();
	}

	/**
	 * Writes the section headers and CRLF-prefixed "Key: value" lines that getValor searches for.
	 * out is not closed here, so the caller must call close to release the file.
	 */
	public void escreverDados(Parametros p) throws IOException {
		File src = new File(caminho);
		out = new FileOutputStream(src);
		// COnfiguração geral
		out.write("###### CONFIGURACAO GERAL".getBytes());
				
		String temp = "\r\nPeriodoSupervisao: " + p.getPeriodoSupervisao();
		out.write(temp.getBytes());
		temp = "\r\nDescricao: " + p.getDescricao();
		out.write(temp.getBytes());
		temp = "\r\nContato: " + p.getContato();
		out.write(temp.getBytes());
		temp = "\r\nLocalizacao: " + p.getLocalizacao();
		out.write(temp.getBytes());
		temp = "\r\nSO: " + p.getSO();
		out.write(temp.getBytes());
		temp = "\r\nVersaoSO: " + p.getVersaoSO();
		out.write(temp.getBytes());
		
		// Booleans are written as Sim or Nao, not as true or false.
		temp = "\r\nAtivarBotaoDesligar: " + ((p.isAtivarDesligar()) ? "Sim" : "Nao");
		out.write(temp.getBytes());
		
		temp = "\r\nShutdownEm: " + p.getShutdownEmMinutos();
		out.write(temp.getBytes());
		
		temp = "\r\nShutdownPorAutonomia: " + ((p.isShutdownPorAutonomina()) ? "Sim" : "Nao");
		out.write(temp.getBytes());
		
		temp = "\r\nShutdownAutonomiaTempo: " + p.getSegundosShutdownAutonomia();
		out.write(temp.getBytes());
		
		temp = "\r\nShutdownPorTempoFalta: " + ((p.isShutdownPorTempoFalha()) ? "Sim" : "Nao");
		out.write(temp.getBytes());
		
		temp = "\r\nShutdownTempoFaltaTempo: " + p.getSegundosShutdownTempoFalha();
		out.write(temp.getBytes());
		
		temp = "\r\nExecutarScript: " + ((p.isExecutarScript()) ? "Sim" : "Nao");
		out.write(temp.getBytes());
		
		temp = "\r\nShutdownCaminhoScript: " + p.getShutdownCaminhoScript()+"\r\n\r\n";
		out.write(temp.getBytes());
		
		
		// Configuração da porta serial
		out.write("###### CONFIGURACAO SERIAL".getBytes());
		
		temp = "\r\nBaudrate: " + p.getBaudrate();
		out.write(temp.getBytes());
		temp = "\r\nBitsDados: " + p.getBitsDados();
		out.write(temp.getBytes());
		temp = "\r\nControleFluxo: " + p.getControleFluxo();
		out.write(temp.getBytes());
		temp = "\r\nParidade: " + p.getParidade();
		out.write(temp.getBytes());
		temp = "\r\nBitsParada: " + p.getBitsParada();
		out.write(temp.getBytes());
		temp = "\r\nPorta: " + p.getPorta()+"\r\n\r\n";
		out.write(temp.getBytes());
		
		
		
		// Final marker line after the serial section.
		temp = "\r\nEOF\r\n";
		out.write(temp.getBytes());
		

	}

	/**
	 * Replaces the whole file with texto in one write and closes the stream.
	 */
	public void escreverArquivoNovo(String texto) throws IOException {
		File src = new File(caminho);
		out = new FileOutputStream(src);

		out.write(texto.getBytes());
		out.close();
	}

	/**
	 * Reads from the reader's current position. Empty lines are dropped, but a line of only spaces
	 * is kept and trimmed to a bare "\r\n". A second call without reabrirArquivo throws
	 * IOException, because the reader is closed.
	 */
	public String lerArquivo() throws IOException {
		String texto = "";
		String line = "";

		while ((line = in.readLine()) != null) {
			if (!line.equals("")) {
				texto += line.trim() + "\r\n";
			}
		}
		// importante para fechar o inputstream
		in.close();

		return texto;
	}

	/**
	 * Appends to the given path, not to caminho. texto plus "\n" plus println's line separator
	 * leaves a blank line after each entry.
	 */
	public void escreverEmArquivo(String arquivo, String texto) throws IOException {
		writer = new FileWriter(arquivo, true);
		PrintWriter saida = new PrintWriter(writer, true);
		saida.println(texto + "\n");
		saida.flush();
		saida.close();
		writer.close();
	}

	public BufferedReader getIn() {
		return in;
	}
}
