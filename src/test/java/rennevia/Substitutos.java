package rennevia;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Roda os substitutos de stubs/ (um de cada por JVM de teste), com a saída em target/NOME.log.
 */
public class Substitutos {

    private static final Map<String, Process> processos = new HashMap<>();
    private static final Map<String, Integer> marcas = new HashMap<>();

    public static synchronized void iniciar(String nome, String... comando) throws Exception {
        if (!processos.containsKey(nome)) {
            Process p = new ProcessBuilder(comando).redirectErrorStream(true).redirectOutput(log(nome)).start();
            processos.put(nome, p);
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            Thread.sleep(1000);
        }
    }

    /** Escreve uma linha de comando na entrada padrão do substituto. */
    public static void comando(String nome, String linha) throws Exception {
        Process p = processos.get(nome);
        p.getOutputStream().write((linha + "\n").getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().flush();
    }

    public static File log(String nome) {
        return new File("target/" + nome + ".log");
    }

    private static String saida(String nome) throws Exception {
        return log(nome).exists() ? Files.readString(log(nome).toPath(), StandardCharsets.ISO_8859_1) : "";
    }

    /** Daqui em diante esperarSaida só olha o que o substituto imprimir depois desta chamada. */
    public static void marcar(String nome) throws Exception {
        marcas.put(nome, saida(nome).length());
    }

    /** Espera até que a saída do substituto (desde a última marca) contenha o texto. */
    public static boolean esperarSaida(String nome, String texto, int segundos) throws Exception {
        for (int i = 0; i < segundos; i++) {
            if (saida(nome).substring(marcas.getOrDefault(nome, 0)).contains(texto)) {
                return true;
            }
            Thread.sleep(1000);
        }
        return false;
    }
}
