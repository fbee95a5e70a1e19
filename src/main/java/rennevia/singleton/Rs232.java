/*
 * Drives a device on a serial port with text commands and reads back its replies. The constructors
 * store the port settings and open the port at once. ExecutarComando turns an application key into
 * command text, using the "VOLT" set when isVolt is set, and writes it one character at a time. It
 * then polls the input stream until the lower-cased reply ends with "s>" or timeOutComando
 * milliseconds pass. Writes and the port's event listener share BUFFER_OUTPUT_VAZIO under a lock:
 * each write clears it and only an OUTPUT_BUFFER_EMPTY event sets it again, so the next write
 * waits for that event. Most failures are logged or printed and become false, null or an empty
 * string rather than exceptions.
 */
package rennevia.singleton;

import rennevia.ciclogerenciamento.GerenciadorDePooling;
import rennevia.util.Funcoes;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import purejavacomm.CommPortIdentifier;
import purejavacomm.NoSuchPortException;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;
import purejavacomm.SerialPortEvent;
import purejavacomm.SerialPortEventListener;
import purejavacomm.UnsupportedCommOperationException;

public class Rs232 {
    
    /**
     * Escrever replaces this with porta.getOutputStream() on every send, while sairMenu and
     * AvaliarConteudoSerial write to it directly, which skips the buffer-empty check.
     */
    private OutputStream saida;
    private InputStream entrada;
    private int timeout;
    private int DataBits;
    private int StopBits;
    private String Paridade;
    private String FlowControl;
    private int baudrate;
    private String Porta;
    private boolean portaAberta;
    /**
     * True means a new write may start. It is read and written only through possoEscrever and
     * setBufferVazio under lock, because the port listener that sets it may run on another thread.
     */
    private boolean BUFFER_OUTPUT_VAZIO;
    /**
     * Held lower-cased and compared with the lower-cased reply in executarComando, so the match
     * ignores case. setFimRetorno must run before each read, as executarComandoPrompt does.
     */
    private String fimRetorno;
    //nao utilizado
    private final int MAX_TIMEOUT_COMANDO = 100000;
    /**
     * Matching ignores case in both reply readers, so a device prompt ending in "S>" also ends a
     * reply.
     */
    private static final String FIM_PROMPT = "s>";
    private static final String FIM_MENU = "[ esc ] para sair";
    private boolean avisoFalhaComunicacao = true;
    
    private CommPortIdentifier cp;
    private SerialPort porta;
    /**
     * Collects the bytes of a reply in executarComando. executarComandoPrompt replaces it with an
     * empty buffer after every prompt command, so each command's reply starts empty.
     */
    private StringBuffer bufferLeitura;
    /**
     * Pause in milliseconds for each base key, that is, the key without the "VOLT" suffix.
     * ExecutarComando copies the value into dormir.
     */
    private Map<String, Integer> mapaDormir;
    /**
     * Maps each application key to the exact text sent. Keys ending in "VOLT" hold the variant
     * used when isVolt is true.
     */
    private Map<String, String> mapaComandos;
    /**
     * Milliseconds that lerDadosRetorno and executarComando keep polling for a reply.
     * setTimeOutConectar changes it. The open timeout is the separate field timeout.
     */
    private int timeOutComando = 10000;
    /**
     * When true, each received character is echoed to standard output as it arrives.
     */
    private boolean DEBUG = false;
    
    /**
     * Selects the "VOLT" command keys and turns on the "@" substitution in
     * tratarComandoDesligarMenosR.
     */
    private boolean isVolt;
    
    /**
     * Guards only BUFFER_OUTPUT_VAZIO.
     */
    private final Lock lock = new ReentrantLock();
    
    /**
     * Last command text resolved by ExecutarComando. tratarComandoDesligarMenosR edits it in place
     * before it is sent.
     */
    private String Comando;
    /**
     * Shared result of ExecutarComando and ExecutarComando2. Both methods are synchronized, so two
     * callers cannot overwrite it halfway through a call.
     */
    private String resposta;
    
    int dormir = 2000;
    
    /*Enumeration de identificadores de portas seriais */
    protected static List<String> portas;
    /**
     * Static and shared by all instances. An Enumeration cannot be rewound, so once ListarPortas
     * drains it, it yields nothing until it is fetched again.
     */
    protected static Enumeration<?> listaDePortas;
    
    /*
    Construtor padrão: recebe apenas a porta, e será inicializado com os valores de
    taxa = 115.200, databits = 8, parity = none, stopbits = 1, flowcontrol = Xon / Xoff,
    timeout = 1000
    */
    public Rs232(String portaSerial) {
        
        // The delegated constructor opens the port before the port list below is refreshed.
        this(portaSerial, 115200, 1000, 8, 1, "None", "Xon / Xoff");
        
        // Each use of this constructor enumerates the ports again and rebuilds the static list,
        // replacing the one that any earlier instance built.
        listaDePortas = CommPortIdentifier.getPortIdentifiers();
        
        /*Chama função para listar COM'XX' */
        ListarPortas();
    }
    
    /**
     * Enumerates the ports only when no one-argument constructor has done so yet. Later calls
     * return the cached list, so ports that appear afterwards are not seen until such a
     * constructor runs again.
     */
    public static String[] ObterPortas(){
        if (listaDePortas == null) {
            listaDePortas = CommPortIdentifier.getPortIdentifiers();
            
            /*Chama função para listar COM'XX' */
            ListarPortas();
        }
        
        // Each call copies the list into a new array, so callers cannot change the cached list
        // through the array.
        return portas.toArray(new String[portas.size()]);
    }
    
    private static void ListarPortas(){
        
        // A new list is built each time. It is filled only from what is left in the shared
        // enumeration, so it comes out empty if that enumeration was already drained.
        portas = new ArrayList<String>();
        /*Cria um loop enquanto houver elementos na enumeração */
        while (listaDePortas.hasMoreElements()) {
            
            /*A variavel ips recebera o objeto com o identificador*/
            CommPortIdentifier ips = (CommPortIdentifier) listaDePortas.nextElement();
            // Stores the system port name, the same form AbrirPortaSerial passes to
            // getPortIdentifier.
            portas.add(ips.getName());
        }
    }
    
    /*
    Construtor standart: com parâmetros, conforme template já pré definido.
    */
    public Rs232(String portaSerial, int taxa, int time, int databits, int stopbits, String paridade, String flowcontrol) {
        // The settings are stored before the open below, because AbrirPortaSerial and
        // SetaParametrosPortaSerial read these fields.
        Porta = portaSerial;
        baudrate = taxa;
        timeout = time;
        DataBits = databits;
        StopBits = stopbits;
        Paridade = paridade;
        FlowControl = flowcontrol;
        portaAberta = false;
        BUFFER_OUTPUT_VAZIO = true;
        bufferLeitura = new StringBuffer();
        // If the open fails, the failure is logged, portaAberta stays false and the object is
        // still built, so every later command tries to open the port again.
        AbrirPortaSerial();
        carregarComandos();
        carregarMapa();
    }
    
    /**
     * EVENTOS and FALTAS get 7000 ms. Every other key gets 2000 ms.
     */
    private void carregarMapa() {
        mapaDormir = new HashMap<String, Integer>();
        mapaDormir.put("EVENTOS",                 7000);
        mapaDormir.put("FALTAS",                  7000);
        mapaDormir.put("IDENTIDADE",              2000);
        mapaDormir.put("STATUS",                  2000);
        mapaDormir.put("LIGAR",                   2000);
        mapaDormir.put("DESLIGAR",                2000);
        mapaDormir.put("DESLIGARMENOSR",          2000);
        mapaDormir.put("MENUCONFIGURAR",          2000);
        mapaDormir.put("FECHARARQUIVOS",          2000);
        mapaDormir.put("CONFIGURADESLIGAR",       2000);
        mapaDormir.put("AUMENTA",                 2000);
        mapaDormir.put("DIMINUI",                 2000);
        mapaDormir.put("MENOSUMSEGUNDO",          2000);
        mapaDormir.put("MAISUMSEGUNDO",           2000);
        mapaDormir.put("STATUSA",                 2000);
        mapaDormir.put("STATUSB",                 2000);
        mapaDormir.put("STATUSC",                 2000);
        
    }
    
    /**
     * Word commands end in a carriage return. The menu keys "d", "h", "*", "/", "-" and "+" are
     * sent bare, as single keystrokes.
     */
    private void carregarComandos() {
        mapaComandos = new HashMap<String, String>();
        mapaComandos.put("DESLIGAR",                "desligar\r");
        mapaComandos.put("EVENTOS",                 "eventos\r");
        mapaComandos.put("FALTAS",                  "faltas\r");
        mapaComandos.put("IDENTIDADE",              "identidade\r");
        mapaComandos.put("LIGAR",                   "ligar\r");
        mapaComandos.put("STATUS",                  "status\r");
        mapaComandos.put("DESLIGARMENOSR",          "desligar -r\r");
        mapaComandos.put("MENUCONFIGURAR",          "configurar\r");
        mapaComandos.put("FECHARARQUIVOS",          "d");
        mapaComandos.put("CONFIGURADESLIGAR",       "h");
        mapaComandos.put("AUMENTA",                 "*");
        mapaComandos.put("DIMINUI",                 "/");
        mapaComandos.put("MENOSUMSEGUNDO",          "-");
        mapaComandos.put("MAISUMSEGUNDO",           "+");
        mapaComandos.put("STATUSA",                 "statusa\r");
        mapaComandos.put("STATUSB",                 "statusb\r");
        mapaComandos.put("STATUSC",                 "statusc\r");
        //Volt Meter
        mapaComandos.put("DESLIGARVOLT",            "dsl\r");
        mapaComandos.put("EVENTOSVOLT",             "eve\r");
        mapaComandos.put("IDENTIDADEVOLT",          "idt\r");
        mapaComandos.put("LIGARVOLT",               "lig\r");
        mapaComandos.put("STATUSVOLT",              "sts\r");
        mapaComandos.put("DESLIGARMENOSRVOLT",      "d@\r");
    }
    
    /**
     * Sends ESC and CR, waits, reads until the prompt or the timeout, and calls sairMenu when the
     * reply shows the menu instead of the prompt.
     */
    public void AvaliarConteudoSerial() {
        try {
            
            if (AbrirPortaSerial()) {
                
                String leITU = "";
                
                bufferLeitura = new StringBuffer();
                
                // ASCII 27 is ESC and 13 is a carriage return.
                saida.write(27);
                saida.write(13);
                
                // Gives the device time to answer before polling starts. lerDadosRetorno then
                // waits up to timeOutComando more.
                Thread.sleep(2000);
                
                //Verificando se o equipamento entrou no modo Menu
                leITU = lerDadosRetorno();
                
                // Menu mode is assumed only when the reply does not end with upper-case "S>" and
                // contains "[ ESC ]". Both checks here are case-sensitive.
                if (!(leITU.endsWith("S>")) && leITU.trim().contains("[ ESC ]")) {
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
     * Only the exact string "Linux" triggers the device-file check. A null argument throws inside
     * the try, so that case also returns false.
     */
    public boolean TestaSerialEstabeleceComunicacao(String sistemaOperacional) {
        try{
            if (sistemaOperacional.equals("Linux")) {
                String diretorio = ParametrosGerais.getInstance().getDiretorioSerialLinux();
                // The path is plain concatenation, so the configured directory must end with a
                // separator. For example, "/dev/" and "ttyS0" give "/dev/ttyS0".
                File f = new File(diretorio + Porta);
                if (!f.exists()) {
                    // Throwing here sends control to the catch below, which logs the problem and
                    // returns false.
                    throw new IOException();
                }
            }
            
            // The return value is ignored because conexaoAberta reads the same portaAberta flag.
            AbrirPortaSerial();
            return conexaoAberta();
            
        } catch (Exception ex) {
            Debug.getInstance().GravarLog("Erro de leitura/escrita na porta serial.", Funcoes.tratarExcessao(ex));
            return false;
        }
    }
    
    public boolean isAvisoFalhaComunicacao() {
        return avisoFalhaComunicacao;
    }
    
    public void setAvisoFalhaComunicacao(boolean AvisoFalhaComunicacao) {
        this.avisoFalhaComunicacao = AvisoFalhaComunicacao;
    }
    
    public boolean getIsVolt(){
        return isVolt;
    }
    
    public void setIsVolt(boolean isVolt){
        this.isVolt = isVolt;
    }

    /**
     * Acts only in VOLT mode on a key containing "DESLIGARMENOSR"; the suffixed
     * "DESLIGARMENOSRVOLT" matches. The shutdown time becomes its hundreds part followed by its
     * tens digit. For example, 1250 gives 1250/100 = 12 and (1250%100)/10 = 5, so "d@\r" becomes
     * "d125\r". A value of 350 gives "d35\r".
     */
    private void tratarComandoDesligarMenosR(String comandoAplicacao) {
        if(isVolt){
            if(comandoAplicacao.contains("DESLIGARMENOSR")){
                int primeiroTermo = (GerenciadorDePooling.getInstance().getTempoDesligamentoEquipamento() / 100);
                int segundoTermo = ((GerenciadorDePooling.getInstance().getTempoDesligamentoEquipamento() % 100)/ 10);
                Comando = Comando.replace(
                        "@", Integer.toString(primeiroTermo) +  Integer.toString(segundoTermo)
                );
            }
        }
    }
    
    /**
    * Irá receber a chave por parâmetro, e realizar o envio
    * de um comando específico ao equipamento.
    *
    * @param comandoAplicacao
    * @return String
    */
    public synchronized String ExecutarComando(String comandoAplicacao) {
        
        // Starting from null means a failed open, an unknown key or any exception returns null.
        resposta = null;
        
        try {
            // AbrirPortaSerial runs first even for "SAIRMENU". That key always reaches sairMenu,
            // whether or not the open succeeded.
            if (AbrirPortaSerial() && !comandoAplicacao.equals("SAIRMENU")) {
                
                // The pause is looked up with the base key, before the suffix is added. An unknown
                // key gives null, unboxing it throws, and the catch below leads to a null result.
                dormir = mapaDormir.get(comandoAplicacao);
                // For example, "STATUS" becomes "STATUSVOLT", which sends "sts\r". A key with no
                // VOLT entry, such as "STATUSAVOLT", leaves Comando null, so the trim below throws
                // and the call returns null.
                comandoAplicacao = isVolt ? comandoAplicacao + "VOLT" : comandoAplicacao;
                
                Comando = mapaComandos.get(comandoAplicacao);
                
                tratarComandoDesligarMenosR(comandoAplicacao);
                
                System.out.println("Executando comando: '" + Comando.trim() + "'");
                Debug.getInstance().GravarLog("Executando comando: '" + Comando.trim() + "'");
                
               // Sends the command and waits for the "s>" prompt.
               resposta = executarComandoPrompt(Comando);
            } else if(comandoAplicacao.equals("SAIRMENU")) {
                resposta = sairMenu();
            }
        } catch (Exception e) {
            System.err.println("ExecutarComando(" + comandoAplicacao + ") " + e.getMessage());
        }
        
        return resposta;
        
    }
    
    /**
    * Irá receber um commando por parâmetro, e realizar o envio
    * ao equipamento.
    *
    * @param comandoAplicacao
    * @return String
    */
    public synchronized String ExecutarComando2(String comandoAplicacao) {
        
        // Sends the given text as is, with no key lookup, no "VOLT" suffix and no "SAIRMENU"
        // handling. Raw text is rarely a map key, so the pause normally falls back to 2000 ms.
        resposta = null;
        
        try {
            if (AbrirPortaSerial()) {
                
                dormir = mapaDormir.getOrDefault(comandoAplicacao, 2000);
                System.out.println("Executando comando: '" + comandoAplicacao.trim() + "'");
                Debug.getInstance().GravarLog("Executando comando: '" + comandoAplicacao.trim() + "'");
                resposta = executarComandoPrompt(comandoAplicacao);
                System.out.println("Resposta: '" + resposta + "'");
                Debug.getInstance().GravarLog("Resposta: '" + resposta + "'");
            }
        } catch (Exception e) {
            System.err.println("ExecutarComando(" + comandoAplicacao + ") " + e.getMessage());
        }
        
        return resposta;
        
    }
    
    /**
    * Abre porta serial para ser utilizada pelo programa.<br>
    * Caso porta ja esteja aberta, será retornado o valor
    * TRUE.
    *
    * @return boolean
    */
    private boolean AbrirPortaSerial() {
        
        try {
            // Once portaAberta is true, the method returns at once without touching the device.
            if (!portaAberta) {
                
                // An unknown port name throws NoSuchPortException. The open waits up to timeout
                // milliseconds if another owner holds the port.
                cp = CommPortIdentifier.getPortIdentifier(Porta);
                porta = (SerialPort) cp.open("Serial", timeout);
                // The library delivers only the event types enabled here. The OUTPUT_BUFFER_EMPTY
                // notification is what lets writes continue.
                porta.notifyOnDataAvailable(true);
                porta.notifyOnOutputEmpty(true);
                // Um pseudo-terminal não tem linhas de modem: estas chamadas falham sem impedir a abertura.
                try { porta.notifyOnCTS(true); } catch (IllegalStateException e) { }
                porta.notifyOnFramingError(true);
                try { porta.notifyOnDSR(true); } catch (IllegalStateException e) { }
                porta.notifyOnBreakInterrupt(true);
                porta.notifyOnOverrunError(true);
                
                // Line settings are applied before the streams are fetched and before any data is
                // sent.
                SetaParametrosPortaSerial();
                
                entrada = porta.getInputStream();
                saida = porta.getOutputStream();
                
                // DATA_AVAILABLE is ignored because every reader polls entrada.available() itself.
                // The other line events are only printed.
                porta.addEventListener(new SerialPortEventListener() {
                    
                    public void serialEvent(SerialPortEvent ev) {
                        switch (ev.getEventType()) {
                            case SerialPortEvent.DATA_AVAILABLE:
                            break;
                            case SerialPortEvent.BI:
                            System.out.println("SerialPortEvent.BI");
                            break; //Break Interrupt
                            case SerialPortEvent.CD:
                            System.out.println("SerialPortEvent.CD");
                            break; //Carrier Detect
                            case SerialPortEvent.CTS:
                            System.out.println("SerialPortEvent.CTS");
                            break; //Clear To Send
                            case SerialPortEvent.DSR:
                            System.out.println("SerialPortEvent.DSR");
                            break; //Data Set Ready
                            case SerialPortEvent.FE:
                            System.out.println("SerialPortEvent.FE");
                            break; //Framing Error
                            case SerialPortEvent.OE:
                            System.out.println("SerialPortEvent.OE");
                            break; //Overrun Error
                            case SerialPortEvent.PE:
                            System.out.println("SerialPortEvent.PE");
                            break; //Parity Error
                            case SerialPortEvent.RI:
                            System.out.println("SerialPortEvent.RI");
                            break; //Ring Indicator
                            case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
                            // A drained output buffer re-enables writing, so this event is what
                            // allows executarComando's send loop to finish.
                            setBufferVazio(true);
                        }
                    }
                });
                // Set only after every step has succeeded. Any exception skips it and falls
                // through to the false return below.
                portaAberta = true;
                
            }
            return portaAberta;
        } catch (NoSuchPortException e) {
            Debug.getInstance().GravarLog("Porta não encontrada: " + e.getMessage());
        } catch (PortInUseException e) {
            Debug.getInstance().GravarLog("Porta já está em uso.");
            // cp.open threw, so porta is not reassigned here. This closes a port object left from
            // an earlier open, if there is one.
            if (porta != null) {
                porta.close();
            }
        } catch (UnsupportedCommOperationException e) {
            Debug.getInstance().GravarLog("Configuração não suportada: " + e.getMessage());
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Outra execeção: " + e.getMessage());
            e.printStackTrace();
        }
        // Every catch path ends here, so portaAberta is false after any failed attempt.
        portaAberta = false;
        return false;
    }
    
    private void atualizarPorta() {
        try {
            CommPortIdentifier cp = null;
            Enumeration en = CommPortIdentifier.getPortIdentifiers();
            
            while (en.hasMoreElements()) {
                
                cp = (CommPortIdentifier) en.nextElement();
                
                if (cp.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                    
                }
            }
        } catch (Exception ex) {
        }
    }
    
    /**
    * Seta uma flag interna "BUFFER_OUTPUT_VAZIO" para true
    * caso o buffer da porta esteja vazio.
    *
    * @param vazio
    */
    private void setBufferVazio(boolean vazio) {
        // Pairs with possoEscrever on the same lock, so the listener thread and the writing thread
        // see a consistent flag.
        lock.lock();
        try {
            BUFFER_OUTPUT_VAZIO = vazio;
        } finally {
            lock.unlock();
        }
    }
    
    /**
    * Seta os valores que foram recebidos pelo Construtor.
    *
    * @throws purejavacomm.UnsupportedCommOperationException
    * @throws java.io.IOException
    */
    private void SetaParametrosPortaSerial() throws UnsupportedCommOperationException, IOException {
        
        // Paridade
        int paridade = 0;
        // An unrecognised parity name leaves the value 0. A null name throws, and
        // AbrirPortaSerial's general catch handles it.
        switch (Paridade) {
            case "None":
            paridade = SerialPort.PARITY_NONE;
            break;
            case "Even":
            paridade = SerialPort.PARITY_EVEN;
            break;
            case "Odd":
            paridade = SerialPort.PARITY_ODD;
            break;
            case "Mark":
            paridade = SerialPort.PARITY_MARK;
            break;
            case "Space":
            paridade = SerialPort.PARITY_SPACE;
        }
        // Throws UnsupportedCommOperationException when the driver rejects the combination. The
        // exception goes up to the caller.
        porta.setSerialPortParams(baudrate, DataBits, StopBits, paridade);
        
        int controlFlow = 0;
        // "Hardware" enables only RTS/CTS on input. "Xon / Xoff", the one-argument constructor's
        // default, enables software flow control in both directions. Any other name leaves 0.
        switch (FlowControl) {
            case "Hardware":
            controlFlow = SerialPort.FLOWCONTROL_RTSCTS_IN;
            break;
            case "Xon / Xoff":
            controlFlow = SerialPort.FLOWCONTROL_XONXOFF_OUT | SerialPort.FLOWCONTROL_XONXOFF_IN;
            break;
            case "None":
            controlFlow = SerialPort.FLOWCONTROL_NONE;
            break;
        }
        porta.setFlowControlMode(controlFlow);
        
        // Failure to raise DTR is ignored, the same way the modem-line notifications are treated
        // in AbrirPortaSerial.
        try { porta.setDTR(true); } catch (IllegalStateException e) { }
    }
    
    /**
    * Leitura do conteudo do StringBuffer da classe, que
    * foi salvo através do metodo ExecutarComando.
    *
    * @see ExecutarComando();
    * @return String
    */
    public String LerDados() {
        return bufferLeitura.toString();
    }
    
    /**
    * Retorna a flag da classe que especifica se o buffer
    * de saída da Serial está disponível para escrita.
    *
    * @return boolean
    */
    private boolean possoEscrever() {
        // Reads the flag under the lock that setBufferVazio uses.
        lock.lock();
        try {
            return BUFFER_OUTPUT_VAZIO;
        } finally {
            lock.unlock();
        }
    }
    
    /**
    * Envio do comando de sair do menu.
    */
    private String sairMenu() {
        // Sends ESC and CR, then loops up to 10 times, sending ESC again only while the reply
        // still contains the menu text. Each read can take up to timeOutComando, so the worst case
        // is 11 reads, for example 11 × 10000 ms = 110 s. The "S>" test here is case-sensitive.
        try {
           
            String leITU = "";
            int tentativas = 0;
            String dadosLidos = "";
            
            // Writes go straight to the stream, so the buffer-empty flag is neither checked nor
            // cleared.
            saida.write(27);
            saida.write(13);
            
            leITU = lerDadosRetorno();
            
            while( !(leITU.endsWith("S>")) && tentativas < 10 ){
                
                tentativas++;
                
                //Verificando se o equipamento entrou no modo Menu
                if (leITU.trim().contains("[ ESC ]")) {
                    dadosLidos = "";
                    saida.write(27);
                    
                    leITU = lerDadosRetorno();
                }
                
            }
            
            return dadosLidos;
            
        } catch (IOException ex) {
            Debug.getInstance().GravarLog("Erro de leitura/escrita na porta serial.", Funcoes.tratarExcessao(ex));
        }
        return new String();
    }
    
    /**
    * Sobrecarga do método Escrever();<br>
    * Envio de comando para a Serial, porém agora, através
    * de um valor do tipo inteiro especificando o caracter
    * a ser escrito.
    *
    * @see Escrever();
    * @param comando
    * @return boolean
    */
    public boolean Escrever(int comando) {
        
        // Returns false at once while the previous write has not been reported drained. Otherwise
        // it clears the flag and reapplies every port setting before sending.
        try {
            if (!possoEscrever()) {
                return false;
            }
            setBufferVazio(false);
            SetaParametrosPortaSerial();
            saida = porta.getOutputStream();
            
            // OutputStream.write(int) sends only the low 8 bits of the value.
            saida.write(comando);
            saida.flush();
            return true;
            
        } catch (IOException e) {
            System.out.println("Houve um erro durante o envio. ");
            System.out.println("STATUS: " + e);
        } catch (UnsupportedCommOperationException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
    * Envio do conteudo de uma String à Serial.<br>
    * A função irá ler conteudo da String, e escrever
    * em escopo de caracter para a Serial
    *
    * @see Escrever();
    * @param msg
    * @return boolean
    */
    private boolean Escrever(String msg) {
        
        // The buffer-empty check is made once for the whole string, not for each character.
        try {
            if (!possoEscrever()) {
                return false;
            }
            setBufferVazio(false);
            SetaParametrosPortaSerial();
            saida = porta.getOutputStream();
            for (int i = 0; i < msg.length(); i++) {
                // Each char is sent as its low byte, so text outside single-byte range is
                // truncated.
                saida.write(msg.charAt(i));
                try {
                    saida.flush();
                    // Pacing between characters: "status\r" has 7 characters, so it takes at least
                    // 70 ms to send.
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
            
        } catch (IOException e) {
            System.out.println("Houve um erro durante o envio. ");
            System.out.println("STATUS: " + e);
        } catch (UnsupportedCommOperationException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    
    /**
     * Limpa o conteúdo do StringBuffer que foi recebido via Serial.<br>
     * Geralmente esta função é utilizada após ExecutarComando();
     */
    public void limparBufferEntrada() {
        bufferLeitura = new StringBuffer();
    }
    
    /**
     * Seta um texto em uma classe String que será utilizado como
     * flag para indicar o final de um retorno à serial.
     *
     * @param texto
     */
    private void setFimRetorno(String texto) {
        // Lower-casing here lets executarComando compare case-insensitively. A null text throws.
        fimRetorno = texto.toLowerCase();
    }
    
    /**
     * Retorna o valor setado na função setFimRetorno();<br>
     * Após o retorno ser obtido através da leitura,
     * a inicialização da leitura se encerra.
     *
     * @see setFimRetorno();
     * @return String
     */
    private String getFimRetorno() {
        return fimRetorno;
    }
    
    /**
     * Abertura de conexão.<br>
     * Chama a função AbrirPortaSerial();
     *
     * @see AbrirPortaSerial();
     * @throws IOException
     */
    public void abreConexao() throws IOException {
        // The result of AbrirPortaSerial is not returned; callers check conexaoAberta afterwards.
        if (!portaAberta) {
            AbrirPortaSerial();
        }
    }
    
    /**
     * Fechando conexão.<br>
     * Encerra todos procedimentos responsáveis pela
     * realização da comunicação.
     *
     * @throws IOException
     */
    public void fechaConexao() throws IOException {

        try {
            // Input, output and port are closed in that order. If any close fails, portaAberta
            // stays true and the failure is rethrown as an IOException.
            if (portaAberta) {
                entrada.close();
                saida.close();
                porta.close();

                portaAberta = false;
            }

        } catch (Exception e) {
            System.out.println("Fechando porta: " + e);
            throw new IOException("Erro fechando porta: " + e.getMessage());
        }
    }
    
    /**
     * Retorna se a porta está aberta.<br>
     * Utiliza a flag portaAberta.
     *
     * @return boolean
     */
    public boolean conexaoAberta() {
        return portaAberta;
    }
    
    /**
     * Busy-polls one available byte per pass into a local buffer. It returns as soon as the
     * lower-cased text ends with "s>", and otherwise returns what it has after timeOutComando
     * milliseconds. Unlike executarComando, it keeps XON/XOFF bytes and leaves bufferLeitura
     * untouched.
     */
    private String lerDadosRetorno(){
        
        String dadosLidos = new String();
        
        long inicio = System.currentTimeMillis();
        long fim = 0;
        long total = 0;
        
        StringBuffer bufferEntrada = new StringBuffer();
        
        try {
            do {
                int novoDado = 0;
                
                if (entrada.available() > 0) {
                    novoDado = entrada.read();
                    bufferEntrada.append((char) novoDado);
                    
                    if (DEBUG) System.out.println((char) novoDado);
                    
                    dadosLidos = bufferEntrada.toString();
                }
                
                // Runs even when no byte arrived, so the elapsed time is rechecked on every pass.
                if (dadosLidos.toLowerCase().endsWith("s>")) {
                    return dadosLidos;
                }
                
                fim = System.currentTimeMillis();
                
                total = fim - inicio;
                
            } while (total < timeOutComando);
            
            if (DEBUG) {
                System.out.println("Saindo por timeout...");
                System.out.println("Tempo esperado total: [ " + (total / 1000) + " seg ]");
            }
            
        } catch (Exception e) {}
        
        return dadosLidos;
    }
    
    /**
     * Envia Comando para o equipamento e aguarda a resposta.
     *
     * @param comando
     * @return String
     */
    private String executarComando(String comando) {
        
        // There are two phases. First it retries the send for up to one second while the
        // buffer-empty flag is false. Then it reads until the terminator or the timeout.
        String dadosLidos = new String();
        
        long inicio = System.currentTimeMillis();
        
        //Envia comando para o equipamento
        while (!Escrever(comando)) {
            long fim = System.currentTimeMillis();
            long total = fim - inicio;
            // For example, if no OUTPUT_BUFFER_EMPTY event follows the previous command, this
            // returns "" after 1000 ms without sending anything.
            if (total >= 1000) {
                System.out.println("Timeout 1 seg para Escrever: " + comando);
                return "";
            }
        }
        
        //Inicia recepção dos dados enviados pelo equipamento
        inicio = System.currentTimeMillis();
        
        try {
            long total;
            do {
                
                try {
                    
                    if (entrada.available() > 0) {
                        
                        int novoDado = entrada.read();
                        
                        //Ignora os caracteres de controle XON/XOFF
                        if (novoDado != 0x11 && novoDado != 0x13) {
                            bufferLeitura.append((char) novoDado);
                            if (DEBUG) System.out.println((char) novoDado);
                        }
                        
                        dadosLidos = bufferLeitura.toString();
                    }
                    
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                // For example, a reply ending "...\r\nS>" lower-cases to end in "s>" and matches
                // FIM_PROMPT.
                if (bufferLeitura.toString().toLowerCase().endsWith(getFimRetorno())) {
                    return dadosLidos;
                }
                
                long fim = System.currentTimeMillis();
                
                total = fim - inicio;
                
            } while (total < timeOutComando);
        } catch (Exception e) {}
        return dadosLidos;
    }
    
    /**
     * Envia Comando para o equipamento e aguarda a resposta
     * até o prompt.
     *
     * @param comando
     * @return String
     */
    private String executarComandoPrompt(String comando) {
        // The terminator must be set before executarComando, which compares against it on every
        // pass.
        setFimRetorno(FIM_PROMPT);
        
        String retorno = executarComando(comando);
        // Clearing after the read ensures the next command's reply does not start with this one's
        // text.
        limparBufferEntrada();
        return retorno;
    }
    
    /**
     * Sempre retorna true; a conexão não é verificada.
     *
     * @return boolean
     */
    public boolean isConexaoAtiva(){
        return true;
    }
    
    /**
     * Verifica se há dados disponíveis no terminal.
     *
     * @return boolean
     */
    public boolean isDadosDisponiveisTerminal() {
        try {
            // Requires an earlier successful open, because entrada is assigned only in
            // AbrirPortaSerial.
            return entrada.available() > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Obtem a linha de dados do buffer de entrada do terminal.
     *
     * @return String
     */
    public String lerLinhaDadosBufferTerminal() {
        // Reads only bytes that are already available. It stops after a carriage return and keeps
        // it in the result. If input runs out first, it returns the partial line, or "" when
        // nothing was waiting.
        StringBuffer buffer = new StringBuffer();
        int novoDado = 0;
        
        try {
            
            while (entrada.available() > 0) {
                novoDado = entrada.read();
                buffer.append((char) novoDado);
                if (buffer.toString().endsWith("\r")) {
                    break;
                }
            }
            
            return buffer.toString();
            
        } catch (IOException e) {
            System.out.println("Erro lerLinhaDadosBufferTerminal: " + e.getMessage());
            e.printStackTrace();
            return "";
        }
    }
    
    /**
     * Seta o valor do TimeOut.
     *
     * @param timeOut
     */
    public void setTimeOutConectar(int timeOut) {
        // Changes the reply wait used by lerDadosRetorno and executarComando, not the open timeout
        // held in timeout.
        this.timeOutComando = timeOut;
    }
}
