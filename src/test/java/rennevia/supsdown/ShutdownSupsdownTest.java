/*
 * Drives the running service end to end in RS232 mode. Setup starts a mail debugging server, the
 * simulated nobreak, the service and a SupsDown client, then waits until equipment 1234.5678 is
 * active in the database. Each test changes Shutdown or Parametros rows, asks the service to
 * reload them, and alters the simulated nobreak. It then watches outputs: the client's lines, the
 * mail server's output, the shutdown log file and database rows. finally blocks restore power and
 * flags, because all tests share one service and one nobreak.
 */
package rennevia.supsdown;

import static org.junit.Assert.*;
import static rennevia.BancoTeste.esperar;
import static rennevia.BancoTeste.valor;
import static rennevia.Substitutos.esperarSaida;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;

import rennevia.NobreakSimulado;
import rennevia.ServicoEmTeste;
import rennevia.Substitutos;
import rennevia.dados.GerenciadorClientesSupsdown;
import rennevia.socket.ClienteSocket;
import rennevia.socket.TipoSolicitacao;

/**
 * Shutdown do computador, clientes SupsDown e e-mails, com o serviço em modo RS232 contra os
 * substitutos de stubs/ (nobreak simulado, cliente SupsDown, servidor SMTP do python3).
 */
public class ShutdownSupsdownTest {

    /**
     * The service keeps its SupsDown client list in this file, and the tests read it to see the
     * client registered.
     */
    static final File CLIENTES = new File("/opt/Rennevia/PWSOne/supsdownclients.properties");
    /**
     * The tests compare this file's content with the shutdown command lines, such as shutdown -h 1
     * and shutdown -c.
     */
    static final File SHUTDOWN_LOG = new File("/tmp/rennevia-shutdown.log");

    @BeforeClass
    public static void iniciar() throws Exception {
        // -u keeps python output unbuffered, so awaited lines appear as they are printed. The mail
        // server and nobreak start before the service; the client starts after it, once port 9020
        // can be listening.
        Substitutos.iniciar("smtp", "python3", "-u", "-m", "smtpd", "-n", "-c", "DebuggingServer", "127.0.0.1:2525");
        NobreakSimulado.iniciar();
        ServicoEmTeste.iniciar();
        Substitutos.iniciar("cliente_supsdown", "python3", "-u", "stubs/cliente_supsdown.py", "--nome", "MAQUINA-TESTE");
        // Gives the service up to 60 s to detect the simulated nobreak and mark it active.
        assertEquals("1", esperar("1", 60, "select count(*) from Equipamento where NumSerie = '1234.5678' and Ativo = 'S'"));
    }

    static String requisitar(Object... parametros) throws Exception {
        return ClienteSocket.executarRequisicao(new ArrayList<>(Arrays.asList(parametros)));
    }

    static boolean clienteListado() throws Exception {
        return CLIENTES.exists() && Files.readString(CLIENTES.toPath()).contains("MAQUINA-TESTE");
    }

    @Test
    public void clienteSupsdownListadoERecebeTeste() throws Exception {
        // Waits up to 30 s for the client's name to show up in the list file.
        for (int i = 0; i < 30 && !clienteListado(); i++) {
            Thread.sleep(1000);
        }
        assertTrue(clienteListado());
        Substitutos.marcar("cliente_supsdown");
        assertEquals("OK", requisitar(TipoSolicitacao.ExecutaTesteShutdownClienteSupsDown, "127.0.0.1"));
        assertTrue(esperarSaida("cliente_supsdown", "SIGNSHUT;Comando de shutdown disparado manualmente.;", 10));
        // Uma segunda conexão do mesmo endereço não ganha cliente e é fechada.
        try (Socket outra = new Socket("localhost", 9020)) {
            // Without the 10 s timeout, a connection left open would block read forever. With it,
            // read throws instead.
            outra.setSoTimeout(10000);
            assertEquals(-1, outra.getInputStream().read());
        }
    }

    @Test
    public void clienteNovoNaoTomaAChaveDeOutroRemovido() throws Exception {
        GerenciadorClientesSupsdown clientes = new GerenciadorClientesSupsdown();
        List<String> hosts = Arrays.asList("teste;A", "teste;B", "teste;C", "teste;D");
        try {
            clientes.CadastrarCliente("teste;A");
            clientes.CadastrarCliente("teste;B");
            clientes.CadastrarCliente("teste;C");
            clientes.RemoverCliente("teste;B");
            // D is registered after B's removal. If it took the key of another client, one of A, C
            // or D would be missing from the list.
            clientes.CadastrarCliente("teste;D");
            List<String> lista = clientes.GetListaClientes();
            assertTrue(lista.toString(), lista.containsAll(Arrays.asList("teste;A", "teste;C", "teste;D")));
        } finally {
            // Cleanup removes all four keys, B included even though it was already removed.
            for (String host : hosts) {
                clientes.RemoverCliente(host);
            }
        }
    }

    /** Grava os critérios no Shutdown, recarrega-os, põe o nobreak em falta e espera o shutdown. */
    static void faltaAteDesligar(char porFalta, char porAutonomia) throws Exception {
        // Deleting the log first means the wait below only sees a file written by this run.
        SHUTDOWN_LOG.delete();
        Substitutos.marcar("cliente_supsdown");
        // Falta por mais de 20 s, ou autonomia (45 min no simulado) até 50 min.
        valor("update Shutdown set porFalta = ?, tempoFalta = 20, porAutonomia = ?, tempoAutonomia = 3000, tempoParaShutdown = 1",
                String.valueOf(porFalta), String.valueOf(porAutonomia));
        // The new criteria take effect only after this reload request.
        assertEquals("Parâmetros de ShutDown atualizados.", requisitar(TipoSolicitacao.AtualizarShutDown));
        assertTrue(esperarSaida("cliente_supsdown", "conectado", 30));
        // The value 1000 is the same code the mail test later looks up as CodHexa 00001000.
        NobreakSimulado.alterar("al", "1000");
        // Up to 90 s covers the 20 s outage threshold plus the service's polling.
        for (int i = 0; i < 90 && !SHUTDOWN_LOG.exists(); i++) {
            Thread.sleep(1000);
        }
        // tempoParaShutdown = 1 appears as the argument of shutdown -h.
        assertEquals("shutdown -h 1", Files.readString(SHUTDOWN_LOG.toPath()).trim());
        assertEquals("SIM", requisitar(TipoSolicitacao.VerificarShutDownSinalizado));
    }

    static void voltarEnergia() throws Exception {
        NobreakSimulado.alterar("al", "0");
        // Turning both criteria off keeps the next test from shutting down through leftover
        // settings.
        valor("update Shutdown set porFalta = 'N', porAutonomia = 'N'");
        requisitar(TipoSolicitacao.AtualizarShutDown);
    }

    @Test
    public void faltaDeEnergiaDesligaAvisaClientesEMandaEmail() throws Exception {
        Substitutos.marcar("smtp");
        try {
            faltaAteDesligar('S', 'N');
            assertTrue(esperarSaida("cliente_supsdown", "SIGNSHUT;Falta de energia;", 10));
            // O alarme (EnviarEmail 'S') vai por e-mail e fica no LogEmailEnviado.
            assertTrue(esperarSaida("smtp", "operador@localhost", 30));
            // esperar waits for 1, but the assertion passes on any count other than 0.
            assertNotEquals("0", esperar("1", 30, "select count(*) from LogEmailEnviado l join Alarme a on a.idAlarme = l.Alarme_idAlarme where a.CodHexa = '00001000'"));

            // Cancelling must reach both the local shutdown command and the client.
            assertEquals("Enviado comando para cancelar shutdown.", requisitar(TipoSolicitacao.CancelarShutDown));
            assertTrue(Files.readString(SHUTDOWN_LOG.toPath()).contains("shutdown -c"));
            assertTrue(esperarSaida("cliente_supsdown", "CANCEL_SHUTDOWN;", 10));
        } finally {
            voltarEnergia();
        }
    }

    @Test
    public void autonomiaBaixaDesligaEAvisaClientes() throws Exception {
        try {
            faltaAteDesligar('N', 'S');
            assertTrue(esperarSaida("cliente_supsdown", "SIGNSHUT;Autonomia baixa;", 10));
            // The reply is not checked; the cancel only leaves no pending shutdown for later
            // tests.
            requisitar(TipoSolicitacao.CancelarShutDown);
        } finally {
            voltarEnergia();
        }
    }

    @Test
    public void faltaRegistradaVaiPorEmailQuandoAtivado() throws Exception {
        // Turns on mail for the outage history; finally sets it back to Não and reloads.
        valor("update Parametros set Valor = 'Sim' where Metadado = 'AtivarEmailHistoricoFaltas'");
        try {
            assertEquals("Parâmetros atualizados", requisitar(TipoSolicitacao.AtualizarParametro));
            Substitutos.marcar("smtp");
            // A new outage row of 2 and 30 is added to the simulated nobreak, and the service must
            // store it as 00:02:30.
            JSONArray faltas = NobreakSimulado.ler().getJSONArray("faltas");
            faltas.put(new JSONArray(Arrays.asList("07/03/21 09:00:00", 2, 30)));
            NobreakSimulado.alterar("faltas", faltas);
            // Up to 150 s allows the service's history reading to pick up the new row.
            assertEquals("00:02:30", esperar("00:02:30", 150, "select duracao from HistoricoFaltas where dataFalta = '2021-03-07 09:00:00'"));
            assertTrue(esperarSaida("smtp", "Falta de energia foi registrada", 30));
        } finally {
            valor("update Parametros set Valor = 'Não' where Metadado = 'AtivarEmailHistoricoFaltas'");
            requisitar(TipoSolicitacao.AtualizarParametro);
        }
    }
}
