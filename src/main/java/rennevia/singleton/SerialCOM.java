package rennevia.singleton;

import rennevia.ciclogerenciamento.GerenciadorDePooling;
import rennevia.util.Funcoes;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import purejavacomm.CommPortIdentifier;
import purejavacomm.NoSuchPortException;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;
import purejavacomm.UnsupportedCommOperationException;

/**
 *
 * Classe responsável por aplicar todos os conceitos de comunicaçâo
 * serial. Esta classe ira realizar a leitura os dados dos equipamentos
 * conectados a serial.
 *
 */
public class SerialCOM {

    /**
     * Constantes com os comandos disponíveis no Menu do SMP
     */
    private static final String EVENTOS = "\reventos\r";
    private static final String FALTAS = "\rfaltas\r";
    private static final String IDENTIDADE = "\ridentidade\r";
    private static final String STATUS = "\rstatus\r";
    private static final String LIGAR = "\rligar\r";
    private static final String DESLIGAR = "\rdesligar\r";
    private static final String EVENTOS_VOLT = "eve\r";
    private static final String FALTAS_VOLT = "faltas\r";
    private static final String IDENTIDADE_VOLT = "idt\r";
    private static final String STATUS_VOLT = "sts\r";
    private static final String LIGAR_VOLT = "lig\r";
    private static final String DESLIGAR_VOLT = "dsl\r";
    /**
     * Atributos com referência as informações da configuração do equipamento
     */
    private final int Baudrate;
    private final int Timeout;
    private final int DataBits;
    private final int StopBits;
    private final String Paridade;
    private final String FlowControl;
    private final String Porta;
    /**
     * Objetos de uso da serial
     */
    private CommPortIdentifier cp;
    private SerialPort portaSerial;
    private boolean Ocupado = false;

    private static OutputStream Saida;
    private static InputStream Entrada;

    private boolean PortaAberta;
    private boolean isVolt;
    private boolean avisoFalhaComunicacao = true;
    /**
     * Campos de controle da leitura da serial
     */
    int novoDado = 0;
    /**
     * Milliseconds to wait after sending a command before reading. ExecutarComando replaces it
     * with the value from mapaDormir.
     */
    int dormir = 2000; // de valor de sleep que permite a leitura de
    // informacoes de todos os comandos que retornem mais de uma tela de informacoes
    private String DadosLidos = null; // guarda os dados lidos da serial
    StringBuffer BufferLeitura;
    private String Comando; // guarda o comando a ser enviado via serial
    private boolean ComunicaoEstabelecida = false;

    private Map<String, Integer> mapaDormir;
    private Map<String, String> mapaComandos;
    private String resposta;

    /**
     * Inicializa os dados necessários para a comunicação serial
     *
     * @param porta Porta serial à ser utilizada
     * @param taxa Taxa de transferência de dados na comunicação serial
     * @param time Tempo ocioso da serial
     * @param databits Quantidade de bits de dados
     * @param stopbits Parâmetro de parada
     * @param paridade Parâmetro de paridade na comunicação
     * @param flowcontrol Método de controle de fluxo
     */
    public SerialCOM(String porta, int taxa, int time, int databits, int stopbits, String paridade, String flowcontrol) {
        this.Porta = porta;
        this.Baudrate = taxa;
        this.Timeout = time;
        this.DataBits = databits;
        this.StopBits = stopbits;
        this.Paridade = paridade;
        this.FlowControl = flowcontrol;
        carregarComandos();
        carregarMapa();
    }

    public String getResposta() {
        return resposta;
    }

    public void setResposta(String resposta) {
        this.resposta = resposta;
    }

    public boolean getIsVolt() {
        return isVolt;
    }

    public void setIsVolt(boolean isVolt) {
        this.isVolt = isVolt;
    }

    public boolean isAvisoFalhaComunicacao() {
        return avisoFalhaComunicacao;
    }

    public void setAvisoFalhaComunicacao(boolean AvisoFalhaComunicacao) {
        this.avisoFalhaComunicacao = AvisoFalhaComunicacao;
    }

    /**
     * Método responsável por enviar os comandos para a serial com retorno para
     * os métodos de chamada
     *
     * @param comandoAplicacao Comando à ser executado através da serial
     * @return Quando a resposta é diferente da string vazia retorna verdadeiro
     * para o método de chamada, senão retorna falso
     */
    public synchronized boolean ExecutarComando(String comandoAplicacao) {
        // Cleared first so a call that sends nothing returns with resposta null.
        resposta = null;
        if (AbrePortaSerial() && !comandoAplicacao.equals("SAIRMENU")) {
            // The delay is looked up before the VOLT suffix is added because mapaDormir has no
            // VOLT keys. A command missing from mapaDormir waits 2000 ms.
            dormir = mapaDormir.getOrDefault(comandoAplicacao, 2000);
            comandoAplicacao = isVolt ? comandoAplicacao + "VOLT" : comandoAplicacao;
            // With isVolt set, only DESLIGAR, EVENTOS, IDENTIDADE, LIGAR, STATUS and
            // DESLIGARMENOSR have a VOLT entry; any other command yields a null Comando, and
            // nothing is sent.
            Comando = mapaComandos.get(comandoAplicacao);
            tratarComandoDesligarMenosR(comandoAplicacao);
            resposta = (Comando != null) ? Executar() : null;
        } else if (comandoAplicacao.equals("SAIRMENU")) {
            sairMenu();
        }
        return resposta != null && !resposta.isEmpty();
    }

    public void AvaliarConteudoSerial() {
        try {
            if (AbrePortaSerial()) {
                String verifica = "";
                BufferLeitura = new StringBuffer();
                DadosLidos = "";
                // Sends ESC then CR. After 2 s the reply shows whether the device is at the "S>"
                // prompt or still inside a menu screen.
                Saida.write(27);
                Saida.write(13);
                Thread.sleep(2000);
                verifica = LerDados();
                // Only a screen that shows "[ ESC ]" and is not at the prompt triggers the exit
                // sequence.
                if (!verifica.endsWith("S>") && verifica.trim().contains("[ ESC ]")) {
                    sairMenu();
                }
            }
        } catch (IOException ex) {
            Debug.getInstance().GravarLog("Erro de leitura/escrita na porta serial.", Funcoes.tratarExcessao(ex));
        } catch (InterruptedException ex) {
            Debug.getInstance().GravarLog("Erro de interrupção ao executar o comando: " + Comando.trim(), Funcoes.tratarExcessao(ex));
        }
    }

    /**
     * Avalia se a serial possui equipamento conectado e responde aos comandos
     *
     * @param sistemaOperacional SO em que a aplicação está sendo executada
     * @return retorna true ou false se achar ou nao um com com dispositivo
     * conectado
     */
    public boolean TestaSerialEstabeleceComunicacao(String sistemaOperacional) {
        boolean comunicacaoOk;
        try {
            // On Linux the port name is a device path, and a missing device file is reported as a
            // failure before any open is tried.
            if (sistemaOperacional.equals("Linux")) {
                File f = new File(Porta);
                if (!f.exists()) {
                    throw new IOException();
                }
            }
            // The result reflects whether the port was opened, not a reply from the equipment.
            comunicacaoOk = AbrePortaSerial() && isComunicaoEstabelecida();
        } catch (Exception ex) {
            Debug.getInstance().GravarLog("Erro de leitura/escrita na porta serial.", Funcoes.tratarExcessao(ex));
            comunicacaoOk = false;
        }
        return comunicacaoOk;
    }

    private void tratarComandoDesligarMenosR(String comandoAplicacao) {
        // Only the DESLIGARMENOSRVOLT string holds the "@" placeholder, so the replacement changes
        // nothing for other commands.
        if (isVolt && comandoAplicacao.contains("DESLIGARMENOSR")) {
            int primeiroTermo = GerenciadorDePooling.getInstance().getTempoDesligamentoEquipamento() / 100;
            // Keeps the hundreds and tens digits of the shutdown time and drops the units. For 450
            // the terms are 4 and 5, so "d@\r" becomes "d45\r"; for 1234 they are 12 and 3, giving
            // "d123\r".
            int segundoTermo = (GerenciadorDePooling.getInstance().getTempoDesligamentoEquipamento() % 100) / 10;
            Comando = Comando.replace("@", Integer.toString(primeiroTermo) + Integer.toString(segundoTermo));
        }
    }

    private void carregarMapa() {
        mapaDormir = new HashMap<>();
        // Values are milliseconds to wait before reading the reply, keyed by the application
        // command name without the VOLT suffix.
        mapaDormir.put("EVENTOS", 7000);
        mapaDormir.put("FALTAS", 7000);
        mapaDormir.put("IDENTIDADE", 2000);
        mapaDormir.put("STATUS", 2000);
        mapaDormir.put("LIGAR", 2000);
        mapaDormir.put("DESLIGAR", 2000);
        mapaDormir.put("DESLIGARMENOSR", 2000);
        mapaDormir.put("MENUCONFIGURAR", 2000);
        mapaDormir.put("FECHARARQUIVOS", 2000);
        mapaDormir.put("CONFIGURADESLIGAR", 2000);
        mapaDormir.put("AUMENTA", 2000);
        mapaDormir.put("DIMINUI", 2000);
        mapaDormir.put("MENOSUMSEGUNDO", 2000);
        mapaDormir.put("MAISUMSEGUNDO", 2000);
        mapaDormir.put("STATUSA", 2000);
        mapaDormir.put("STATUSB", 2000);
        mapaDormir.put("STATUSC", 2000);
    }

    private void carregarComandos() {
        mapaComandos = new HashMap<>();
        // Keys ending in VOLT are the short command forms used when isVolt is set.
        // Single-character values are sent without a carriage return.
        mapaComandos.put("DESLIGAR", "desligar\r");
        mapaComandos.put("EVENTOS", "eventos\r");
        mapaComandos.put("FALTAS", "faltas\r");
        mapaComandos.put("IDENTIDADE", "identidade\r");
        mapaComandos.put("LIGAR", "ligar\r");
        mapaComandos.put("STATUS", "status\r");
        mapaComandos.put("DESLIGARMENOSR", "desligar -r\r");
        mapaComandos.put("MENUCONFIGURAR", "configurar\r");
        mapaComandos.put("FECHARARQUIVOS", "d");
        mapaComandos.put("CONFIGURADESLIGAR", "h");
        mapaComandos.put("AUMENTA", "*");
        mapaComandos.put("DIMINUI", "/");
        mapaComandos.put("MENOSUMSEGUNDO", "-");
        mapaComandos.put("MAISUMSEGUNDO", "+");
        mapaComandos.put("STATUSA", "statusa\r");
        mapaComandos.put("STATUSB", "statusb\r");
        mapaComandos.put("STATUSC", "statusc\r");
        mapaComandos.put("DESLIGARVOLT", "dsl\r");
        mapaComandos.put("EVENTOSVOLT", "eve\r");
        mapaComandos.put("IDENTIDADEVOLT", "idt\r");
        mapaComandos.put("LIGARVOLT", "lig\r");
        mapaComandos.put("STATUSVOLT", "sts\r");
        mapaComandos.put("DESLIGARMENOSRVOLT", "d@\r");
    }

    /**
     * Método usado para a configuração da porta serial utilizada no SMP.
     */
    private void SetaParametrosPortaSerial() {
        int paridade = 0;
        int controlFlow;

        try {
            // These numbers are the SerialPort parity constants: NONE 0, ODD 1, EVEN 2, MARK 3,
            // SPACE 4. An unrecognised name leaves 0.
            switch (Paridade) {
                case "None":
                    paridade = 0;
                    break;
                case "Even":
                    paridade = 2;
                    break;
                case "Odd":
                    paridade = 1;
                    break;
                case "Mark":
                    paridade = 3;
                    break;
                case "Space":
                    paridade = 4;
                    break;
            }
            portaSerial.setSerialPortParams(Baudrate, DataBits, StopBits, paridade);
            controlFlow = 0;
            // 1 and 4 are the input-side RTS/CTS and XON/XOFF flags of SerialPort; any other name
            // means no flow control.
            switch (FlowControl) {
                case "Hardware":
                    controlFlow = 1;
                    break;
                case "Xon / Xoff":
                    controlFlow = 4;
                    break;
                case "None":
                    controlFlow = 0;
                    break;
            }
            portaSerial.setFlowControlMode(controlFlow);
        } catch (UnsupportedCommOperationException e) {
        }
    }

    /**
     * Este método cria o objeto de comunicação serial com os dados solicitados.
     *
     * @return Retorna verdadeiro quando a porta é criada e aberta com sucesso.
     */
    public boolean AbrePortaSerial() {
        try {
            cp = CommPortIdentifier.getPortIdentifier(Porta);
            if (cp == null) {
                PortaAberta = false;
                ComunicaoEstabelecida = false;
                throw new IOException("Erro na porta serial");
            } else {
                // The port is opened once. Later calls return true without reopening until
                // FecharCom clears PortaAberta.
                if (!PortaAberta) {
                    // Timeout is the number of milliseconds open waits for another owner to
                    // release the port.
                    portaSerial = (SerialPort) cp.open("SerialCOM", Timeout);
                    Entrada = portaSerial.getInputStream();
                    Saida = portaSerial.getOutputStream();
                    PortaAberta = true;
                    ComunicaoEstabelecida = true;
                    // Line settings are applied after the streams are taken, on every fresh open.
                    SetaParametrosPortaSerial();
                }
            }
            return PortaAberta;
        } catch (NoSuchPortException | PortInUseException | IOException ex) {
            // Failures are logged only while avisoFalhaComunicacao is true; the return value is
            // false either way.
            if (avisoFalhaComunicacao) {
                Debug.getInstance().GravarLog("Falha ao abrir porta serial (Serial COM): " + ex.getMessage());
                ex.printStackTrace();
            }
            atualizarPorta();
            return false;
        }
    }

    /**
     * Este método fecha a conexão da porta com o equipamento
     */
    public void FecharCom() {
        try {
            // Cleared before close so a later AbrePortaSerial reopens the port even if close
            // throws.
            PortaAberta = false;
            portaSerial.close();
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Falha ao fechar porta serial.");
        }
    }

    private void atualizarPorta() {
        try {
            CommPortIdentifier portId = null;
            Enumeration en = CommPortIdentifier.getPortIdentifiers();
            while (en.hasMoreElements()) {
                portId = (CommPortIdentifier) en.nextElement();
                if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Este método é responsável por realizar a leitura dos dados recebidos pela
     * serial
     *
     * @return Retorna somente os dados lidos após completar com sucesso a
     * leitura dos mesmos.
     * @throws IOException Caso haja alguma excessão.
     */
    private String LerDados() throws IOException {
        int totalBytes = 0;

        novoDado = 0;
        /**
         * Nessa linha de comando a saida e entrada sao sincronizadas pois a
         * maquina pode primeiramente tentar ler os numeros de bytes alocados,
         * como ainda nao foi respondido nada por exemplo ela para de executar.
         * Essa nao eh excelente solução, mas é uma solução. Incluimos logs que
         * podem ajudar a entender o que se passa.
         */
        while (novoDado != -1) {
            try {
                if (Entrada.available() > 0) {
                    novoDado = Entrada.read();
                } else {
                    novoDado = -1;
                }

                if (novoDado != -1) {
                    // BufferLeitura is not reset here. Callers create a new buffer before an
                    // exchange, and repeated calls append to it.
                    BufferLeitura.append((char) novoDado);
                } else {
                    break;
                }
            } catch (IOException ioe) {
                Debug.getInstance().GravarLog("Erro de leitura da serial", Funcoes.tratarExcessao(ioe));
                throw new IOException(ioe);
            }
        }

        // DadosLidos is replaced only when the text ends at the "S>" prompt or shows the "[ ESC ]"
        // footer. Otherwise the value set by the caller is returned, which is "" in every caller
        // here.
        if (BufferLeitura.toString().endsWith("S>") || BufferLeitura.toString().contains("[ ESC ]")) {
            DadosLidos = BufferLeitura.toString();
        }

        return DadosLidos;
    }

    /**
     * Este método é responsável por enviar os comandos recebidos por parâmetro
     * para o serial
     *
     * @return Retorna o direcionamento para o método responsável por realizar a
     * leitura dos dados
     */
    private String Executar() {
        String retornoSerial = null;
        try {
            BufferLeitura = new StringBuffer();
            DadosLidos = "";
            Ocupado = true;
            /**
             * Nessa linha de comando a saida e entrada sao sincronizadas pois a
             * maquina pode primeiramente tentar ler os numeros de bytes
             * alocados, como ainda nao foi respondido nada por exemplo ela para
             * de executar. Essa nao eh excelente solução, mas é uma solução.
             * Incluimos logs que podem ajudar a entender o que se passa.
             */
            for (int i = 0; i < Comando.length(); i++) {
                Saida.write(Comando.charAt(i));
                try {
                    Saida.flush();
                    Thread.sleep(10);
                } catch (Exception e) {
                }
            }
            // LerDados stops at the first moment no byte is waiting, so the whole reply must
            // already be buffered by now. This wait is what lets multi-screen answers such as
            // EVENTOS and FALTAS, given 7000 ms, arrive complete.
            Thread.sleep(dormir);
            retornoSerial = LerDados();
            Ocupado = false;
        } catch (IOException e) {
            Debug.getInstance().GravarLog("Falha ao executar a instrução: " + Comando.trim());
        } catch (InterruptedException ex) {
            Debug.getInstance().GravarLog("Interrupção ao executar o comando: " + Comando.trim());
        }
        return retornoSerial;
    }

    /**
     * Este método pega qualquer tela do menu apresentada na janela de Status
     * e consegue sair completamente do menu e retornar a janela anterior
     */
    private void sairMenu() {
        try {
            String verifica = "";

            BufferLeitura = new StringBuffer();
            DadosLidos = "";
            Saida.write(27);

            verifica = LerDados();
            // Each ESC backs out one menu level until the "S>" prompt appears; a reply with
            // neither the prompt nor the "[ ESC ]" footer ends the attempt.
            while (!verifica.endsWith("S>")) {
                if (verifica.trim().contains("[ ESC ]")) {
                    DadosLidos = "";
                    Saida.write(27);
                    verifica = LerDados();
                } else {
                    break;
                }
            }
        } catch (IOException ex) {
            Debug.getInstance().GravarLog("Erro de leitura/escrita na porta serial.", Funcoes.tratarExcessao(ex));
        }
    }

    /**
     * Usando este método somos capazes de retornar o valor atual do atributo
     * ocupado.
     *
     * @return Retorna o status da porta serial se esta ocupada ou disponível
     */
    public boolean isOcupado() {
        return Ocupado;
    }

    /**
     * Usando este método somos capazes de retornar o valor atual do atributo
     * comunicaçãoEstabelecida, referente a conexão serial com o equipamento.
     *
     * @return Retorna o status da comunicação com o equipamento
     */
    public boolean isComunicaoEstabelecida() {
        return ComunicaoEstabelecida;
    }

    /**
     * Método que permite que após enviando o comando para a serial e ele não
     * tenha resposta, posteriormente ele volta a funcionar e consiga executar.
     */
    private boolean TentaConectar10x() {
        boolean ComunicacaoOk = true;

        try {
            Saida.write(27);
            String verifica = "";
            int count = 0;
            while (!verifica.endsWith("S>") || verifica.indexOf("Comando") < 0) {
                if (count > 10) {
                    ComunicacaoOk = false;
                    System.out.println("Tentei estabelecer conexao 10x. Saindo...");
                    Debug.getInstance().GravarLog("Tentei estabelecer conexao 10x. Saindo...");
                    break;
                }
                if (verifica.trim().isEmpty()) {
                    Saida.write(13);
                    verifica = LerDados();
                } else if (verifica.trim().endsWith("[ ESC ] Para sair.")) {
                    Saida.write(27);
                    verifica = LerDados();
                }
                count++;
            }
        } catch (IOException ex) {
            Debug.getInstance().GravarLog("Erro de leitura/escrita na porta serial.", Funcoes.tratarExcessao(ex));
            ComunicacaoOk = false;
        }

        return ComunicacaoOk;
    }
}
