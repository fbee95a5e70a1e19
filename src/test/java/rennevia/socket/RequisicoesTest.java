package rennevia.socket;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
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
        ServicoEmTeste.iniciar();
    }

    static String requisitar(Object... parametros) throws Exception {
        return ClienteSocket.executarRequisicao(new ArrayList<>(Arrays.asList(parametros)));
    }

    @Test
    public void respostasSemEfeitoNoNobreak() throws Exception {
        assertEquals("", requisitar(TipoSolicitacao.PortaSupsDownAlterada));
        assertEquals("NAO", requisitar(TipoSolicitacao.VerificarShutDownSinalizado));
        assertEquals("Primeiro parâmetro inválido.", requisitar("AtualizarParametro"));
    }

    @Test
    public void buscaSNMPEncontraOAgenteNaFaixa() throws Exception {
        Substitutos.iniciar("agente_snmp", "java", "-cp", "target/dependency/*", "stubs/AgenteSnmp.java", "--fases-entrada", "3", "--fases-saida", "1");
        assertTrue(Substitutos.esperarSaida("agente_snmp", "agente SNMP em", 60));
        PesquisaSNMP faixa = new PesquisaSNMP();
        faixa.setFaixaInicial("127.0.0.1");
        faixa.setFaixaFinal("127.0.0.3");
        faixa.setPortaSNMP(161);
        List<PesquisaSNMP> faixas = new ArrayList<>(Arrays.asList(faixa));
        assertEquals("OK", requisitar(TipoSolicitacao.RealizarBuscaSNMP, faixas));
        String achados = "";
        for (int i = 0; i < 30 && !achados.contains("SNMP.4321"); i++) {
            Thread.sleep(1000);
            JSONArray lista = SNMPDiscoverNetwork.getInstance().GetListAgentFound();
            achados = lista == null ? "" : lista.toString();
        }
        assertTrue(achados, achados.contains("\"NUMERO_SERIE\":\"SNMP.4321\""));
        assertTrue(achados, achados.contains("\"FABRICANTE\":\"RENNEVIA\""));
        assertTrue(achados, achados.contains("\"IP\":\"127.0.0.1\""));
    }
}
