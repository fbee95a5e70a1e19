/*
 * Serves one connected SupsDown client on its own thread, using a line-based text protocol. The
 * constructor opens a byte input and an auto-flushing writer on the socket and reads whatever the
 * client has already sent; run sends one ALIVE line, waits up to five seconds for bytes, then
 * reads the reply. The first reply carrying a machine name registers the client, as host address
 * plus that name, in a GerenciadorClientesSupsdown shared through a static field; empty replies
 * and timeouts are reported to SupsdownSocketServer through conexaoPerdida.
 */
package rennevia.supsdown;

import rennevia.dados.GerenciadorClientesSupsdown;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Classe para tratar o socket do Cliente.
 */
public class SupsdownClient extends Thread {

    /**
     * It is false and never changed here, so every trace print is off.
     */
    private boolean DEBUG = false;

    //Nome da Thread
    private String nomeThread;

    //Dados para tratamento do Socket
    private Socket socketClient;
    private BufferedInputStream entrada;
    private PrintWriter saida;

    private SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /**
     * Static, so all instances share it, and each constructor call replaces it with a new manager.
     */
    private static GerenciadorClientesSupsdown gcs;

    private String ALIVE = "ALIVE;";
    private String SIGNSHUT = "SIGNSHUT;";
    private String BYEBYE = "BYEBYE;";
    private String MESSAGE = "MESSAGE;";
    private String CANCEL_SHUTDOWN = "CANCEL_SHUTDOWN;";
    /**
     * Counts consecutive empty reads; a non-empty read resets it to zero.
     */
    private int totalRespostaVazias = 0;

    /**
     * Stays true until a reply carries a machine name, so every reply is checked for registration
     * until then.
     */
    private boolean PRIMEIRA_CONEXAO = true;

    private String DESCRICAO_CLIENTE;

    public SupsdownClient(Socket socket) {

        this.socketClient = socket;

        //Gerenciador dos clientes conectados
        SupsdownClient.gcs = new GerenciadorClientesSupsdown();

        // Recupera o endereço IP do Host
        nomeThread = this.socketClient.getInetAddress().getHostAddress();

        //Seta o nome da Thread
        this.setName(nomeThread);

        try {
            // Cria um Buffer de entrada.
            entrada = new BufferedInputStream(socketClient.getInputStream());

            // Cria um Printer de saida de dados.
            saida = new PrintWriter(socketClient.getOutputStream(), true);

            // Reads only what is already buffered; if the client has sent nothing yet, this read
            // counts as empty and is reported through conexaoPerdida.
            this.lerResposta();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void run() {

        try {
            if (DEBUG) {
                ImprimirConsole("Rodando.... (" + nomeThread + ")");
            }

            this.sendKeepAlive();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void sendKeepAlive() {
        long tempoInicial = 0;
        long tempoFinal = 0;
        try {
            saida.println(ALIVE);
            saida.flush();

            boolean enviado = false;
            // The outer loop runs once, since enviado becomes true after the first pass whether
            // the wait succeeded or timed out.
            while (!enviado) {
                try {
                    //Aguarda a resposta do cliente por até 5 segundos
                    tempoInicial = System.currentTimeMillis();
                    // Polls available() without sleeping until bytes arrive or five seconds pass.
                    while (true) {
                        tempoFinal = System.currentTimeMillis();
                        if (entrada.available() > 0) {
                            break;
                        } else {
                            // Integer division makes this fire once 5000 ms have elapsed: 4999 ms
                            // gives 4 and keeps waiting, while 5000 ms gives 5.
                            if (((tempoFinal - tempoInicial) / 1000) >= 5) {
                                if (DEBUG) {
                                    System.out.println("######  TIME OUT WAIT ########## " + (tempoFinal - tempoInicial));
                                }
                                // On timeout the client is removed and reported lost, yet
                                // lerResposta below still runs, finds no bytes and reports the
                                // loss again.
                                gcs.RemoverCliente(this.GetDescricaoCliente());
                                SupsdownSocketServer.getInstance().conexaoPerdida(this.getNomeThread());
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                enviado = true;
            }

            lerResposta();

        } catch (Exception e) {
            e.printStackTrace();
            SupsdownSocketServer.getInstance().conexaoPerdida(this.getNomeThread());
        }

    }

    public void sendShutdown(String alarme) {

        // PrintWriter does not throw on write errors but records them for checkError, so this
        // catch only sees runtime exceptions.
        try {

            if (DEBUG) {
                System.out.println("SEND COMMAND " + this.SIGNSHUT + " >> " + socketClient.getInetAddress().getHostAddress());
            }
            // The alarm becomes a second field closed by ';', for example SIGNSHUT;<alarme>;.
            saida.println(this.SIGNSHUT + alarme + ";");
            saida.flush();
        } catch (Exception e) {

            System.out.println("rennevia.supsdown.SupsdownClient.sendShutdown() >> " + e.getMessage());

            SupsdownSocketServer.getInstance().conexaoPerdida(this.getNomeThread());

            e.printStackTrace();

        }

    }

    public void sendMsgCliente(String msg) {

        try {

            saida.println(this.MESSAGE + msg);
            saida.flush();

        } catch (Exception e) {
            e.printStackTrace();
            SupsdownSocketServer.getInstance().conexaoPerdida(this.getNomeThread());
        }

    }

    public void sendCancelShutdown() {
        try {
            saida.println(this.CANCEL_SHUTDOWN);
            saida.flush();

        } catch (Exception e) {
            e.printStackTrace();
            SupsdownSocketServer.getInstance().conexaoPerdida(this.getNomeThread());
        }
    }

    public void sendByeBye() {
        try {
            saida.println(this.BYEBYE);
            saida.flush();

        } catch (Exception e) {
            e.printStackTrace();
            SupsdownSocketServer.getInstance().conexaoPerdida(this.getNomeThread());
        }
    }

    public boolean isTimeout() {
        // True whenever the last read was empty, since any empty read raises the counter and any
        // non-empty read resets it.
        return this.totalRespostaVazias > 0 ? true : false;
    }

    private void lerResposta() {

        try {

            String msgResposta = "";
            // The buffer is sized to the bytes available at this moment, so bytes still in transit
            // are left for a later read.
            int totalDisponivel = entrada.available();
            byte[] totalBuffer = new byte[totalDisponivel];

            if (totalDisponivel > 0) {
                entrada.read(totalBuffer);
                // Decoded with the platform default charset.
                msgResposta = new String(totalBuffer);
            }
   
            if(msgResposta.trim().isEmpty()) {
                // Each empty read is reported at once, because the counter is always above zero
                // after the increment.
                totalRespostaVazias++;
                if(totalRespostaVazias > 0) {
                    SupsdownSocketServer.getInstance().conexaoPerdida(this.getNomeThread());
                }
                
            }
            else {
                totalRespostaVazias = 0;
            }
            
            ImprimirConsole(msgResposta);         

            if (PRIMEIRA_CONEXAO) {

                if (!getNomeMaquina(msgResposta).isEmpty()) {

                    // The description is the host address, ';' and the upper-cased name, and it is
                    // the key later used to remove the client.
                    SetDescricaoCliente(socketClient.getInetAddress().getHostAddress() + ";" + getNomeMaquina(msgResposta));

                    gcs.CadastrarCliente(this.GetDescricaoCliente());
                    PRIMEIRA_CONEXAO = false;
                    if (DEBUG) {
                        System.out.println("Cadastrando >> " + this.GetDescricaoCliente());
                    }

                } else {
                    if (DEBUG) {
                        System.out.println("Descricao vazia >> " + socketClient.getInetAddress().getHostAddress());
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getNomeMaquina(String resposta) {

        String descricao = "";

        try {

            String[] partesResposta = resposta.split(";");

            // Takes the second ';'-separated field: "HELLO;pc01;" gives "PC01", while a reply with
            // no ';' throws here, the exception is swallowed and an empty string is returned.
            descricao = partesResposta[1];

        } catch (Exception e) {

        }

        return descricao.toUpperCase();
    }

    public String getNomeThread() {
        return nomeThread;
    }

    public void encerrar() {

        try {

            if (DEBUG) {
                System.out.println("Removendo >> " + this.GetDescricaoCliente());
            }
            // A client that never registered still has a null description, which is passed to
            // RemoverCliente as it is.
            gcs.RemoverCliente(this.GetDescricaoCliente());
            entrada.close();
            saida.close();
            socketClient.close();
            socketClient = null;

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void ImprimirConsole(String texto) {

        if (DEBUG) {
            // Uses the name of the calling thread, which differs from this thread's name when
            // called from the constructor or from another thread.
            System.out.println(ft.format(new Date()) + " [ " + this.currentThread().getName() + " ] - " + texto);
        }

    }

    public String GetDescricaoCliente() {
        return DESCRICAO_CLIENTE;
    }

    private void SetDescricaoCliente(String descricao) {
        DESCRICAO_CLIENTE = descricao;
    }
}
