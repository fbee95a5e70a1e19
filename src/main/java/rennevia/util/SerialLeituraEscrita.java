/*
 * Sends text commands to a device over a purejavacomm serial port and collects the reply.
 * ExecutaComando(String, int) opens the port on first use through AbrirPorta, which looks up the
 * identifier, opens it, applies baud rate, framing, parity and flow control, and takes both
 * streams. Executar then writes the command, sleeps for dormir milliseconds and lets LerDados
 * drain whatever bytes are buffered. A reply counts as complete when it ends with S>, and each
 * overload tries up to three times. The ocupado flag keeps a second command from starting while
 * one runs, and dadosLidos holds the last reply, which both overloads return.
 */
package rennevia.util;

import rennevia.singleton.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;
import purejavacomm.SerialPortEvent;
import purejavacomm.UnsupportedCommOperationException;

public class SerialLeituraEscrita {

    /**
     * A call that finds this true sends nothing and returns the current dadosLidos; Executar
     * clears it after every read.
     */
    private boolean ocupado = false;
    /**
     * Holds the last reply, carriage returns included as LerDados keeps them; null until the first
     * read.
     */
    private String dadosLidos = null;

    public int nodeBytes;

    //parâmetros da porta serial
    private int baudrate;
    private int timeout;
    private int DataBits;
    private int StopBits;
    private String Paridade;
    private String FlowControl;

    private CommPortIdentifier cp;
    private SerialPort porta;

    private OutputStream saida;
    private InputStream entrada;

    private Thread threadLeitura;

    private boolean idPortaOk;
    public boolean processou;
    private boolean portaOK;
    public boolean portaAberta;
    private boolean leitura;
    private boolean escrita;

    private String Porta;

    private String comando;

    /**
     * Shared by LerDados, which clears both at the start of every read; serialEvent declares
     * locals of the same names that shadow them.
     */
    StringBuffer bufferLeitura = new StringBuffer();
    int novoDado = 0;
    /**
     * Milliseconds Executar waits between sending and reading; each ExecutaComando(String, int)
     * call overwrites it, and the no-argument overload reuses the last value.
     */
    int dormir = 2000;

    //comandos válidos para envio ao equipamento
    public static final String EVENTOS = "\reventos\r";
    public static final String FALTAS = "\rfaltas\r";
    public static final String IDENTIDADE = "\ridentidade\r";
    public static final String STATUS = "\rstatus\r";
    public static final String LIGAR = "\rligar\r";
    public static final String DESLIGAR = "\rdesligar\r";

    private String sistemaOperacional;

    public SerialLeituraEscrita(String porta, int taxa, int time, int databits, int stopbits, String paridade, String flowcontrol) {

        this.Porta = porta;
        this.baudrate = taxa;
        this.timeout = time;
        this.processou = false;
        this.DataBits = databits;
        this.StopBits = stopbits;
        this.Paridade = paridade;
        this.FlowControl = flowcontrol;
        // Compares the first three characters of os.name: only names starting with Win count as
        // Windows, and every other system is labelled Linux.
        this.sistemaOperacional = (System.getProperty("os.name").substring(0, 3).trim().equals("Win")) ? "Windows" : "Linux";

    }

    /* Método ObterIdDaPorta()
       Utilizado para pegar o Id da porta COM e informar se a mesma pode ser atribuída ou não:
     */
    private void ObterIdDaPorta() {
        // A lookup failure is logged, not thrown, leaving idPortaOk false; cp then keeps its
        // earlier value, or is null if the lookup returned null.
        this.idPortaOk = false;

        try {
            this.cp = CommPortIdentifier.getPortIdentifier(this.Porta);
            if (this.cp == null) {
                throw new Exception("Erro ao identificar a porta.");
            }
            this.idPortaOk = true;
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Erro obtendo ID da porta.",Funcoes.tratarExcessao(e));
        }
    }
    

    /**
     * Returns true only when open raises PortInUseException; on success the port stays open in
     * porta and portaOK becomes true.
     */
    private Boolean PortaEmUso() {
        Boolean retorno = false;
        try {
            this.ObterIdDaPorta();
            this.porta = (SerialPort) this.cp.open("SerialLeituraEscrita", this.timeout);
            this.portaOK = true;
        } catch (PortInUseException ex) {
            Debug.getInstance().GravarLog("Porta de comunicação ocupada.", Funcoes.tratarExcessao(ex));
            retorno = true;
        }
        return retorno;
    }

    public boolean isOcupado() {
        return ocupado;
    }

    private void SetaParametrosPortaSerial() throws UnsupportedCommOperationException {

        int paridade = 0;

        // Parity text must match exactly; unrecognised text keeps the initial 0.
        switch (this.Paridade) {
            case "None":
                paridade = this.porta.PARITY_NONE;
                break;
            case "Even":
                paridade = this.porta.PARITY_EVEN;
                break;
            case "Odd":
                paridade = this.porta.PARITY_ODD;
                break;
            case "Mark":
                paridade = this.porta.PARITY_MARK;
                break;
            case "Space":
                paridade = this.porta.PARITY_SPACE;
                break;
            default:
                break;
        }

        this.porta.setSerialPortParams(this.baudrate, this.DataBits, this.StopBits, paridade);

        //utilizado para setar o fluxo da porta
        int controlFlow = 0;
        // Only inbound modes are chosen, and the XON/XOFF label must be exactly Xon / Xoff with
        // spaces: XonXoff, which Parametros maps to 4, falls to 0 here.
        switch (this.FlowControl) {
            case "Hardware":
                controlFlow = SerialPort.FLOWCONTROL_RTSCTS_IN;
                break;
            case "Xon / Xoff":
                controlFlow = SerialPort.FLOWCONTROL_XONXOFF_IN;
                break;
            case "None":
                controlFlow = SerialPort.FLOWCONTROL_NONE;
                break;
            default:
                break;
        }

        this.porta.setFlowControlMode(controlFlow);
    }

    private void AbrirPorta() throws Exception {
        //abre a porta serial e obtém os fluxos de leitura e escrita dos dados
        try {
            this.ObterIdDaPorta();
            this.porta = (SerialPort) this.cp.open("SerialLeituraEscrita", this.timeout);
            this.SetaParametrosPortaSerial();

            // Replies are still collected by LerDados polling available() after a fixed sleep.
            this.porta.notifyOnDataAvailable(true);

            this.entrada = this.porta.getInputStream();
            this.saida = this.porta.getOutputStream();

            // Both flags are set only once the streams are in hand, so a partial open never counts
            // as open.
            this.portaOK = true;
            this.portaAberta = true;

        } catch (Exception e) {
            // The flags are cleared and a port already opened is closed before rethrowing, so
            // ExecutaComando(String, int) sees portaOK false and sends nothing.
            FecharCom();
            this.portaOK = false;
            Debug.getInstance().GravarLog("Erro ao estabelecer comunicação.", Funcoes.tratarExcessao(e));
            this.portaAberta = false;
            throw e;
        }

    }

    /**
     * OutputStream.write(int) sends only the low eight bits of cod; failures are logged, not
     * rethrown.
     */
    private void EnviaComando(int cod) {
        try {
            this.saida.write(cod);
            Thread.sleep(100);
            this.saida.flush();

        } catch (IOException | InterruptedException e) {
            Debug.getInstance().GravarLog("Erro ao enviar comando.", Funcoes.tratarExcessao(e));
        }
    }

    /**
     * The 500 ms pause before flush adds to the dormir wait in Executar: with a delay of 2000,
     * reading starts about 2.5 s after the write begins.
     */
    private void EnviarUmaString(String msg) throws IOException, InterruptedException {

        try {
            Debug.getInstance().GravarLog("Comando enviado: " + msg.trim());
            this.saida.write(msg.getBytes());       
            Thread.sleep(500);           
            this.saida.flush();

        } catch (IOException | InterruptedException e) {
            // Logged with the command text and rethrown, so Executar stops before reading.
            Debug.getInstance().GravarLog("Erro durante envio do comando." + msg.trim(), Funcoes.tratarExcessao(e));
            throw e;            
        }
    }

    @SuppressWarnings("incomplete-switch")
    private void serialEvent(SerialPortEvent ev) {
        // Unlike LerDados, this drops carriage returns and blocks in read() until the stream
        // returns -1, instead of stopping when no bytes are buffered.
        StringBuffer bufferLeitura = new StringBuffer();
        int novoDado = 0;

        switch (ev.getEventType()) {
            // Line-status and modem-signal events are only logged; nothing is read for them.
            case SerialPortEvent.BI:
            case SerialPortEvent.OE:
            case SerialPortEvent.FE:
            case SerialPortEvent.PE:
            case SerialPortEvent.CD:
            case SerialPortEvent.CTS:
            case SerialPortEvent.DSR:
            case SerialPortEvent.RI:
                Debug.getInstance().GravarLog("Bad data received. Ignoring the most recent received data packet");
                break;
            case SerialPortEvent.DATA_AVAILABLE:

                try {

                    this.entrada = porta.getInputStream();

                } catch (IOException e) {
                    Debug.getInstance().GravarLog("Erro na avaliação de eventos da serial", Funcoes.tratarExcessao(e));
                }

                while (novoDado != -1) {
                    try {
                        novoDado = entrada.read();

                        if (novoDado != -1) {
                            if ('\r' == (char) novoDado) //desconsidera o retorno de carro
                            {
                                continue;
                            }
                            bufferLeitura.append((char) novoDado);
                        } else {
                            break;
                        }
                    } catch (IOException ioe) {
                        // A read error is logged and the loop continues with the next read.
                        Debug.getInstance().GravarLog("Erro de leitura serial", Funcoes.tratarExcessao(ioe));
                    }
                }

                this.dadosLidos = new String(bufferLeitura);
                this.processou = true;

                break;
        }
    }

    /**
     * On the error path of AbrirPorta porta may still be null or unopened; any exception this
     * raises, a NullPointerException included, is logged and swallowed.
     */
    private void FecharCom() {
        try {

            this.porta.close();
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Erro ao fechar porta serial", Funcoes.tratarExcessao(e));
        }
    }

    private String obterPorta() {
        return this.Porta;
    }

    private int obterBaudrate() {
        return this.baudrate;
    }

    /**
     * Reads only bytes already buffered and stops as soon as available() is 0, so the whole reply
     * must arrive within the dormir sleep; processou is set on an S> ending but never cleared
     * here.
     */
    private void LerDados() {

        int totalBytes = 0;
        //reinicia o estado de leitura para cada comando
        novoDado = 0;
        bufferLeitura.setLength(0);
        try {
            totalBytes = this.entrada.available();

            while (novoDado != -1) {

                try {
                    if (this.entrada.available() > 0) {
                        novoDado = this.entrada.read();
                    } else {
                        novoDado = -1;
                    }

                    if (novoDado != -1) {
                        bufferLeitura.append((char) novoDado);
                    } else {
                        break;
                    }
                } catch (IOException ioe) {
                    Debug.getInstance().GravarLog("Erro de leitura na serial", Funcoes.tratarExcessao(ioe));
                }
            }
            // dadosLidos always takes what was read, so an incomplete reply fails the "S>" check
            // instead of leaving the previous reply in place.
            this.dadosLidos = bufferLeitura.toString();
            if (bufferLeitura.toString().endsWith("S>")) {
                this.processou = true;
            }

        } catch (IOException e) {
            // If available() fails before the loop, dadosLidos keeps the previous reply.
            System.out.println("Erro de stream: " + e);
        }
    }

    /**
     * Uses the command set by StatusEquipamento and the similar methods, and does not open the
     * port. Makes up to 3 attempts.
     */
    public String ExecutaComando() throws Exception {

        // While another command runs, this returns the current dadosLidos without sending
        // anything.
        if (this.ocupado != true) {
            this.ocupado = true;
            // Each attempt costs at least dormir plus 500 ms: with dormir 2000, three failed
            // attempts take at least 7.5 s.
            for (int i = 1; i <= 3; i++) {
                this.Executar();
                if (this.dadosLidos.endsWith("S>")) {
                    System.out.println("Comando executado com sucesso!");
                    this.ocupado = false;
                    break;
                } else {
                    System.out.println("Falha ao executar Comando! Retorno: " + this.dadosLidos);
                }
            }
        }
        return this.dadosLidos;
    }

    public String ExecutaComando(String comando, int delay) {

        this.dormir = delay;

        // A failed open is only printed; portaAberta stays false, so the next call tries to open
        // again.
        if (this.portaAberta == false) {
            try {
                this.AbrirPorta(); //abre a porta de comunicação serial
            } catch (Exception ex) {
                System.out.println("Erro ao abrir porta " + this.Porta + " " + ex.getMessage());
            }
        }

        if (this.ocupado != true) {
            this.ocupado = true;
            if (this.portaOK == true) {
                // Stored in the field so that Executar, and later calls of the no-argument
                // overload, send it.
                this.comando = comando;
                for (int i = 1; i <= 3; i++) {
                    try {
                        this.Executar();
                        if (this.dadosLidos.endsWith("S>")) {
                            System.out.println("Comando executado com sucesso!");
                            break;
                        } else {
                            System.out.println("Falha ao executar Comando! Retorno: " + this.dadosLidos);
                        }
                    } catch (Exception e) {
                        System.out.println("Erro ao executar comando! " + e.getMessage());
                    }
                }
            }
            // Freed whether the port failed to open or every attempt failed.
            this.ocupado = false;
        }
        return this.dadosLidos;
    }

    /**
     * These four setters only choose the command; nothing is sent until ExecutaComando() runs.
     */
    public void StatusEquipamento() {
        this.comando = "\rstatus\r";
    }

    public void IdentificacaoEquipamento() {
        this.comando = "\ridentidade\r";
    }

    public void LigaSaida() {
        this.comando = "\rligar\r";
    }

    public void DesligaSaida() {
        this.comando = "\rdesligar\r";
    }

    /**
     * Order matters: send, wait dormir ms for the device to answer, then drain; since LerDados
     * never waits for more bytes, reading sooner would catch only part of the reply.
     */
    private void Executar() throws Exception {

        try {            
            EnviarUmaString(this.comando);
        } catch (Exception e) {
            throw e;            
        }

        try {
            Thread.sleep(this.dormir);
        } catch (InterruptedException ex) {
            // An interrupted sleep is logged under the Comunicacao logger name and the read still
            // runs, possibly after a shorter wait.
            Logger.getLogger(Comunicacao.class.getName()).log(Level.SEVERE, null, ex);

        }
        try {

            LerDados();
            // Clears the busy flag after each read, so within the retry loops it is already false
            // before the loop itself resets it.
            ocupado = false;

        } catch (Exception e) {
            throw e;
        }                
    }

}
