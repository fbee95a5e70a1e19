/*
 * Resolves a per-OS application directory and reads and writes flat key=value properties files in
 * it. The constructor sets the shared static path and OS name, which every file method needs,
 * because each one maps a file type to its full path and creates the directory on the way. Reads
 * go through java.util.Properties and report a missing file by throwing an Exception whose message
 * is MENSAGEM_ARQUIVO_NAO_EXISTE, which subclasses compare against. Writes either rebuild the file
 * by hand from a map or go through Properties.store.
 */
package rennevia.dados;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GerenciadorDadosBase {
	/**
	 * Static and reassigned by every constructor call; null until the first instance exists. Both
	 * branches end it in NOME_APLICACAO, which CheckDiretorio searches for.
	 */
	private static String PATH_APLICACAO;
	public static String sistemaOperacional;
	private static String DIRETORIO_ALLUSERS_PROFILE;
	private static final String NOME_APLICACAO = "PWSOne";
	protected final static String PROPERTIES_CLIENT_SUPSDOWN = "supsdownclients.properties";
	
	protected final static String MENSAGEM_ARQUIVO_NAO_EXISTE = "Arquivo nao existe";
	
	public GerenciadorDadosBase() {

		sistemaOperacional = GetSistemaOperacional(); 
		if (sistemaOperacional.equals("Windows")) {
			DIRETORIO_ALLUSERS_PROFILE = System.getenv("ALLUSERSPROFILE");
			// A value containing "all users" in any case gets the longer subfolder path; any other
			// value gets the shorter one.
			if (DIRETORIO_ALLUSERS_PROFILE.toLowerCase().contains("all users")) {
				DIRETORIO_ALLUSERS_PROFILE = DIRETORIO_ALLUSERS_PROFILE + "\\Dados de aplicativos\\Rennevia\\" + NOME_APLICACAO;
			} else {
				DIRETORIO_ALLUSERS_PROFILE = DIRETORIO_ALLUSERS_PROFILE + "\\Engetron\\" + NOME_APLICACAO;
			}
			PATH_APLICACAO = DIRETORIO_ALLUSERS_PROFILE;

		} else if (sistemaOperacional.equals("Linux")) {
			DIRETORIO_ALLUSERS_PROFILE = "/opt/Rennevia/" + NOME_APLICACAO;
			PATH_APLICACAO = DIRETORIO_ALLUSERS_PROFILE;
		}
	}
	
	/**
	 * mkdir creates one level only, so the path is cut before "PWSOne" and the two levels are made
	 * in order. "/opt/Rennevia/PWSOne" creates "/opt/Rennevia/" and then "/opt/Rennevia/PWSOne".
	 * Anything above them must already exist.
	 */
	private static void CheckDiretorio(String path) {
		try {
			File diretorio = new File(path);
	    	if (!diretorio.isDirectory()) {
	    		int indice = path.indexOf(NOME_APLICACAO);
	    		path = path.substring(0,indice);
	    		diretorio = new File(path);
	    		diretorio.mkdir();
	    		diretorio = new File(path + NOME_APLICACAO);
	    		diretorio.mkdir();
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static String GetSistemaOperacional() {
		// Only the first three characters of os.name decide: "Win" maps to Windows and every other
		// name is treated as Linux.
		return (System.getProperty("os.name").substring(0, 3).trim().equals("Win") ? "Windows" : "Linux");
	}
	
	/**
	 * Any tipoDoArquivo other than PROPERTIES_CLIENT_SUPSDOWN falls through the switch and returns
	 * an empty path.
	 */
	private static String GetCaminhoArquivo(String tipoDoArquivo) {
		String caminho = "";
		switch (tipoDoArquivo) {
			case PROPERTIES_CLIENT_SUPSDOWN:
				if (sistemaOperacional.equals("Windows")) {
		    		// Makes sure the application directory exists before the file name is
		    		// appended; the assignment to caminho is overwritten on the next line.
		    		CheckDiretorio(caminho = PATH_APLICACAO);
					caminho = PATH_APLICACAO + "\\" + PROPERTIES_CLIENT_SUPSDOWN;
				} else {
		    		CheckDiretorio(caminho = PATH_APLICACAO);
					caminho = PATH_APLICACAO + "/" + PROPERTIES_CLIENT_SUPSDOWN;
				}
				break;
		}
		return caminho;
	}
	
	protected String GetPahAplicacao() {
		return PATH_APLICACAO;
	}
	
	protected void CriarArquivo(String tipoArquivo) {
		PrintWriter pw = null;
		try {
			String caminhoDoArquivo = GetCaminhoArquivo(tipoArquivo);
			File file = new File(caminhoDoArquivo);
			if (!file.exists()) {
				file.createNewFile();
			}
			// Passing false as the second argument grants read, write and execute to all users,
			// not just the owner.
			if (sistemaOperacional.equals("Linux")) {
				file.setReadable(true,false);
				file.setExecutable(true,false);
				file.setWritable(true,false);
			}
			// Opening a FileOutputStream truncates the file, so calling this on an existing file
			// leaves it empty.
			pw = new PrintWriter(new FileOutputStream(file));
			pw.flush();
    		pw.close();
		} catch (FileNotFoundException ex) {
			System.err.println("Erro: " + ex.getMessage());
		} catch (IOException ex) {
			System.err.println("Erro: " + ex.getMessage());
		}
	}
	
	/**
	 * Rewrites the whole file in HashMap order, one key=value per line, with no trailing newline.
	 * Every entry keeps its own key.
	 */
	protected boolean ReCriarArquivo(String tipoArquivo, HashMap<String,String> listaPropriedades) {
		PrintWriter pw = null;
		try {
			String caminhoDoArquivo = GetCaminhoArquivo(tipoArquivo);
			File file = new File(caminhoDoArquivo);
			file.createNewFile();
			if (sistemaOperacional.equals("Linux")) {
				file.setReadable(true,false);
				file.setExecutable(true,false);
				file.setWritable(true,false);
			}
			pw = new PrintWriter(new FileOutputStream(file));
			// indice only marks the first entry, so a newline goes before every entry except the
			// first.
			int indice = 1;
			for (Map.Entry<String, String> host : listaPropriedades.entrySet()) {
				if (indice == 1) {
					pw.append(host.getKey() + "=" + host.getValue());
				} else {
					pw.append("\n" + host.getKey() + "=" + host.getValue());
				}
				indice++;
			}
			pw.flush();
    		pw.close();
    		return true;
		} catch (FileNotFoundException ex) {
			System.err.println("Erro: " + ex.getMessage());
			return false;
		} catch (IOException ex) {
			System.err.println("Erro: " + ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Pads to three digits: 7 gives 007, 42 gives 042, and 100 or more is returned as is, e.g.
	 * 1234.
	 */
	protected String retornaIndiceFormatado(int indice) {
		if (indice < 10) {
			return "00" + String.valueOf(indice);
		} else if (indice >= 10 && indice < 100) {
			return "0" + String.valueOf(indice);
		} else {
			return String.valueOf(indice);
		}
	}
	
	protected HashMap<String,String> GetAllPropriedades(String tipoArquivo) throws Exception {
		String caminhoDoArquivo = GetCaminhoArquivo(tipoArquivo);
		File file = new File(caminhoDoArquivo);
		// Subclasses recognise this case by comparing the message, so it must stay equal to
		// MENSAGEM_ARQUIVO_NAO_EXISTE.
		if (!file.isFile()) {
			throw new Exception(MENSAGEM_ARQUIVO_NAO_EXISTE);
		}
		HashMap<String,String> lista = new HashMap<String,String>();
		Properties props = new Properties();
		try {
			FileInputStream fileInput = new FileInputStream(caminhoDoArquivo);
			props.load(fileInput);
			for (Map.Entry<Object, Object> item : props.entrySet()) {
				lista.put(item.getKey().toString(), item.getValue().toString());
			}
		} catch (FileNotFoundException ex) {
			System.err.println("Arquivo properties nao encontrado! " + ex.getMessage());
		} catch (IOException ex) {
			System.err.println("Nao foi possivel abrir o arquivo properties! " + ex.getMessage());
		}
		props = null;
		return lista;
	}
	
	protected String GetPropriedade(String descricaoDaPropriedade, String tipoArquivo) throws Exception {
		String propriedade = "";
		String caminhoDoArquivo = GetCaminhoArquivo(tipoArquivo);
        // garante que o diretorio da aplicacao exista
		File diretorio = new File(PATH_APLICACAO);
		// A single mkdir, so the parent directory must already exist.
		if (!diretorio.isDirectory()) {
			diretorio.mkdir();
			if (sistemaOperacional.equals("Linux")) {
				diretorio.setReadable(true,false);
				diretorio.setExecutable(true, false);
				diretorio.setWritable(true, false);
			}
		}
		File file = new File(caminhoDoArquivo);
		if (!file.isFile()) {
			throw new Exception(MENSAGEM_ARQUIVO_NAO_EXISTE);
		}
		Properties props = new Properties();
		try {
			FileInputStream fileInput = new FileInputStream(caminhoDoArquivo);
			props.load(fileInput);
			// getProperty gives null for an absent key; the empty string is returned only when
			// reading fails.
			propriedade = props.getProperty(descricaoDaPropriedade);
		} catch (FileNotFoundException ex) {
			System.err.println("Arquivo properties nao encontrado! " + ex.getMessage());
		} catch (IOException ex) {
			System.err.println("Nao foi possivel abrir o arquivo properties! " + ex.getMessage());
		}
		props = null;
		return propriedade;
	}
	
	protected void UpdatePropriedade(String descricaoPropriedade, String valorProp, String tipoArquivo) throws Exception{
		String caminhoDoArquivo = GetCaminhoArquivo(tipoArquivo);
		File file = new File(caminhoDoArquivo);
		if (!file.isFile()) {
			throw new Exception(MENSAGEM_ARQUIVO_NAO_EXISTE);
		}
		Properties props = new Properties();
		try {
			FileInputStream fileInput = new FileInputStream(caminhoDoArquivo);
			props.load(fileInput);
			props.setProperty(descricaoPropriedade,valorProp);
			// store writes Properties format with escaping and a comment header, unlike the
			// hand-built key=value lines of ReCriarArquivo.
			props.store(new FileOutputStream(caminhoDoArquivo), null);
		} catch (FileNotFoundException ex) {
			System.err.println(ex.getMessage());
		} catch (IOException ex) {
			System.err.println(ex.getMessage());
		}
	}

	/**
	 * Rewrites the whole file from atual in its iteration order, then adds the new key; returns
	 * false if any step throws.
	 */
	protected boolean AddPropriedade(Properties atual, String descricaoDaPropriedade, String tipoArquivo) {
		boolean criou = true;
		String caminhoDoArquivo = GetCaminhoArquivo(tipoArquivo);
		try {
			PrintWriter pw = null;
    		File file = new File(caminhoDoArquivo);
			if (!file.exists()) {
	    		file.createNewFile();
			}
    		if (sistemaOperacional.equals("Linux")) {
    			file.setReadable(true,false);
        		file.setExecutable(true,false);
        		file.setWritable(true,false);
    		}
    		pw = new PrintWriter(new FileOutputStream(file));
			boolean primeiroItem = true;
			for (Map.Entry<Object, Object> item : atual.entrySet()) {
				if (primeiroItem == true) {
					pw.append(item.getKey() + "=" + item.getValue());
					primeiroItem = false;
				} else {
					pw.append("\n" + item.getKey() + "=" + item.getValue());
				}
			}
			// The new key gets an empty value; the leading newline is written even when atual is
			// empty, leaving a blank first line.
			pw.append("\n" + descricaoDaPropriedade + "=");
    		pw.flush();
    		pw.close();
		} catch (Exception e) {
			e.printStackTrace();
			criou = false;
		}
		return criou;
	}
	
	/**
	 * Throws when the file is missing or the key already exists; otherwise hands the rewrite to
	 * AddPropriedade and returns true unless reading fails.
	 */
	protected boolean AddNovaPropriedade(String descricaoDaPropriedade, String tipoArquivo) throws Exception {
		String propriedade = "";
		String caminhoDoArquivo = GetCaminhoArquivo(tipoArquivo);
		File file = new File(caminhoDoArquivo);
		if (!file.isFile()) {
			throw new Exception(MENSAGEM_ARQUIVO_NAO_EXISTE);
		}
		Properties props = new Properties();
		try {
			FileInputStream fileInput = new FileInputStream(caminhoDoArquivo);
			props.load(fileInput);
			propriedade = props.getProperty(descricaoDaPropriedade);
			if (propriedade != null) {
				// This plain Exception is not caught by the two handlers below, so it reaches the
				// caller.
				throw new Exception("Propriedade ja existe");
			} else {
				AddPropriedade(props,descricaoDaPropriedade,tipoArquivo);
			}
		} catch (FileNotFoundException ex) {
			System.err.println("Arquivo properties nao encontrado! " + ex.getMessage());
			return false;
		} catch (IOException ex) {
			System.err.println("Nao foi possivel abrir o arquivo properties! " + ex.getMessage());
			return false;
		}
		props = null;
		return true;
	}
}
