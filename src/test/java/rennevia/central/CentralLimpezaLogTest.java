/*
 * Runs the log cleanup against the live database. It inserts rows 100 days old and 10 days old
 * into three history tables, forces the cleanup to be due, and runs it until nothing is pending.
 * It then checks that only the old rows were deleted and that the next cleanup is set in the
 * future.
 */
package rennevia.central;

import static org.junit.Assert.*;
import static rennevia.BancoTeste.valor;

import org.junit.BeforeClass;
import org.junit.Test;

import rennevia.ServicoEmTeste;

/**
 * A limpeza apaga o que passou dos dias de cada parâmetro PeriodoLimpezaLog*Dias (90) e guarda o
 * resto.
 */
public class CentralLimpezaLogTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        // Starts the whole service once per JVM, so the cleanup runs alongside the service's own
        // threads, which is what the retry loop below expects.
        ServicoEmTeste.iniciar();
    }

    static void inserir(String sql, int dias, String marca) throws Exception {
        // The '#' is replaced with an SQL expression, for example 100 becomes "now() - interval
        // '100 days'", and marca is bound to the single '?'. An insert returns no result set, so
        // valor gives null here.
        valor(sql.replace("#", "now() - interval '" + dias + " days'"), marca);
    }

    @Test
    public void apagaOQuePassouDoPeriodoEGuardaORecente() throws Exception {
        // The marker goes into tempoEmOperacao because that column holds this statement's only
        // '?'. Every other column gets a fixed value.
        String status = "insert into HistoricoStatusDWTT (idHistoricoStatus, dataColeta, tempoEmOperacao, autonomia, correnteCargaBateria, correnteDescargaBateria,"
                + " correnteEntrada, correnteSaida, fatorCrista, fatorPotencia, frequenciaEntrada, frequenciaSaida, ligado, modoOperacao, potenciaCargaBateria,"
                + " potenciaEntrada, potenciaSaida, potenciaSaidaAtiva, temperaturaInterna, tensaoBateria, tensaoEntrada, tensaoSaida, cargaSaida)"
                + " values (nextval('hibernate_sequence'), #, ?, 0, 0, 0, '0', '0', '0', '0', '0', '0', true, 0, 0, '0', '0', '0', 0, 0, '0', '0', '0')";
        String eventos = "insert into HistoricoEventos (idHistoricoEventos, dataEvento, descricao) values (nextval('hibernate_sequence'), #, ?)";
        String aplicacao = "insert into LogAplicacao (idLogAplicacao, dataLog, descricao) values (nextval('hibernate_sequence'), #, ?)";
        for (String sql : new String[]{status, eventos, aplicacao}) {
            // 100 days is past the 90-day period and must be deleted. 10 days is inside it and
            // must stay.
            inserir(sql, 100, "limpeza-antigo");
            inserir(sql, 10, "limpeza-recente");
        }
        // This sums the due control rows and the old rows still left in each table, so "0" means
        // the cleanup has nothing more to do.
        String pendentes = "select (select count(*) from ControleLimpezaLog where proximaLimpeza <= now())"
                + " + (select count(*) from HistoricoStatusDWTT where tempoEmOperacao = 'limpeza-antigo')"
                + " + (select count(*) from HistoricoEventos where descricao = 'limpeza-antigo')"
                + " + (select count(*) from LogAplicacao where descricao = 'limpeza-antigo')";

        // Como no ciclo do serviço, que chama a limpeza a cada passada: uma gravação que falha
        // porque outra thread usa o mesmo EntityManager deixa o histórico para a passada seguinte.
        for (int passada = 0; passada < 5 && !"0".equals(valor(pendentes)); passada++) {
            // Sets every control row's next cleanup to yesterday, so each pass of the loop runs
            // the cleanup again.
            valor("update ControleLimpezaLog set proximaLimpeza = now() - interval '1 day' returning 1");
            try {
                new CentralLimpezaLog().run();
            } catch (IllegalStateException e) {
                // O ciclo também só registra a falha e segue.
            }
        }

        // Each table must have lost its old row and still hold exactly one recent row.
        assertEquals("0", valor("select count(*) from HistoricoStatusDWTT where tempoEmOperacao = 'limpeza-antigo'"));
        assertEquals("1", valor("select count(*) from HistoricoStatusDWTT where tempoEmOperacao = 'limpeza-recente'"));
        assertEquals("0", valor("select count(*) from HistoricoEventos where descricao = 'limpeza-antigo'"));
        assertEquals("1", valor("select count(*) from HistoricoEventos where descricao = 'limpeza-recente'"));
        assertEquals("0", valor("select count(*) from LogAplicacao where descricao = 'limpeza-antigo'"));
        assertEquals("1", valor("select count(*) from LogAplicacao where descricao = 'limpeza-recente'"));
        // A próxima limpeza fica para amanhã.
        assertEquals("0", valor("select count(*) from ControleLimpezaLog where proximaLimpeza <= now()"));
    }
}
