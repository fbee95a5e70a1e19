/*
 * Sends requests the way the client program does, through ClienteSocket, to the service started
 * once for the class. It checks plain answers, and that refused or malformed requests leave the
 * server able to serve the next one. It also checks that an SNMP range search finds the agent and
 * ends on its reply.
 */
package rennevia.socket;

import static org.junit.Assert.*;

import java.io.File;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;

import rennevia.ServicoEmTeste;
import rennevia.Substitutos;
import rennevia.dominio.PesquisaSNMP;
import rennevia.snmp.SNMPDiscoverNetwork;

/**
 * Requisições enviadas como o programa cliente as envia (ClienteSocket) ao serviço em execução.
 */
public class RequisicoesTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        // Every test here talks to this one running service on its default port.
        ServicoEmTeste.iniciar();
    }

    /**
     * The arguments are wrapped in a mutable ArrayList, the parameter list form that ClienteSocket
     * sends.
     */
    static String requisitar(Object... parametros) throws Exception {
        return ClienteSocket.executarRequisicao(new ArrayList<>(Arrays.asList(parametros)));
    }

    @Test
    public void respostasSemEfeitoNoNobreak() throws Exception {
        // These three answers need no nobreak. An empty string is the whole expected reply for the
        // port-change notice.
        assertEquals("", requisitar(TipoSolicitacao.PortaSupsDownAlterada));
        assertEquals("NAO", requisitar(TipoSolicitacao.VerificarShutDownSinalizado));
        // The type is sent as a String instead of a TipoSolicitacao constant, and the service
        // rejects it with this text.
        assertEquals("Primeiro parâmetro inválido.", requisitar("AtualizarParametro"));
    }

    /**
     * The 30 s timeout fails the test instead of hanging if the server never closes the socket,
     * since the read loop below would block forever.
     */
    @Test(timeout = 30000)
    public void pedidoQueOServidorRecusaNaoTravaNemDerrubaOServidor() throws Exception {
        // Um parâmetro fora do filtro: o servidor fecha sem responder, e o cliente conta o erro.
        assertTrue(requisitar(TipoSolicitacao.VerificarShutDownSinalizado, new File("x"))
                .startsWith("Erro ao tentar conectar/realiza uma ação no gerente"));
        // Um objeto que não é a lista de parâmetros não para o servidor.
        try (Socket s = new Socket("localhost", GeralSocket.PORTA_PADRAO)) {
            // A HashMap is a valid serialized object but not the expected parameter list.
            new ObjectOutputStream(s.getOutputStream()).writeObject(new HashMap<String, String>());
            // read returns -1 only when the server has closed the connection.
            while (s.getInputStream().read() != -1) {
                // até o servidor fechar a conexão
            }
        }
        // A normal request answered afterwards proves the server survived both bad connections.
        assertEquals("NAO", requisitar(TipoSolicitacao.VerificarShutDownSinalizado));
    }

    @Test
    public void buscaSNMPEncontraOAgenteNaFaixa() throws Exception {
        // Launches the agent as a single-file Java program, with 3 input phases and 1 output
        // phase. The test waits up to 60 s for its startup line.
        Substitutos.iniciar("agente_snmp", "java", "-cp", "target/dependency/*", "stubs/AgenteSnmp.java", "--fases-entrada", "3", "--fases-saida", "1");
        assertTrue(Substitutos.esperarSaida("agente_snmp", "agente SNMP em", 60));
        PesquisaSNMP faixa = new PesquisaSNMP();
        faixa.setFaixaInicial("127.0.0.1");
        // The range covers three addresses, but the agent answers only on 127.0.0.1.
        faixa.setFaixaFinal("127.0.0.3");
        faixa.setPortaSNMP(161);
        List<PesquisaSNMP> faixas = new ArrayList<>(Arrays.asList(faixa));
        assertEquals("OK", requisitar(TipoSolicitacao.RealizarBuscaSNMP, faixas));
        String achados = "";
        // Polls once a second for up to 30 s. The found list may be null before any result, which
        // is treated as empty.
        for (int i = 0; i < 30 && !achados.contains("SNMP.4321"); i++) {
            Thread.sleep(1000);
            JSONArray lista = SNMPDiscoverNetwork.getInstance().GetListAgentFound();
            achados = lista == null ? "" : lista.toString();
        }
        // These values come from the agent's table: serial SNMP.4321, manufacturer RENNEVIA, and
        // its bind address.
        assertTrue(achados, achados.contains("\"NUMERO_SERIE\":\"SNMP.4321\""));
        assertTrue(achados, achados.contains("\"FABRICANTE\":\"RENNEVIA\""));
        assertTrue(achados, achados.contains("\"IP\":\"127.0.0.1\""));
        // Waits up to 20 s for the first search to end before starting the next one.
        for (int i = 0; i < 20 && !SNMPDiscoverNetwork.getInstance().isDiscoverFinished(); i++) {
            Thread.sleep(1000);
        }
        // Só o agente que responde: a busca acaba com a resposta, sem esperar o tempo limite (3 s).
        faixa.setFaixaFinal("127.0.0.1");
        assertEquals("OK", requisitar(TipoSolicitacao.RealizarBuscaSNMP, faixas));
        // Polling every 100 ms, at most about 2 s, stays under the 3 s timeout. A finished search
        // therefore shows it ended on the reply.
        for (int i = 0; i < 20 && !SNMPDiscoverNetwork.getInstance().isDiscoverFinished(); i++) {
            Thread.sleep(100);
        }
        assertTrue(SNMPDiscoverNetwork.getInstance().isDiscoverFinished());
    }
}
