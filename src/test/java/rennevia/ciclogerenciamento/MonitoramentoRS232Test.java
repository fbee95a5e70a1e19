/*
 * End-to-end tests of serial mode against the simulated nobreak. The simulator is started before
 * the service. The tests change the simulator's state or send socket requests, then poll the
 * database with esperar for what the service recorded. Most tests first wait for the simulated
 * serial number to be registered as active, because the service identifies the nobreak on its own
 * cycle.
 */
package rennevia.ciclogerenciamento;

import static org.junit.Assert.*;
import static rennevia.BancoTeste.esperar;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import rennevia.NobreakSimulado;
import rennevia.ServicoEmTeste;
import rennevia.socket.ClienteSocket;
import rennevia.socket.TipoSolicitacao;

/**
 * O serviço em modo RS232 contra o nobreak simulado de stubs/.
 */
public class MonitoramentoRS232Test {

    /**
     * Counts the active alarms whose code is bound to '?'.
     */
    static final String ALARME_ATIVO = "select count(*) from AlarmeAtivo a join Alarme al on al.idAlarme = a.Alarme_idAlarme where al.CodHexa = ?";

    @BeforeClass
    public static void iniciar() throws Exception {
        // The simulator must be running before the service starts to read the serial line.
        NobreakSimulado.iniciar();
        ServicoEmTeste.iniciar();
    }

    static void esperarIdentificado() throws Exception {
        assertEquals("1", esperar("1", 60, "select count(*) from Equipamento where NumSerie = '1234.5678' and Ativo = 'S'"));
    }

    static String requisitar(TipoSolicitacao tipo) throws Exception {
        return ClienteSocket.executarRequisicao(new ArrayList<>(Arrays.asList(tipo)));
    }

    @Test
    public void identidadeStatusEventosEFaltasVaoAoBanco() throws Exception {
        // The three columns are joined with ';' so that a single polled value checks them all
        // together.
        assertEquals("2.4;3.0;DWMM", esperar("2.4;3.0;DWMM", 60,
                "select PotNominalW || ';' || PotNominalVA || ';' || Modelo from Equipamento where NumSerie = '1234.5678' and Ativo = 'S'"));
        assertEquals("219.5", esperar("219.5", 60,
                "select h.tensaoSaida from HistoricoStatusDWTT h join Equipamento e on e.idEquipamento = h.Equipamento_idEquipamento where e.NumSerie = '1234.5678' order by h.dataColeta desc limit 1"));
        // Events and faults get a longer wait, up to 120 s.
        assertEquals("1", esperar("1", 120, "select count(*) from HistoricoEventos where descricao = 'Rede normal' and dataEvento = '2021-03-05 14:30:00'"));
        assertEquals("00:05:07", esperar("00:05:07", 120, "select duracao from HistoricoFaltas where dataFalta = '2021-03-05 14:25:00'"));
    }

    @Test
    public void faltaDeEnergiaAbreEFechaAlarme() throws Exception {
        esperarIdentificado();
        // Setting "al" makes the alarm count reach 1, and setting it back to "0" must bring it
        // back to 0.
        NobreakSimulado.alterar("al", "1000");
        assertEquals("1", esperar("1", 60, ALARME_ATIVO, "00001000"));
        NobreakSimulado.alterar("al", "0");
        assertEquals("0", esperar("0", 60, ALARME_ATIVO, "00001000"));
        // Once the alarm clears, no history row for that code may be left with removido still
        // null.
        assertEquals("0", esperar("0", 10, "select count(*) from HistoricoAlarme h join Alarme al on al.idAlarme = h.Alarme_idAlarme where al.CodHexa = '00001000' and h.removido is null"));
    }

    @Test
    public void nobreakMudoDaFalhaDeComunicacao() throws Exception {
        esperarIdentificado();
        NobreakSimulado.alterar("mudo", true);
        try {
            assertEquals("1", esperar("1", 120, ALARME_ATIVO, "-1"));
        } finally {
            // Restored in finally, so the following tests never start with a silent simulator.
            NobreakSimulado.alterar("mudo", false);
        }
        assertEquals("0", esperar("0", 120, ALARME_ATIVO, "-1"));
    }

    @Test
    public void desligaELigaASaidaPorRequisicao() throws Exception {
        esperarIdentificado();
        assertEquals("Senoidal desligado", requisitar(TipoSolicitacao.DesligarSaidaNoBreak));
        // The request must actually change the simulator's state file, not just return the
        // expected reply.
        assertFalse(NobreakSimulado.ler().getBoolean("ligado"));
        assertEquals("Senoidal ligado", requisitar(TipoSolicitacao.LigarSaidaNoBreak));
        assertTrue(NobreakSimulado.ler().getBoolean("ligado"));
        assertEquals("Configurações recarregadas com sucesso!", requisitar(TipoSolicitacao.RecarregarConfiguracoesComSerial));
    }
}
