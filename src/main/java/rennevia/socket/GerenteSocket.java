package rennevia.socket;

import rennevia.singleton.Debug;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.ArrayList;

/**
 * Cria um serviço para o controle de comunicação com os clientes via Socket
 *
 * Esta classe implmenta o "Singleton" para que seja criado apenas uma vez na
 * aplicação. Ela está encarregado do controle de comunicação com o cliente via
 * socket. Realizando assim as requisições efetuadas via cliente.
 */
public final class GerenteSocket extends GeralSocket {

    /**
     * Propriedade que possui a implementação do Singleton.
     */
    private static final GerenteSocket instancia = new GerenteSocket();

    /**
     * Classes aceitas na leitura das requisições recebidas dos clientes.
     */
    private static final ObjectInputFilter FILTRO_REQUISICAO
            = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;rennevia.**;!*");

    /**
     * Propriedade responsável por realizar o controle da aceitação de conexão
     * com o cliente.
     */
    private ServerSocket gerente;

    /**
     * Construtor para forçar a criação de apenas um objeto. A criação do
     * serviço será criado apenas uma vez utilizando a propriedade static
     * "instancia".
     */
    private GerenteSocket() {
    }

    /**
     * Método responsável por retornar o gerente de comunicação.
     *
     * @return Retorna o controle do serviço que faz o controle de comunicação
     * com o cliente.
     */
    public static GerenteSocket getInstancia() {
        return instancia;
    }

    /**
     * Método responsável por aceitar as conexões com o cliente.
     *
     */
    public void IniciarEscuta() {
        //Cria um servidor Socket e espera mensagem
        try {
            Debug.getInstance().GravarLog(String.format("Iniciando servidor de socket na porta %d", porta));
            //Cria o controle de recebimento do cliente, só no endereço local em que o cliente conecta
            gerente = new ServerSocket(porta, 50, InetAddress.getByName(endereco));
            emExecucao = true;

            while (emExecucao) {
                //Inicia escuta à espera de solicitação
                try {
                    Debug.getInstance().GravarLog("Aguardando conexão.");

                    //Bloqueia até que seja realizada uma solicitação
                    cliente = gerente.accept();

                    //Declaração objeto de saída
                    saida = new ObjectOutputStream(cliente.getOutputStream());

                    //Faz a leitura da requisição
                    LerPacoteRecebido();

                    //Finaliza conexão
                    cliente.close();
                } catch (IOException ex) {
                    Debug.getInstance().GravarLog("Erro durante escuta: " + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            Debug.getInstance().GravarLog("Erro no servidor de socket", ex);
        }

        Debug.getInstance().GravarLog("Servidor de socket parado");
    }

    /**
     * Finaliza a escuta o controle de comunicação e aceitam do cliente.
     */
    public void PararEscuta() {
        try {
            Debug.getInstance().GravarLog("Parando o servidor de socket.");
            emExecucao = false;
            gerente.close();
        } catch (Exception e) {
        }
    }

    /**
     * Método responsável por fazer a leitura do pacote recebido pelo cliente.
     */
    @SuppressWarnings("unchecked")
    protected void LerPacoteRecebido() {
        Requisicao requisicao;

        try {
            //Lê o objeto recebido
            pacote = new ObjectInputStream(cliente.getInputStream());
            pacote.setObjectInputFilter(FILTRO_REQUISICAO);
            parametros = (ArrayList<Object>) pacote.readObject();

            //Descobre a solicitação pedida - Entre em executa
            requisicao = new Requisicao();
            requisicao.setParametros(parametros);
            requisicao.setEmExecucao(true);
            requisicao.RealizarSolicitacao();

            //Enviar resposta ao cliente
            EnviarResposta(requisicao.getResposta());

            //Envia uma informação para saber que a resposta foi concluída
            EnviarResposta("<FIM>");

        } catch (SocketException se) {
            Debug.getInstance().GravarLog("Erro no recebimento/envio de dados", se);
        } catch (IOException | ClassNotFoundException | ClassCastException ex) {
            Debug.getInstance().GravarLog("Erro na realização da solicitação", ex);
        }
    }

    /**
     * Envia uma resposta ao cliente.
     *
     * @param resposta Mensagem que será enviada ao cliente.
     */
    protected void EnviarResposta(String resposta) {
        try {
            saida.writeObject(resposta); //Envia resposta
            saida.flush(); //Descarrega mensagens do búfer
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Erro ao enviar resposta", e);
        }
    }
}
