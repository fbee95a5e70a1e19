package rennevia.principal;

import rennevia.ciclogerenciamento.GerenciadorComunicacao;
import rennevia.db.Conexao;
import rennevia.singleton.AplicacaoAtual;
import rennevia.singleton.Debug;
import rennevia.socket.GerenteSocket;
import rennevia.teste.Main_2;

/**
 * Ponto de entrada do serviço: prepara o log e o banco, inicia o servidor
 * SupsDown, o gerenciamento (RS232 ou SNMP), o gerenciador IoT e, por último,
 * o servidor de requisições dos clientes (bloqueia).
 */
public class Servico {

    public static void main(String[] args) {
        AplicacaoAtual.setDiretorioAtual(System.getProperty("user.dir"));
        AplicacaoAtual.setNomeAplicacao("Servico");

        Conexao.ObterConexao();
        AplicacaoAtual.setServidorBancoAtivo(true);
        Debug.getInstance().GravarLog("Iniciando o serviço");

        new Thread(Main_2.servidorSocket).start();

        GerenciadorComunicacao.getInstance().iniciarComunicacao();
        ThreadPrincipal.getInstance().iniciarGerenciamento();
        GerenteSocket.getInstancia().IniciarEscuta();
    }
}
