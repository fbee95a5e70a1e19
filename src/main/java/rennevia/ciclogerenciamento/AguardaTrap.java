/*
 * Receives SNMP traps on a configurable port, keeps only those sent by the registered agent, and
 * hands them one at a time to GerenciadorDePoolingSNMP. IniciarEstuta must run first: it loads the
 * agent and port, creates the queue and both semaphores, then starts two threads. One runs
 * TrapReceiver, which binds the listener (retrying every 5 s) and then leaves snmp4j's pool
 * threads calling processPdu. The other polls the queue and routes each trap by its enterprise
 * OID. The volatile estaEmExecucao flag ties them together, and pararGerenciamento clears it and
 * closes the session.
 */
package rennevia.ciclogerenciamento;

import rennevia.constante.CCicloGerenciamento;
import rennevia.constante.MIBOID;
import rennevia.dao.AgenteSnmpDAO;
import rennevia.dao.ParametrosDAO;
import rennevia.dominio.AgenteSNMP;
import rennevia.dominio.Parametros;
import rennevia.singleton.Debug;

import java.io.IOException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.MultiThreadedMessageDispatcher;
import org.snmp4j.util.ThreadPool;

/**
 * Esta classe fica aguardando Traps SNMP chegarem para introduzi-las na
 * fila para processamento.
 *
 */
public class AguardaTrap {
    
    /**
     * Gates every diagnostic print in this class; with false, only the error paths write to the
     * console or the log.
     */
    private boolean DEBUG = false;
    private final int DELAY = 10000;
    
    /**
     * Written by pararGerenciamento from a caller's thread and read in the loops of the queue and
     * receiver threads; volatile makes the cleared value visible so those loops end.
     */
    private volatile boolean estaEmExecucao;
    /**
     * Filled by processPdu on snmp4j's dispatcher threads and drained by the gerenciarFila thread,
     * so a concurrent queue is used; it stays null until IniciarEstuta runs.
     */
    private Queue<PDUv1> filaTrapsRecebidas;
    /**
     * Single permit taken in gerenciarFila and given back at the end of realizarAtendimentoCaixa,
     * so only one trap is processed at a time.
     */
    private Semaphore semaforoCaixa;
    /**
     * Single permit that serialises processPdu across the two pool threads created in Init, so the
     * agent reload and the source filter never run concurrently.
     */
    private Semaphore semaforoRecebimentoTraps;
    
    /**
     * Assigned by TrapReceiver.Init once the transport is built; pararGerenciamento closes it only
     * if binding got that far.
     */
    private Snmp snmp = null;
    private int contador = 1;
    private String ipAgente;
    private AgenteSnmpDAO asDao;
    private AgenteSNMP agenteSNMP;
    private Parametros parametroTrap;
    private ParametrosDAO paramDao;
    /**
     * Default listening port, kept when the PortaReceptorTrap parameter is absent and restored
     * when its value cannot be parsed.
     */
    private int PortaTrap = 162;
    
    private AguardaTrap() {
        
    }
    
    /**
     * Initialization-on-demand holder: the single instance is created when AguardaTrapHolder is
     * first loaded, which the JVM does once and thread-safely.
     */
    public static AguardaTrap GetInstance() {
        return AguardaTrapHolder.INSTANCE;
    }
    
    private static class AguardaTrapHolder {
        private static final AguardaTrap INSTANCE = new AguardaTrap();
    }
    
    public boolean isEstaEmExecucao() {
        return estaEmExecucao;
    }
    
    /**
     * Loads the agent once here; if none is configured yet, processPdu retries the lookup on each
     * incoming PDU.
     */
    public void IniciarEstuta(String ipAgente){
        
        asDao = new AgenteSnmpDAO();
        paramDao = new ParametrosDAO();
        agenteSNMP = asDao.GetAgente();
        this.ipAgente = ipAgente;
        
        parametroTrap = paramDao.GetParametro("PortaReceptorTrap");
        // A missing parameter leaves the current port; a value such as "abc" makes parseInt throw
        // and the catch puts back 162.
        if ( parametroTrap != null){
            
            try {
                String valor = parametroTrap.getValor();
                PortaTrap =Integer.parseInt(valor);
                
                if(DEBUG)System.err.println("##### Porta TRAP configurada: " + PortaTrap);
                
            }catch (Exception e) {
                System.err.println( "Nao foi possivel converter a porta de recepcao de Trap. \n"+e.getMessage() );
                PortaTrap = 162;
            }
        }//end - if
        
        // The flag is set before either thread starts so neither loop exits on its first check.
        estaEmExecucao = true;  
        filaTrapsRecebidas = new ConcurrentLinkedQueue<>();  
        semaforoCaixa = new Semaphore(1);
        semaforoRecebimentoTraps = new Semaphore(1);
        
        // The consumer starts before the listener, so the queue already has a reader when the
        // first trap is enqueued.
        new Thread(gerenciadorFila).start();

        new Thread(gerenciadorTraps).start();
    }
    
    /**
     * Run returns once the listener is bound, ending this thread; traps then arrive on the snmp4j
     * pool threads.
     */
    private final Runnable gerenciadorTraps = new Runnable() {
        @Override
        public void run() {
            Thread.currentThread().setName("RecebimentoTrap");
            TrapReceiver traps = new TrapReceiver();
            traps.Run();
            
        }
    };
    
    private final Runnable gerenciadorFila = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.currentThread().setName("GerenciadorFilaTrap");
                gerenciarFila();
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }
        }
    };
    
    /**
     * Busy-polls the queue, sleeping 500 ms whenever it is empty, until estaEmExecucao becomes
     * false; an interrupt during the sleep leaves this method and ends the thread through the
     * Runnable's catch.
     */
    private void gerenciarFila() throws InterruptedException {
        if(DEBUG) System.out.println("Iniciando o gerenciamento de filas de Traps.");
        while (estaEmExecucao) {
            if (filaTrapsRecebidas.size() > 0) {
                try {
                    if(DEBUG) {
                        System.out.println("===========================================================");
                        System.out.println("Aguardando liberação do caixa.");
                    }
                    // The matching release happens inside realizarAtendimentoCaixa, not here.
                    semaforoCaixa.acquire();
                    if(DEBUG) System.out.println("Entrei em atendimento.");
                    PDUv1 trapRecebida = filaTrapsRecebidas.poll();
                    realizarAtendimentoCaixa(trapRecebida);
                    
                    if(DEBUG) {
                        System.out.println(String.format("Caixa finalizou atendimento da tarefa %s.", trapRecebida.getEnterprise().toDottedString()));
                        System.out.println("===========================================================");
                    }
                } catch (Exception e) {
                    System.err.println(String.format("Erro ao executar a tarefa no Caixa. " + e.getMessage()));
                }
            } else {
                Thread.sleep(500);
            }
        }
    }
    
    /**
     * Routes a trap by its enterprise OID. OIDs with the 1.3.6.1.4.1.3677.1.2 prefix, other than
     * .97, .98 and MIBOID.OID_FALTA_ENERGIA, go to TrapAlarme, and .47/.48 also queue the
     * power-failure tasks. For example, with enterprise ending in .48 that differs from the MIBOID
     * constant, TrapAlarme is called and then TrapFaltaEnergiaRemovido is queued. The later .47
     * and .48 branches run only when the first test fails, that is, when the OID equals that
     * constant.
     */
    private void realizarAtendimentoCaixa(PDUv1 trapRecebida) {
        
        try {
            
            if(DEBUG) System.out.println("Executando tarefa (Trap) no caixa: " + trapRecebida.getEnterprise().toDottedString());
            
            if(DEBUG) System.out.println(" ** PACOTE(" + trapRecebida.getVariableBindings().size() + ") RECEBIDO [V1TRAP] *** " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
            
            if( trapRecebida.getEnterprise().toDottedString().startsWith( "1.3.6.1.4.1.3677.1.2" )
                    && !trapRecebida.getEnterprise().toDottedString().equals( "1.3.6.1.4.1.3677.1.2.97" )    //Trap de Gerenciamento
                    && !trapRecebida.getEnterprise().toDottedString().equals( "1.3.6.1.4.1.3677.1.2.98" )    //Trap de confirmação
                    && !trapRecebida.getEnterprise().toDottedString().equals( MIBOID.OID_FALTA_ENERGIA )
                    ) {
                
                if(DEBUG) System.err.println(" ### TRAP DE ALARME ###");
                
                GerenciadorDePoolingSNMP.getInstance().TrapAlarme(trapRecebida.getEnterprise().toDottedString());   //OID como parâmetro
                
                /**
                 *  Evento: FALTA DE ENERGIA
                 */
                
                if( trapRecebida.getEnterprise().toDottedString().equals( "1.3.6.1.4.1.3677.1.2.47" ) ){
                    
                    if(DEBUG) System.err.println(" ### TRAP DE FALTA DE ENERGIA DETECTADO ###");
                    GerenciadorDePoolingSNMP.getInstance().adicionarTarefa(CCicloGerenciamento.TrapFaltaEnergiaRecebida);
                }
                
                if( trapRecebida.getEnterprise().toDottedString().equals( "1.3.6.1.4.1.3677.1.2.48" ) ){
                    
                    if(DEBUG) System.err.println(" ### TRAP DE FALTA DE ENERGIA REMOVIDO ###");
                    GerenciadorDePoolingSNMP.getInstance().adicionarTarefa(CCicloGerenciamento.TrapFaltaEnergiaRemovido);
                }
                
            } else if( trapRecebida.getEnterprise().toDottedString().equals( "1.3.6.1.4.1.3677.1.2.98" ) ){
                
                if(DEBUG) System.err.println(" ### TRAP DE CONFIRMACAO ###");
                
            } else if( trapRecebida.getEnterprise().toDottedString().equals( "1.3.6.1.4.1.3677.1.2.97" ) ){
                
                if(DEBUG) System.err.println(" ### TRAP DE GERENCIAMENTO ###");
                
                // Forwards only the first binding whose OID equals the total-present-alarms OID,
                // with its value as text; other bindings are ignored.
                for (VariableBinding variableBinding : trapRecebida.getVariableBindings()) {
                    
                    if((variableBinding.getOid().toString()).equals(MIBOID.OID_TOTAL_ALARMES_PRESENTES_ENGETRONMIB) ) {
                        String valor = variableBinding.getVariable().toString();
                        String oidEncontrado = variableBinding.getOid().toString();
                        
                        GerenciadorDePoolingSNMP.getInstance().TrapAlarmPresentRennevia(oidEncontrado, valor);
                        break;
                    }
                }
                
            } else if( trapRecebida.getEnterprise().toDottedString().equals( "1.3.6.1.4.1.3677.1.2.47" ) ){
                
                if(DEBUG) System.err.println(" ### TRAP DE FALTA DE ENERGIA DETECTADO###");
                
            } else if( trapRecebida.getEnterprise().toDottedString().equals( "1.3.6.1.4.1.3677.1.2.48" ) ){
                
                if(DEBUG) System.err.println(" ### TRAP DE FALTA DE ENERGIA REMOVIDO###");
                
            }
            
            if(DEBUG) {
                for (VariableBinding variableBinding : trapRecebida.getVariableBindings()) {
                    
                    if(variableBinding.getVariable().toString().startsWith("1.3.6.1.4.1.3677.1.2")) {
                        System.out.println(variableBinding.getOid() + " ==== " + variableBinding.getVariable().toString() + " >> ALARME NO PACOTE ");
                    }else{
                        System.out.println(variableBinding.getOid() + " ==== " + variableBinding.getVariable().toString());
                    }
                    
                }
            }//endif - DEBUG
            
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
        // Placed after the catch so the permit is returned even when processing throws; otherwise
        // the next acquire in gerenciarFila would block forever.
        semaforoCaixa.release();
    }
    
    /**
     * Requires IniciarEstuta to have created the queue first.
     */
    public void Enfileirar(PDUv1 trapRecebida) {
        filaTrapsRecebidas.add(trapRecebida);
    }
    
    /**
     * Clearing the flag stops gerenciarFila after its current pass and makes a receiver still
     * retrying return on its next try; closing the session stops delivery to processPdu.
     */
    public void pararGerenciamento() {
        Debug.getInstance().GravarLog("<><><> Parando o Gerenciador de Traps. <><><>");
        
        try {
            estaEmExecucao = false;
            
            if( snmp != null ) snmp.close();
        } catch (Exception e) {
            System.err.println("[pararGerenciamento()]"+e.getMessage());
        }
    }
    
    /**
     * Inner class so it can use the outer instance's ipAgente, PortaTrap, snmp, queue and
     * semaphores directly.
     */
    public class TrapReceiver implements CommandResponder {
        
        private MultiThreadedMessageDispatcher dispatcher;
        private Address listenAddress;
        private ThreadPool threadPool;
        
        private int n = 0;
        private long start = -1;
        
        
        
        /**
         * Builds a two-thread dispatcher, binds to the snmp4j.listenAddress system property or to
         * "udp:<ipAgente>/<PortaTrap>", and registers the v1, v2c and v3 processing models with a
         * USM. listen() is the step that fails when the port is already taken.
         */
        private void Init() throws UnknownHostException, IOException {
            
            threadPool = ThreadPool.create("Trap", 2);
            dispatcher = new MultiThreadedMessageDispatcher(threadPool, new MessageDispatcherImpl());
            listenAddress = GenericAddress.parse(System.getProperty("snmp4j.listenAddress", "udp:"+ipAgente+"/"+PortaTrap));
            TransportMapping transporte;
            
            
            if (listenAddress instanceof UdpAddress) {
                
                transporte = new DefaultUdpTransportMapping((UdpAddress) listenAddress);
            } else {
                // Only reached when the system property supplies a non-UDP address; that address
                // is then cast to TcpAddress.
                transporte = new DefaultTcpTransportMapping((TcpAddress) listenAddress);
            }
            
            snmp = new Snmp(dispatcher, transporte);
            
            snmp.getMessageDispatcher().addMessageProcessingModel(new MPv1());
            snmp.getMessageDispatcher().addMessageProcessingModel(new MPv2c());
            snmp.getMessageDispatcher().addMessageProcessingModel(new MPv3());
            USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
            SecurityModels.getInstance().addSecurityModel(usm);
            snmp.listen();
        }
        
        /**
         * The inner loop returns after a successful bind or once the flag is false, and otherwise
         * sleeps 5 s and retries. The outer loop catches what escapes the inner one, such as an
         * interrupted sleep, logs it and starts retrying again.
         */
        private void Run() {
            
            while (true) {
                try {
                    while (true) {
                        try {
                            if( estaEmExecucao ){
                                Init();
                                // Registered after listen() succeeds, so this instance's
                                // processPdu receives every PDU the session dispatches.
                                snmp.addCommandResponder(this);
                                Debug.getInstance().GravarLog("Iniciando Gerenciador de Traps. Porta("+PortaTrap+")");
                                if(DEBUG) System.err.println("<<>> Escuta Traps iniciada. Porta("+PortaTrap+")");
                                
                            } else {
                                System.err.println("<<>> Escuta Traps finalizada.");
                                return; //Sai do método Run()
                            }
                            
                            return; //Sai do método Run()
                        }catch (Exception e){
                            if(e.getMessage() != null && (e.getMessage().contains("Address already in use") || e.getMessage().contains("Endereço já em uso"))) {
                                System.err.println( "PSO: Porta "+PortaTrap+" em uso." );
                            }
                            // Written after every failed attempt, whatever the cause, while the
                            // console line above is printed only for the address-in-use messages.
                            Debug.getInstance().GravarLog("Gerenciador de Traps não iniciado. Porta de escuta de Trap (" + PortaTrap + ") está em uso.");
                            // Stops the threads of the failed attempt; the next one creates its own.
                            if (threadPool != null) threadPool.stop();
                            Thread.sleep(5000); //Espera o fechamento da porta.
                        }//end - try/catch
                        
                    } //end - While
                } catch (Exception e) {
                    Debug.getInstance().GravarLog("Falha ao iniciar escuta de Traps. "+e.getMessage());
                }//end - try/catch
            }//end - While
        }//end - Run()
        
        /**
         * Runs on a dispatcher pool thread per incoming PDU. The PDU is dropped when no agent is
         * configured, or when the sender is not "<agent ip>/161", so a matching IP sending from
         * another source port is also discarded. Accepted PDUs must be of type V1TRAP or -89;
         * non-v1 ones are rebuilt as a PDUv1 before being enqueued.
         */
        @Override
        public void processPdu(CommandResponderEvent event) {
            
            try {
                
                semaforoRecebimentoTraps.acquire();
                
                if( agenteSNMP == null ) {
                    
                    agenteSNMP = asDao.GetAgente();
                    if(DEBUG){
                        if (agenteSNMP == null){
                            System.err.println("*** Agente SNMP não configurado  *** ");
                        } else {
                            System.err.println(" *** AgenteSNMP >> " + agenteSNMP.getIp() );
                        }
                    }
                    
                }//end - if - agenteSNMP
                
                /******** Aceita apenas traps vindas do agente cadastrado *****/
                
                PDU pdu = event.getPDU();
                if(DEBUG) System.err.println(">> Message of " + event.getPeerAddress().toString());
                
                // With no agent found even after the reload, the PDU is discarded without any log
                // entry.
                if( agenteSNMP != null) {
                    
                    if( (agenteSNMP.getIp()+"/161").equals(event.getPeerAddress().toString() ) ){
                        
                        if( PDU.V1TRAP == pdu.getType() || -89 == pdu.getType() ) {
                            
                            PDUv1 pduTrap;
                            if( pdu instanceof PDUv1 ) {
                                pduTrap = (PDUv1) pdu;
                            } else {
                                // Notificação v2c: o OID da trap (snmpTrapOID.0) faz o papel do enterprise do v1.
                                pduTrap = new PDUv1();
                                // The value bound to snmpTrapOID becomes the enterprise, so
                                // realizarAtendimentoCaixa can route both kinds with the same OID
                                // tests.
                                pduTrap.setEnterprise((OID) pdu.getVariable(SnmpConstants.snmpTrapOID));
                                pduTrap.addAll(pdu.getVariableBindings());
                            }
                            
                            if(DEBUG) System.out.println("ODI Enterprise: " + pduTrap.getEnterprise().toDottedString());
                            Enfileirar(pduTrap);
                            
                        } else {
                            System.out.println("pdu method is:" + pdu.getType() + " not a trap");
                        }
                        
                    } else {
                        
                        if(DEBUG) System.err.println(" *** Agente Desconhecido -> Descartando TRAP *** ");
                        Debug.getInstance().GravarLog("## Descartando Trap do Agente " + event.getPeerAddress().toString());
                    }
                    
                }//end - agenteSNMP
                
                if(DEBUG) System.out.println(" ====================== FIM ===================" );
                
                // Released on the normal path here and in the catch below, so a failing PDU does
                // not block the next one.
                semaforoRecebimentoTraps.release();
                
            } catch (Exception e) {
                e.printStackTrace();
                semaforoRecebimentoTraps.release();
            }
            
        }
        
    }
    
    
}
