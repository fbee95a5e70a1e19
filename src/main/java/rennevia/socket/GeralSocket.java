package rennevia.socket;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.List;

/**
 * Base comum do servidor (GerenteSocket) e do cliente (ClienteSocket) das
 * requisições via socket.
 */
public abstract class GeralSocket {

    /**
     * Porta do servidor de requisições.
     */
    public static final int PORTA_PADRAO = 9030;

    protected int porta = PORTA_PADRAO;
    protected String endereco = "localhost";
    protected Socket cliente;
    protected ObjectOutputStream saida;
    protected ObjectInputStream pacote;
    protected List<Object> parametros;
    protected String resposta = "";
    protected String erros;
    protected boolean emExecucao;
}
