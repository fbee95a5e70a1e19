package rennevia;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Roda stubs/nobreak_serial.py na porta da linha Serial do banco e altera o seu estado.
 */
public class NobreakSimulado {

    static final File ESTADO = new File("/tmp/rennevia-nobreak.json");
    private static Process processo;

    public static synchronized void iniciar() throws Exception {
        if (processo == null) {
            ESTADO.delete();
            processo = new ProcessBuilder("python3", "stubs/nobreak_serial.py").redirectErrorStream(true)
                    .redirectOutput(new File("target/nobreak_serial.log")).start();
            for (int i = 0; i < 50 && !ESTADO.exists(); i++) {
                Thread.sleep(100);
            }
            Runtime.getRuntime().addShutdownHook(new Thread(() -> processo.destroy()));
        }
    }

    public static synchronized void alterar(String campo, Object valor) throws Exception {
        JSONObject estado = ler();
        estado.put(campo, valor);
        File temp = new File(ESTADO.getPath() + ".teste");
        Files.writeString(temp.toPath(), estado.toString());
        temp.renameTo(ESTADO);
    }

    public static JSONObject ler() throws Exception {
        return new JSONObject(Files.readString(ESTADO.toPath()));
    }
}
