/*
 * Sends one request to the gerente over object streams and returns its text reply.
 * executarRequisicao takes a new instance through a fixed order: check the first parameter,
 * connect, write the list, then read String pieces until one holds the end marker. Failures become
 * the returned text instead of being thrown, and the socket is closed in the finally block.
 */
package rennevia.socket;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.List;

public class ClienteSocket extends GeralSocket {

    public static String executarRequisicao(List<Object> _parametros) throws Exception {
        //Realiza a solicitação a cada serviço
        ClienteSocket clienteSocket = new ClienteSocket();
        String resposta = "";

        try {
            clienteSocket.parametros = _parametros;

            if (!clienteSocket.verificarParametro()) {
                throw new Exception("Primeiro parâmetro inválido.");
            }

            if (!clienteSocket.conectarGerente()) {
                throw new Exception(clienteSocket.erros);
            }

            clienteSocket.enviarSolicitacao();

            //Acumula as partes da resposta até receber o marcador de fim
            while (!clienteSocket.resposta.contains("<FIM>")) {
                clienteSocket.receberResposta();
                resposta += clienteSocket.resposta;
            }
            resposta = resposta.substring(0, resposta.indexOf("<FIM>"));
        } catch (IOException | ClassNotFoundException ce) {
            // Send and read failures land here, including a reply refused by the String-only
            // filter; connect failures come through erros in the catch below.
            resposta = "Erro ao tentar conectar/realiza uma ação no gerente" + ce.getMessage();
        } catch (Exception e) {
            resposta = e.getMessage();
        } finally {
            clienteSocket.finalizarConexao();
        }

        return resposta;
    }

    public boolean verificarParametro() {
        return parametros.get(0) instanceof TipoSolicitacao;
    }

    public void finalizarConexao() {
        try {
            // Close errors are ignored so the finally block never replaces the reply.
            if (cliente.isConnected()) {
                cliente.shutdownInput();
                cliente.shutdownOutput();
                cliente.close();
            }
        } catch (Exception e) {
        }
    }

    public boolean conectarGerente() {
        try {
            //Conecta com o servidor
            cliente = new Socket(endereco, porta);

            //Declaração objeto de saída e entrada
            saida = new ObjectOutputStream(cliente.getOutputStream());
            // Built after the output stream because the ObjectInputStream constructor blocks until
            // the peer's stream header arrives.
            pacote = new ObjectInputStream(cliente.getInputStream());
            pacote.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
        } catch (Exception e) {
            erros = e.getMessage();
            return false;
        }

        return true;
    }

    public void receberResposta() throws IOException, ClassNotFoundException {
        try {
            resposta = (String) pacote.readObject();
        } catch (IOException | ClassNotFoundException ioe) {
            erros = ioe.getMessage();
            throw ioe;
        }
    }

    public void enviarSolicitacao() throws IOException {
        try {

            // Appends the marker to the caller's own list, which must therefore accept add.
            parametros.add("<FIM>");
            //Envia solicitação
            saida.writeObject(parametros);
        } catch (IOException ioe) {
            erros = ioe.getMessage();
            throw ioe;
        }
    }

    public boolean conectado() {
        return cliente.isConnected();
    }
}
