/*
 * Keeps a registry of client hosts in a properties file, one host per zero-padded key such as 001.
 * Registering reads the whole file, picks a free key and rewrites the file, removing drops the
 * first matching entry and rewrites, and listing returns the values. A missing file is detected by
 * the exception message the base class throws.
 */
package rennevia.dados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class GerenciadorClientesSupsdown extends GerenciadorDadosBase {
	/**
	 * Static, so all instances share one permit.
	 */
	private static final Semaphore semaforoAcesso = new Semaphore(1);
	
	public GerenciadorClientesSupsdown() {
		super();
	}
	
	/**
	 * Returns true without writing when the host is already a value in the file, otherwise the
	 * result of the rewrite. The semaphore covers only the put and the rewrite.
	 */
	public boolean CadastrarCliente(String host) {
		boolean retorno = true;
		int indice = 1;
		boolean jaCadastrado = false;
		HashMap<String,String> lista = new HashMap<String,String>();
		try {
			lista = GetAllPropriedades(PROPERTIES_CLIENT_SUPSDOWN);
			for (Map.Entry<String, String> element : lista.entrySet()) {
				if (element.getValue().equals(host)) {
					jaCadastrado = true;
					break;
				}
				// Counts the entries seen, so with 2 other clients the new key is "003" unless that
				// key is taken, then the next free one. A missing file leaves an empty map and key "001".
				indice++;
			}
			// Skips keys already in use: with keys 001 and 003 the count reaches 3, finds 003
			// taken and settles on 004.
			while (lista.containsKey(retornaIndiceFormatado(indice))) {
				indice++;
			}
		} catch (Exception e) {
			System.err.println("Erro >> " + e.getMessage());
			// The empty file is created and lista keeps its initial empty map, so the write below
			// still runs.
			if (e.getMessage().equals(MENSAGEM_ARQUIVO_NAO_EXISTE)) {
				CriarArquivo(PROPERTIES_CLIENT_SUPSDOWN);	
			}
		}
		if (!jaCadastrado) {
			try {
				semaforoAcesso.acquire();
				lista.put(retornaIndiceFormatado(indice), host);
				retorno = ReCriarArquivo(PROPERTIES_CLIENT_SUPSDOWN,lista);
				semaforoAcesso.release();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		return retorno;
	}
	
	public boolean RemoverCliente (String host) {
		try {
			boolean encontrado = false;
			HashMap<String,String> listaAtualClientes = new HashMap<String,String>();
			listaAtualClientes = GetAllPropriedades(PROPERTIES_CLIENT_SUPSDOWN);
			for (Map.Entry<String, String> element : listaAtualClientes.entrySet()) {
				if (element.getValue().equals(host)) {
					// Breaking right after the remove keeps the loop from advancing over a
					// modified HashMap, which would throw ConcurrentModificationException.
					listaAtualClientes.remove(element.getKey());
					encontrado = true;
					break;
				}
			}
			if (encontrado) {
				semaforoAcesso.acquire();
				try {
					return ReCriarArquivo(PROPERTIES_CLIENT_SUPSDOWN,listaAtualClientes);
				} finally {
					semaforoAcesso.release();
				}
			} else {
				// A host not in the file counts as removed; false comes only from an exception, a
				// missing file included.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Values come in HashMap order, not key order. A missing file is created empty and an empty
	 * list returned.
	 */
	public List<String> GetListaClientes() {
		List<String> lista = new ArrayList<String>();
		try {
			HashMap<String,String> listaCompleta = GetAllPropriedades(PROPERTIES_CLIENT_SUPSDOWN);
			for (Map.Entry<String, String> item : listaCompleta.entrySet()) {
				lista.add(item.getValue());
			}
		} catch (Exception e) {
			if (e.getMessage().equals(MENSAGEM_ARQUIVO_NAO_EXISTE)) {
				CriarArquivo(PROPERTIES_CLIENT_SUPSDOWN);
			}
		}
		return lista;
	}

}
