/*
 * Runs the serial nobreak simulator once per JVM and edits the JSON state file it reads. alterar
 * reads the file, changes one key and writes it back, and it is synchronized so concurrent changes
 * do not drop each other's keys.
 */
package rennevia;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Roda stubs/nobreak_serial.py na porta da linha Serial do banco e altera o seu estado.
 */
public class NobreakSimulado {

    static final File ESTADO = new File("/tmp/rennevia-nobreak.json");
    public static void iniciar() throws Exception {
        Substitutos.iniciar("nobreak_serial", "python3", "-u", "stubs/nobreak_serial.py", "--modelo", "DWMM");
        Substitutos.esperarSaida("nobreak_serial", "nobreak simulado em", 10);
    }

    public static synchronized void alterar(String campo, Object valor) throws Exception {
        JSONObject estado = ler();
        estado.put(campo, valor);
        File temp = new File(ESTADO.getPath() + ".teste");
        Files.writeString(temp.toPath(), estado.toString());
        // The new state is written to a side file and then renamed over the state file, so the
        // whole file is replaced instead of being rewritten in place.
        temp.renameTo(ESTADO);
    }

    public static JSONObject ler() throws Exception {
        return new JSONObject(Files.readString(ESTADO.toPath()));
    }
}
