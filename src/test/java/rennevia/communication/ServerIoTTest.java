/*
 * Calls ServerIoT's HTTP methods against a Python portal stub and checks each reply. It also
 * checks that the service refuses a network scan while the application is unregistered. The stub
 * writes each action and body it receives to its log, which the test reads to confirm what was
 * sent.
 */
package rennevia.communication;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import rennevia.ServicoEmTeste;
import rennevia.Substitutos;
import rennevia.principal.MensagensServico;
import rennevia.principal.ThreadPrincipal;

/**
 * Chamadas ao portal IoT contra o substituto de stubs/ e o registro da aplicação.
 */
public class ServerIoTTest {

    static final String PORTAL = "http://localhost:8088";

    @BeforeClass
    public static void iniciar() throws Exception {
        Substitutos.iniciar("portal_iot", "python3", "-u", "stubs/portal_iot.py", "--porta", "8088");
        assertTrue(Substitutos.esperarSaida("portal_iot", "portal IoT em", 10));
    }

    @Test
    public void chamadasAoPortalLevamAcaoEJsonETrazemAResposta() throws Exception {
        ServerIoT portal = new ServerIoT();
        assertEquals("{\"status\": \"OK\", \"acao\": \"upsRenneviaSupervision\"}", portal.PostSupervisao(PORTAL, "{\"ups\":1}"));
        // Reads the stub's log to confirm that both the action and the exact JSON body reached it.
        assertTrue(Substitutos.esperarSaida("portal_iot", "acao: upsRenneviaSupervision json: {\"ups\":1}", 5));
        assertEquals("{\"status\": \"OK\", \"acao\": \"upsAlarm\"}", portal.PostAlarmes(PORTAL, "[]"));
        assertTrue(portal.GetListaDeFabricantes(PORTAL).contains("RENNEVIA"));
        // The stub refuses the activation call, and the refusal text must come back to the caller.
        assertTrue(portal.PostAtivaoApp(PORTAL, "{}").contains("recusado"));
    }

    @Test
    public void semRegistroNaoHaVarredura() throws Exception {
        // Only this test needs the service running, because ForceSanNetwork uses the service's
        // ThreadPrincipal singleton.
        ServicoEmTeste.iniciar();
        assertEquals(MensagensServico.AplicacaoNaoFoiRegistrada, ThreadPrincipal.getInstance().ForceSanNetwork());
    }
}
