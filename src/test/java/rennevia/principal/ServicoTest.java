package rennevia.principal;

import static org.junit.Assert.*;

import java.io.File;
import java.net.BindException;
import java.net.ServerSocket;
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
        // O servidor SupsDown escuta na 9020 (sem conectar: uma conexão daqui ocuparia o lugar
        // dos clientes deste endereço).
        try (ServerSocket outro = new ServerSocket(9020)) {
            fail("a porta SupsDown 9020 está livre");
        } catch (BindException e) {
        }
        String resposta = ClienteSocket.executarRequisicao(new ArrayList<>(Arrays.asList(TipoSolicitacao.AtualizarParametro)));
        assertEquals("Parâmetros atualizados", resposta);
    }
}
