package rennevia.principal;

import static org.junit.Assert.*;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import rennevia.ServicoEmTeste;
import rennevia.singleton.ParametrosGerais;
import rennevia.socket.ClienteSocket;
import rennevia.socket.TipoSolicitacao;

public class ServicoTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        ServicoEmTeste.iniciar();
    }

    @Test
    public void servicoIniciaComLogBancoSupsdownERequisicoes() throws Exception {
        assertTrue(new File("LogServico/Debug.txt").exists());
        // Valor gravado no banco (o padrão da classe é 15).
        assertEquals(1, ParametrosGerais.getInstance().getPeriodoPersistenciaStatus());
        try (Socket supsdown = new Socket("localhost", 9020)) {
            assertTrue(supsdown.isConnected());
        }
        String resposta = ClienteSocket.executarRequisicao(new ArrayList<>(Arrays.asList(TipoSolicitacao.AtualizarParametro)));
        assertEquals("Parâmetros atualizados", resposta);
    }
}
