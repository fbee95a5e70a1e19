/*
 * End-to-end tests of SNMP mode against a stub agent with 3 input phases and 1 output phase. Setup
 * starts the agent, waits for it to be ready, starts the service, switches it to SNMP management
 * and waits for the agent's serial number to be registered. The tests drive the agent through text
 * commands on its standard input and poll the database. Tests that change the agent's values put
 * them back in finally blocks, and the class switches the service back to RS232 when it ends.
 */
package rennevia.ciclogerenciamento;

import static org.junit.Assert.*;
import static rennevia.BancoTeste.esperar;
import static rennevia.BancoTeste.valor;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import rennevia.ServicoEmTeste;
import rennevia.Substitutos;
import rennevia.communication.SNMPVersion;
import rennevia.singleton.SNMP;
import rennevia.socket.ClienteSocket;
import rennevia.socket.TipoSolicitacao;

/**
 * O serviço em modo SNMP contra o agente de stubs/ (3 fases de entrada, 1 de saída).
 */
public class MonitoramentoSNMPTest {

    /**
     * This name keys the agent's process and also its log file in target/.
     */
    static final String AGENTE = "agente_snmp";
    static final String ALARME_ATIVO = "select count(*) from AlarmeAtivo a join Alarme al on al.idAlarme = a.Alarme_idAlarme where al.CodHexa = ?";

    @BeforeClass
    public static void iniciar() throws Exception {
        // The agent is run from its source file, with the jars in target/dependency on the
        // classpath.
        Substitutos.iniciar(AGENTE, "java", "-cp", "target/dependency/*", "stubs/AgenteSnmp.java", "--fases-entrada", "3", "--fases-saida", "1");
        assertTrue(Substitutos.esperarSaida(AGENTE, "agente SNMP em", 60));
        ServicoEmTeste.iniciar();
        // Management switches to SNMP only through this request, and it must answer "OK" before
        // any test runs.
        assertEquals("OK", requisitar(TipoSolicitacao.HabilitarGerenciamentoSNMP));
        assertEquals("1", esperar("1", 60, "select count(*) from Equipamento where NumSerie = 'SNMP.4321' and Ativo = 'S'"));
    }

    @AfterClass
    public static void voltarAoRS232() throws Exception {
        // The reply is not checked, so a failure here does not fail the class. Switching back
        // leaves serial mode for test classes run later in the same JVM.
        requisitar(TipoSolicitacao.HabilitarGerenciamentoRS232);
    }

    static String requisitar(TipoSolicitacao tipo) throws Exception {
        return ClienteSocket.executarRequisicao(new ArrayList<>(Arrays.asList(tipo)));
    }

    @Test
    public void identidadeESupervisaoPorFase() throws Exception {
        assertEquals("3.21;DWTM", esperar("3.21;DWTM", 30, "select Versao || ';' || Modelo from Equipamento where NumSerie = 'SNMP.4321' and Ativo = 'S'"));
        // The three input-phase values come before '|' and the single output value after it,
        // matching the phases the agent was started with.
        assertEquals("220;221;222|215", esperar("220;221;222|215", 30,
                "select h.tensaoEntrada || '|' || h.tensaoSaida from HistoricoStatusDWTT h join Equipamento e on e.idEquipamento = h.Equipamento_idEquipamento where e.NumSerie = 'SNMP.4321' order by h.dataColeta desc limit 1"));
    }

    /**
     * Reloads the agent configuration by request and returns the model read back from the
     * database. The agent's values must already be changed before this is called.
     */
    static String modeloAposRecarregar() throws Exception {
        // A requisição usa o banco ao mesmo tempo que o ciclo de gerenciamento e pode dar "NOK":
        // tenta de novo.
        String resposta = "";
        // Waits 500 ms before each try and stops at the first "OK". After 5 "NOK" replies, the
        // assert below fails with the last reply.
        for (int i = 0; i < 5 && !resposta.equals("OK"); i++) {
            Thread.sleep(500);
            resposta = requisitar(TipoSolicitacao.RecarregarConfiguracoesAgenteSNMP);
        }
        assertEquals("OK", resposta);
        return valor("select Modelo from Equipamento where NumSerie = 'SNMP.4321' and Ativo = 'S'");
    }

    @Test
    public void modeloPelasFasesEPeloCodigoDeStatus() throws Exception {
        try {
            // A "valor" command changes one OID in the agent. Changing the first OID alone turns
            // the model into DWMM, and also changing the second one gives DEMAIS.
            Substitutos.comando(AGENTE, "valor 1.3.6.1.2.1.33.1.3.2.0 i 1");
            assertEquals("DWMM", modeloAposRecarregar());
            Substitutos.comando(AGENTE, "valor 1.3.6.1.4.1.3677.1.1.1.1.0 i 0");
            assertEquals("DEMAIS", modeloAposRecarregar());
        } finally {
            // Both OIDs go back to their starting values, and the model must return to DWTM, which
            // the other tests expect.
            Substitutos.comando(AGENTE, "valor 1.3.6.1.2.1.33.1.3.2.0 i 3");
            Substitutos.comando(AGENTE, "valor 1.3.6.1.4.1.3677.1.1.1.1.0 i 1");
            assertEquals("DWTM", modeloAposRecarregar());
        }
    }

    @Test
    public void alarmeDaTabelaEntraESaiPelaVarredura() throws Exception {
        // "alarme+" and "alarme-" add and remove an entry in the agent's alarm table, and the
        // service's periodic scan must raise and then clear the matching code.
        Substitutos.comando(AGENTE, "alarme+ 1.3.6.1.4.1.3677.1.1.2.3.32");
        assertEquals("1", esperar("1", 30, ALARME_ATIVO, "04000000"));
        Substitutos.comando(AGENTE, "alarme- 1.3.6.1.4.1.3677.1.1.2.3.32");
        assertEquals("0", esperar("0", 30, ALARME_ATIVO, "04000000"));
    }

    @Test
    public void eventoEFaltaComFlagVaoAoHistoricoEAFlagVolta() throws Exception {
        // Eventos e faltas só são gravados quando a próxima persistência marcada já passou.
        for (String historico : new String[]{"HistoricoEventos", "HistoricoFaltas"}) {
            // "returning 1" makes valor return null when no row matched, and in that case the
            // control row is inserted already due.
            if (valor("update ControlePersistenciaHistorico set proximaPersistencia = now() - interval '1 minute' where descricaoHistorico = ? returning 1", historico) == null) {
                valor("insert into ControlePersistenciaHistorico (idControlePersistenciaHistorico, descricaoHistorico, dataPersistencia, proximaPersistencia)"
                        + " values (nextval('hibernate_sequence'), ?, now(), now() - interval '1 minute')", historico);
            }
        }
        // The event text carries a description, date, time and type, separated by ';'. The type is
        // expected back as "2".
        Substitutos.comando(AGENTE, "evento Bypass acionado;06/03/21;10:00:00;2");
        Substitutos.comando(AGENTE, "falta 3 min. 4s.;06/03/21;09:50:00");
        assertEquals("2", esperar("2", 150, "select tipo from HistoricoEventos where descricao = 'Bypass acionado'"));
        // The agent's duration text "3 min. 4s." must be stored as 00:03:04.
        assertEquals("00:03:04", esperar("00:03:04", 150, "select duracao from HistoricoFaltas where dataFalta = '2021-03-06 09:50:00'"));
        SNMP agente = new SNMP("127.0.0.1", 161, "public", "private", SNMPVersion.SNMP_v1, 3000, 1);
        // Queries the agent directly: after saving, the service is expected to have set both flags
        // back to "0".
        assertEquals("0", agente.GetFlagEventos().get("1.3.6.1.4.1.3677.1.1.5.1.0"));
        assertEquals("0", agente.GetFlagFaltas().get("1.3.6.1.4.1.3677.1.1.6.1.0"));
    }

    @Test
    public void trapLevantaAlarmeETrapParRetira() throws Exception {
        // Trap 21 raises the code and trap 22 removes the same code.
        Substitutos.comando(AGENTE, "trap 21");
        assertEquals("1", esperar("1", 30, ALARME_ATIVO, "00002000"));
        Substitutos.comando(AGENTE, "trap 22");
        assertEquals("0", esperar("0", 30, ALARME_ATIVO, "00002000"));
    }

    @Test
    public void agenteMudoDaFalhaDeComunicacao() throws Exception {
        // "mudo" makes the agent stop answering, so the communication-failure code "-1" must
        // appear within 150 s. "responde" in finally makes it answer again.
        Substitutos.comando(AGENTE, "mudo");
        try {
            assertEquals("1", esperar("1", 150, ALARME_ATIVO, "-1"));
        } finally {
            Substitutos.comando(AGENTE, "responde");
        }
        assertEquals("0", esperar("0", 60, ALARME_ATIVO, "-1"));
    }

    @Test
    public void recarregaAgenteEMudaPortaDeTraps() throws Exception {
        assertEquals("DWTM", modeloAposRecarregar());
        // "NAO" means no shutdown has been signalled.
        assertEquals("NAO", requisitar(TipoSolicitacao.VerificarShutDownSinalizadoSNMP));
        // Changes the trap port parameter, then tells the service by request that it changed.
        valor("update Parametros set Valor = '1162' where Metadado = 'PortaReceptorTrap'");
        try {
            assertEquals("", requisitar(TipoSolicitacao.PortaRecepcaoTrapAlterada));
            boolean emUso = false;
            // Probes the port by trying to bind it on all interfaces, up to 20 times one second
            // apart. A BindException means the trap receiver holds it. A bind that succeeds is
            // closed right away by try-with-resources.
            for (int i = 0; i < 20 && !emUso; i++) {
                Thread.sleep(1000);
                try (DatagramSocket s = new DatagramSocket(1162, InetAddress.getByName("0.0.0.0"))) {
                } catch (java.net.BindException e) {
                    emUso = true;
                }
            }
            assertTrue("o receptor de traps não abriu a porta 1162", emUso);
        } finally {
            // Restores the parameter and notifies the service again, so the receiver goes back to
            // its first port.
            valor("update Parametros set Valor = '162' where Metadado = 'PortaReceptorTrap'");
            requisitar(TipoSolicitacao.PortaRecepcaoTrapAlterada);
        }
    }
}
