package rennevia;

import java.net.Socket;

import rennevia.principal.Servico;

/**
 * Inicia o serviço real (Servico.main) uma vez por JVM de teste, contra o banco
 * criado por criar-banco.sh, e espera o servidor de requisições responder.
 */
public class ServicoEmTeste {

    private static boolean iniciado = false;

    public static synchronized void iniciar() throws Exception {
        if (iniciado) {
            return;
        }
        Thread servico = new Thread(() -> Servico.main(new String[0]), "ServicoEmTeste");
        servico.setDaemon(true);
        servico.start();
        for (int i = 0; i < 120 && !iniciado; i++) {
            try (Socket s = new Socket("localhost", 9030)) {
                iniciado = true;
            } catch (Exception e) {
                Thread.sleep(500);
            }
        }
        if (!iniciado) {
            throw new IllegalStateException("O serviço não iniciou");
        }
    }
}
