/*
 * Polls an SNMP agent on a UPS at a configured period and routes what it reads into alarm, fault,
 * event, history and shutdown handling. All state lives in one lazily built singleton. A single
 * worker thread drains a concurrent task queue one task at a time and hands each
 * CCicloGerenciamento value to its handler in executarCaixa. iniciarGerenciamento must run first:
 * it creates the queue, semaphore and DAOs, starts the worker, queues the connection wait and arms
 * the timer. Each timer firing queues one gerenciarEquipamento, which rearms the timer when it
 * ends, so cycles chain instead of overlapping; traps and outside callers add work through
 * adicionarTarefa or wait on it through realizarTarefa.
 */
package rennevia.ciclogerenciamento;

import rennevia.central.CentralAlarme;
import rennevia.central.CentralEventos;
import rennevia.central.CentralFaltas;
import rennevia.central.CentralHistorico;
import rennevia.central.CentralLimpezaLog;
import rennevia.communication.SNMPVersion;
import rennevia.constante.CCicloGerenciamento;
import rennevia.constante.CEtapaRequisicao;
import rennevia.constante.MIBOID;
import rennevia.constante.ModoOperacao;
import rennevia.dao.AgenteSnmpDAO;
import rennevia.dao.AlarmeAtivoDAO;
import rennevia.dao.EquipamentoDAO;
import rennevia.dao.ShutdownDAO;
import rennevia.dominio.AgenteSNMP;
import rennevia.dominio.AlarmeAtivo;
import rennevia.dominio.Equipamento;
import rennevia.dominio.Shutdown;
import rennevia.singleton.Debug;
import rennevia.singleton.Gerenciado;
import rennevia.singleton.ParametrosGerais;
import rennevia.singleton.SNMP;
import rennevia.util.ConstantesAlarmes;
import rennevia.util.Funcoes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GerenciadorDePoolingSNMP {

    private final boolean DEBUG = false;

    /**
     * Repeat period in milliseconds handed to scheduleAtFixedRate in reinicarTimer; the first
     * delay comes from ParametrosGerais instead, and the task cancels its timer on its first run.
     */
    private final int DELAY = 10000;

    /**
     * Set once the communication-failure alarm has been raised, either after more than three
     * silent cycles in gerenciarEquipamento or after three failed tries in aguardarConexao. While
     * it is set, further silent cycles are not counted. The next complete cycle removes the alarm
     * and clears it.
     */
    private boolean falhaComunicacao = false;

    /**
     * Replaced on every reinicarTimer call and set to null by pararGerenciamento; the scheduled
     * task cancels it after one firing.
     */
    private Timer timer = new Timer("PoolingTemporizadorSNMP");

    boolean gerarMensagem = true;

    /**
     * One permit. gerenciarFila acquires it before taking a task and executarCaixa releases it in
     * its finally block, so each task finishes before the next one starts.
     */
    private Semaphore semaforoCaixa;

    /**
     * Created in iniciarGerenciamento and null before that, so an adicionarTarefa call made
     * earlier fails inside its try and is only logged. Duplicate entries are kept, and each one
     * runs.
     */
    private Queue<CCicloGerenciamento> filaGerenciamento;

    /**
     * Read by the worker loop, realizarTarefa and aguardarConexao. Clearing it stops the worker
     * after its current task and stops gerenciarEquipamento from rearming the timer.
     */
    private boolean estaEmExecucao;

    private String respostaRequisicao;

    /**
     * Handshake between realizarTarefa and executarCaixa. It moves from liberado to naFila when a
     * caller queues its task, to finalizada when the worker runs a task of that kind, and back to
     * liberado when the caller returns.
     */
    private CEtapaRequisicao statusRequisicao;

    /**
     * Task kind a realizarTarefa caller is waiting on. executarCaixa compares it by identity, so
     * any queued task of the same kind ends the wait.
     */
    private CCicloGerenciamento tarefaRequisitada;

    /*
     * Variaveis utilizadas para controlar falta de energia.
     */
    private int tempoFaltaEnergia = 0;

    /**
     * Counts gerenciarEquipamento cycles that ran while tempoFaltaEnergia was positive. When the
     * removal trap arrives, this count is multiplied by the period to get the outage length, and
     * then it is reset.
     */
    private int countCiclosFaltaEnergia = 0;

    /**
     * Written by gerenciarAlarmes from the latest alarm table. TratamentoModoOperacao uses its own
     * local of the same name and does not read this field.
     */
    private boolean estaEmFaltaEnergia = false;

    /**
     * Rebuilt by ConstruirPacoteSupervisao on each complete cycle with readable keys such as
     * NUM_FASES, SAIDA_TENSAO and MODO_OPERACAO, then handed to CentralHistorico.
     */
    private Map<String,String> pacoteSupervisaoGrandezas;

    /**
     * Last raw alarm table read by gerenciarAlarmes, with values compared against OID prefixes.
     */
    private Map<String, String> pacoteAlarmes;

    /**
     * Last raw fault table read by gerenciarFaltas, keyed by indexed OIDs.
     */
    private Map<String, String> pacoteFaltas;

    /**
     * Last raw event table read by gerenciarEventos, keyed by indexed OIDs.
     */
    private Map<String, String> pacoteEventos;

    /**
     * Null until a stored agent exists. CarregarAgenteSNMP builds it only while it is null, and
     * RecarregarConfiguracoesAgente always replaces it. Most handlers that read it do not check it
     * for null first.
     */
    private SNMP agenteSNMP;

    private boolean alarmado;

    /**
     * Created in iniciarGerenciamento, so CarregarAgenteSNMP and RecarregarConfiguracoesAgente
     * need that call to have run.
     */
    private AgenteSnmpDAO agenteDao;

    /**
     * Built in the constructor. aguardarConexao uses it to load the active equipment when it has
     * to raise a failure alarm before the equipment has been identified.
     */
    private EquipamentoDAO equipDao;

    /**
     * Consecutive cycles in which the agent gave an empty reply. When it passes 3, the failure
     * alarm is raised and it returns to 0. Any cycle that reaches the end of its try block also
     * resets it.
     */
    private int countCiclos;

    private AlarmeAtivoDAO aaDao;

    /**
     * Count carried by the last alarm-present trap, compared with the stored active alarms to
     * catch alarm traps that never arrived.
     */
    private int totalAlarmesPresentesRenneviaMIB = 0;

    /**
     * Loaded or created by carregarParametrosShutdown. gerenciarEquipamento and the shutdown query
     * methods call it without a null check, so it must be loaded before they run.
     */
    private Shutdown shutdown;

    /**
     * Set in iniciarGerenciamento to Windows or Linux and copied into shutdown on each reload.
     */
    private String sistemaOperacional = null;

    /**
     * Private, so PoolingHolder makes the only instance. Only the equipment DAO is built here;
     * everything else waits for iniciarGerenciamento.
     */
    private GerenciadorDePoolingSNMP(){

        equipDao = new EquipamentoDAO();
    }

    /**
     * The nested holder class is first loaded here, so the JVM builds the instance once, on first
     * use, under its class-initialisation locking.
     */
    public static GerenciadorDePoolingSNMP getInstance(){

        return PoolingHolder.INSTANCE;
    }

    private static class PoolingHolder{

        private final static GerenciadorDePoolingSNMP INSTANCE = new GerenciadorDePoolingSNMP();
    }

    public boolean isEstaEmExecucao() {
        return estaEmExecucao;
    }

    public void setEstaEmExecucao(boolean estaEmExecucao) {
        this.estaEmExecucao = estaEmExecucao;
    }

    public String getRespostaRequisicao() {
        return respostaRequisicao;
    }

    /**
     * Number of power-loss traps handled since the last removal trap, not a duration in time
     * units.
     */
    public int getTempoFaltaEnergia() {
        return tempoFaltaEnergia;
    }

    public void setTempoFaltaEnergia(int tempoFaltaEnergia) {
        this.tempoFaltaEnergia = tempoFaltaEnergia;
    }

    /**
     * The order of steps matters: the queue and semaphore must exist before the worker thread
     * starts polling, and shutdown must be loaded before any cycle reaches VerificarShutdownSNMP.
     * A second call would start another worker on a new queue.
     */
    public void iniciarGerenciamento(){

        Debug.getInstance().GravarLog("Iniciando o gerenciador de pooling SNMP");

        // Looks only at the first three characters of os.name: anything not starting with Win is
        // treated as Linux, and a name shorter than three characters throws.
        sistemaOperacional = System.getProperty("os.name").substring(0,3).trim().equals("Win") ? "Windows" : "Linux";

        estaEmExecucao = true;

        alarmado = true;

        statusRequisicao = CEtapaRequisicao.liberado;

        filaGerenciamento = new ConcurrentLinkedQueue<>();

        semaforoCaixa = new Semaphore(1);

        agenteDao = new AgenteSnmpDAO();

        aaDao = new AlarmeAtivoDAO();

        // The worker sleeps in 500 ms steps while the queue is empty, so starting it before any
        // task is queued is harmless.
        new Thread(gerenciadorFila).start();

        carregarParametrosShutdown();

        // This first task blocks the worker inside aguardarConexao until the agent answers, so
        // every task queued later waits behind it.
        adicionarTarefa(CCicloGerenciamento.aguardaConexao);

        // The first cycle is queued after the configured period and, if the agent is not up yet,
        // sits behind the connection wait.
        reinicarTimer();

        // With an agent stored, this queues alarm, event and fault collection behind the
        // connection wait. With none, aguardarConexao keeps retrying the load.
        CarregarAgenteSNMP();
    }

    /**
     * Neither clears the queue nor interrupts the worker. The worker leaves its loop after the
     * task in progress, and aguardarConexao exits at its next check of estaEmExecucao.
     */
    public void pararGerenciamento(){

        Debug.getInstance().GravarLog("Parando o gerenciador de poolling.");

        estaEmExecucao = false;

        alarmado = false;

        if (timer != null)
            timer.cancel();

        // The null lets a later reinicarTimer build a fresh timer. gerenciarEquipamento does not
        // rearm because estaEmExecucao is now false.
        timer = null;
    }

    /**
     * Holds the instance lock only around the offer; the queue itself is concurrent. The same lock
     * is held by the trap handlers and by carregarParametrosShutdown.
     */
    public synchronized void adicionarTarefa(CCicloGerenciamento tarefa){

        /**
         * Adiciona uma tarefa na fila. A tarefa será executada quando a Fila for liberada.
         */

        try{

            filaGerenciamento.offer(tarefa);

        }catch(Exception e){

            Debug.getInstance().GravarLog("Erro ao tentar adicionar uma tarefa", Funcoes.tratarExcessao(e));
        }
    }

    /**
     * Handles the alarm trap at once on the caller's thread, wrapping its text as entry "1" for
     * CentralAlarme. It then queues a full cycle plus event and fault collection so the stored
     * state catches up. If runTraps throws, the error goes to stderr and nothing is queued.
     */
    public synchronized void TrapAlarme(String trap){
        try{

            Map<String,String> trapAlarmesUps = new LinkedHashMap<>();

            trapAlarmesUps.put("1", trap);

            CentralAlarme central = new CentralAlarme();

            central.runTraps(trapAlarmesUps);

            adicionarTarefa(CCicloGerenciamento.gerenciarEquipamento);

            adicionarTarefa(CCicloGerenciamento.coletarEventos);

            adicionarTarefa(CCicloGerenciamento.coletarFaltas);

        }catch(Exception e){
            System.err.println("Falha ao tratar recebimento de trap. " +e.getMessage());
        }
    }

    /**
     * On a parse failure the previous count is kept, but the comparison is still queued and runs
     * against that older count.
     */
    public synchronized void TrapAlarmPresentRennevia(String oid, String valor){
        try{

            totalAlarmesPresentesRenneviaMIB = Integer.parseInt(valor);

        }catch(Exception e){
            System.err.println("Falha ao converter valor("+valor+") de alarmes. " +e.getMessage());
        }

        adicionarTarefa(CCicloGerenciamento.TrapGerenciamentoRecebida);
    }

    /**
     * Runs on the worker. If the stored active alarms for the managed equipment differ in number
     * from the last trapped count, a full alarm collection is queued. For example, 2 stored
     * against 3 reported queues coletarAlarmes, while equal counts do nothing.
     */
    public void tratamentoTrapsAlarmesPerdidas() {
        try {
            List<AlarmeAtivo> listaAlarmesAtivos = AlarmeAtivoDAO.obterAlarmesAtivos(Gerenciado.getIdEquipamento());

            if (listaAlarmesAtivos.size() != totalAlarmesPresentesRenneviaMIB) {

                adicionarTarefa(CCicloGerenciamento.coletarAlarmes);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the task in the queue and blocks in 5 s steps until statusRequisicao reaches
     * finalizada, which executarCaixa sets once a task of that kind has run. Not synchronized, so
     * other threads calling adicionarTarefa or the traps are not held during the sleeps. Any
     * exception, including interruption, ends the wait without logging.
     */
    public void realizarTarefa(CCicloGerenciamento tarefa){

        /*
         * Adiciona a tarefa na FILA quando a requisicao esta liberada e
         * aguarda ate que a requisicao seja finalizada.
         */

        try{
            boolean realizandoTarefa = true;

            while(realizandoTarefa){

                switch(statusRequisicao){

                    case liberado:
                        // Both fields are set before the offer, so the worker cannot finish the
                        // task before the wait state exists. If a task of the same kind, such as a
                        // timer-queued gerenciarEquipamento, is already ahead in the queue, that
                        // earlier run ends the wait.
                        tarefaRequisitada = tarefa;
                        statusRequisicao = CEtapaRequisicao.naFila;
                        adicionarTarefa(tarefa);
                        break;
                    case naFila:
                        Thread.sleep(5000);
                        break;
                    case emAndamento:
                        Thread.sleep(5000);
                        break;
                    case finalizada:
                        statusRequisicao = CEtapaRequisicao.liberado;
                        realizandoTarefa = false;
                        break;
                }

                // When the manager stops, this forces finalizada, and the next pass resets the
                // status to liberado and returns.
                if (!estaEmExecucao)
                    statusRequisicao = CEtapaRequisicao.finalizada;
            }
        }catch(Exception e){

        }
    }

    /**
     * Reads the agent's alarm table and forwards to CentralAlarme only the values that start with
     * either of two OID prefixes, renumbered from "1" in table order. A power-loss OID in any
     * entry queues a fault collection and sets estaEmFaltaEnergia; otherwise that flag is cleared.
     * An empty table still runs CentralAlarme with an empty map.
     */
    private void gerenciarAlarmes(){

        try{

            Debug.getInstance().GravarLog("Iniciando gerenciamento de alarmes");

            int totalAlarmes = 1;

            Map<String, String> alarmesUps = new LinkedHashMap<>();

            pacoteAlarmes = new LinkedHashMap<>();

            pacoteAlarmes = agenteSNMP.GetRenneviaAlarmes();

            boolean buscaPorFaltaEnergia = false;

            for(Map.Entry<String, String> alarme : pacoteAlarmes.entrySet()) {

                // Renumbering example: with three entries of which the first and third match a
                // prefix, alarmesUps holds "1" and "2" in that order, and the original keys are
                // dropped.
                if (alarme.getValue().startsWith("1.3.6.1.4") || alarme.getValue().startsWith("1.3.6.1.2")) {

                    alarmesUps.put(String.valueOf(totalAlarmes), alarme.getValue());

                    totalAlarmes++;
                }

                // Tested apart from the prefix filter, and each matching entry queues its own
                // coletarFaltas, so two power-loss entries queue two collections.
                if (alarme.getValue().startsWith(MIBOID.OID_FALTA_ENERGIA) ||
                        alarme.getValue().startsWith(MIBOID.OID_FALTA_ENERGIA_UPS_MIB)){

                    buscaPorFaltaEnergia = true;

                    adicionarTarefa(CCicloGerenciamento.coletarFaltas);
                }
            }

            // Assigned after the whole loop, so the flag reflects whether any entry in this one
            // read matched.
            estaEmFaltaEnergia = buscaPorFaltaEnergia;

            CentralAlarme cAlarmes = new CentralAlarme(alarmesUps);

            cAlarmes.run();

        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Reads 16 indexed slots of the fault table, each key being an OID base with the index
     * appended as text. A slot is kept only when date, duration and time are all non-empty, keyed
     * by date, a space and time, with the duration as its value. Slots with the same date and time
     * collapse into one. A key the agent did not return gives null, and the exception ends the
     * whole pass.
     */
    private void gerenciarFaltas(){

        Map<String, String> faltaEnergiaUps = new LinkedHashMap<>();

        try{

            pacoteFaltas = new LinkedHashMap<>();

            pacoteFaltas = agenteSNMP.GetFaltas();

            for(int i = 1 ; i <= 16; i++){

                String data = pacoteFaltas.get(MIBOID.OID_ALARME_FALTA_DATA_INDICE + i);

                String duracao = pacoteFaltas.get(MIBOID.OID_ALARME_FALTA_DURACAO_INDICE + i);

                String hora = pacoteFaltas.get(MIBOID.OID_ALARME_FALTA_HORA_INDICE + i);

                if(!data.isEmpty() && !duracao.isEmpty() && !hora.isEmpty())
                    faltaEnergiaUps.put(data+ " "+ hora, duracao);
            }

            // CentralFaltas is not run at all when no slot qualified.
            if(!faltaEnergiaUps.isEmpty()){

                CentralFaltas cFaltas = new CentralFaltas(faltaEnergiaUps);

                cFaltas.run();
            }

        }catch(Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Reads 16 indexed slots of the event table. A slot is kept only when all four fields are
     * non-empty and the date and time are not the all-zero placeholders "00/00/00" and "00:00:00".
     * The key joins timestamp and description, so two events with the same timestamp but different
     * descriptions are both kept. The value joins description and type with ";".
     */
    private void gerenciarEventos(){

        Map<String,String> faltaEventosUps = new LinkedHashMap<>();

        try{
            pacoteEventos = new LinkedHashMap<>();

            pacoteEventos = agenteSNMP.GetEventos();

            for(int i = 1 ; i <= 16 ; i++){

                String data = pacoteEventos.get(MIBOID.OID_EVENTO_DATA_INDICE + i);

                String hora = pacoteEventos.get(MIBOID.OID_EVENTO_HORA_INDICE + i);

                String descricao = pacoteEventos.get(MIBOID.OID_EVENTO_DESCRICAO_INDICE + i);

                String tipo = pacoteEventos.get(MIBOID.OID_EVENTO_TIPO_INDICE + i);

                if((!data.isEmpty() && !data.equals("00/00/00")) && !descricao.isEmpty() && (!hora.isEmpty() && !hora.equals("00:00:00")) && !tipo.isEmpty())
                    faltaEventosUps.put(data + " " + hora + ";" + descricao, descricao + ";" + tipo);
            }

            if(!faltaEventosUps.isEmpty()){

                CentralEventos cEventos = new CentralEventos(faltaEventosUps);

                cEventos.run();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only writes a console line.
     */
    private void faltaEnergiaRemovido(){

        try{
            System.out.println("TRAP Falta Energia Removido.");

        }catch(Exception e){
            System.err.println("faltaEnergiaRemovido() "+ e.getMessage());
        }
    }

    /**
     * One polling cycle. Five SNMP reads (agent description, supervision, input, output and output
     * power) are merged into one map, and an empty reply from any of them aborts the cycle as a
     * non-response. A complete map is converted to readable values, the event and fault flags are
     * checked, the history is stored and the autonomy value goes to the shutdown check. The timer
     * is rearmed at the end whether or not the cycle succeeded.
     */
    public void gerenciarEquipamento(){

        Debug.getInstance().GravarLog("Iniciando gerenciamento do equipamento SNMP");

        try{
            // Counts this cycle toward the outage length while power-loss traps are outstanding.
            // It is counted even if the agent then fails to answer or no agent is configured.
            if (tempoFaltaEnergia > 0) {

                countCiclosFaltaEnergia++;
            }

            if(agenteSNMP != null) {

                Map<String,String> pacotaoSupervisao = new LinkedHashMap<>();

                Map<String,String> agente = agenteSNMP.GetDescricaoAgente();

                // Each read is checked before the next one is made, and putAll lets a later reply
                // overwrite an earlier key with the same OID.
                if (agente.isEmpty()) {

                    System.out.println("**** Agente não responde **** ");

                    throw new Exception("Agente não responde");
                }

                pacotaoSupervisao.putAll(agente);

                Map<String,String> supervisao = agenteSNMP.GetSupervisao();

                if (supervisao.isEmpty()) {

                    System.out.println("**** Agente não responde **** ");

                    throw new Exception("Agente não responde");
                }

                pacotaoSupervisao.putAll(supervisao);

                Map<String,String> supervisaoInput = agenteSNMP.GetSupervisaoInput();

                if (supervisaoInput.isEmpty()){

                    System.out.println("**** Agente não responde **** ");

                    throw new Exception("Agente não responde");
                }

                pacotaoSupervisao.putAll(supervisaoInput);

                Map<String,String> supervisaoOutput = agenteSNMP.GetSupervisaoOutput();

                if (supervisaoOutput.isEmpty()){

                    System.out.println("**** Agente não responde **** ");

                    throw new Exception("Agente não responde");
                }

                pacotaoSupervisao.putAll(supervisaoOutput);

                Map<String,String> supervisaoOutputPower = agenteSNMP.GetSupervisaoOutputPower();

                if (supervisaoOutputPower.isEmpty()){

                    System.out.println("**** Agente não responde **** ");

                    throw new Exception("Agente não responde");
                }

                pacotaoSupervisao.putAll(supervisaoOutputPower);

                if (!pacotaoSupervisao.isEmpty()){

                    // Must run before CentralHistorico below, which reads the
                    // pacoteSupervisaoGrandezas built here.
                    ConstruirPacoteSupervisao(pacotaoSupervisao);

                    // Tasks queued by the flag checks run only after this cycle, because the
                    // worker is busy here.
                    VerificaFlagEventos();

                    VerificaFlagFaltas();

                    CentralHistorico cHistorico = new CentralHistorico(pacoteSupervisaoGrandezas);

                    cHistorico.run();
                }

                if(pacotaoSupervisao.containsKey(MIBOID.OID_AUTONOMIA)) {

                    // A non-numeric autonomy value throws NumberFormatException, which skips the
                    // log cleanup and the streak reset but does not count as a non-response.
                    int valor = Integer.parseInt(pacotaoSupervisao.get(MIBOID.OID_AUTONOMIA));

                    shutdown.VerificarShutdownSNMP(valor, countCiclosFaltaEnergia);
                }
            }else{

                Debug.getInstance().GravarLog("Agente SNMP nao configurado.");
            }

            // Runs on every cycle that gets this far, including when no agent is configured.
            CentralLimpezaLog limpezaLog = new CentralLimpezaLog();

            limpezaLog.run();

            // Reaching this point ends a non-response streak.
            countCiclos = 0;

            // The first complete cycle after a raised failure removes the alarm, whether it was
            // raised here or in aguardarConexao.
            if (falhaComunicacao) {

                CentralAlarme central = new CentralAlarme(-1L);

                central.runRemoveFalhaComunicacao();

                falhaComunicacao = false;
            }

        }catch(NumberFormatException ex){

            Debug.getInstance().GravarLog("Erro no Gerenciamento.", ex);

        }catch(Exception ex){

            if (ex != null) {

                Debug.getInstance().GravarLog("Falha: [" + ex.getMessage() + "]");

                // Only the exact non-response message counts. Other failures, such as an exception
                // from an SNMP read, are logged without changing countCiclos, and nothing is
                // counted while the alarm is already raised.
                if ("Agente não responde".equals(ex.getMessage())) {

                    if (!falhaComunicacao)
                        countCiclos++;
                }
            }

            // Worked example: four silent cycles move countCiclos through 1, 2, 3 and 4. At 4 the
            // alarm fires and the counter returns to 0, and it stays there until a complete cycle
            // clears falhaComunicacao.
            if (countCiclos > 3) {

                falhaComunicacao = true;

                CentralAlarme central = new CentralAlarme(-1L);

                central.runFalhaComunicacao();

                countCiclos = 0;
            }
        }

        // Depends only on falhaComunicacao, so the message also appears after a failed cycle while
        // fewer than four failures have been counted.
        if (!falhaComunicacao)
            Debug.getInstance().GravarLog("Gerenciamento executado com sucesso! " +
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));

        // Rearming after the work means the next cycle starts a full period after this one ends,
        // not on a fixed clock.
        if (estaEmExecucao) {

            Debug.getInstance().GravarLog("Reiniciando timer");

            reinicarTimer();
        }
    }

    /**
     * Reads the agent's event flag. A value of 1 queues an event collection and then calls
     * SetFlagEventos on the agent. An empty reply does nothing, and a missing or non-numeric value
     * throws, is only printed, and leaves the flag as it was.
     */
    private void VerificaFlagEventos(){

        try{
            int flag = 0;

            Map<String, String> mapaFlag;

            mapaFlag = agenteSNMP.GetFlagEventos();

            if(!mapaFlag.isEmpty()) {

                String valor = mapaFlag.get(MIBOID.OID_EVENTO_FLAG);

                flag = Integer.parseInt(valor);

                if (flag == 1) {

                    adicionarTarefa(CCicloGerenciamento.coletarEventos);

                    agenteSNMP.SetFlagEventos();
                }
            }

        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Same handling as VerificaFlagEventos, but for faults. The flag is read under a literal OID
     * key instead of a MIBOID constant.
     */
    private void VerificaFlagFaltas(){

        try{
            int flag = 0;

            Map<String, String> mapaFlag;

            mapaFlag = agenteSNMP.GetFlagFaltas();

            if(!mapaFlag.isEmpty()){

                String valor = mapaFlag.get("1.3.6.1.4.1.3677.1.1.6.1.0");

                flag = Integer.parseInt(valor);

                if(flag == 1){

                    adicionarTarefa(CCicloGerenciamento.coletarFaltas);

                    agenteSNMP.SetFlagFaltas();
                }
            }

        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Maps raw OID keys to the names CentralHistorico expects. Scalar values are copied when
     * present. Per-phase values are joined with ";" over indices 1 up to the phase count: the
     * input phase count for input lists and the output phase count for output lists. Operating
     * mode and UPS status are added last.
     */
    private void ConstruirPacoteSupervisao(Map<String,String> pacotaoGrandezas){

        try{
            int totalFases = 1;

            int fasesEntrada = 1;

            pacoteSupervisaoGrandezas = new LinkedHashMap<>();

            // The phase count for the output lists comes from this key, and the input lists use
            // the input line count below. Each stays 1 when its key is missing or not numeric.
            if(pacotaoGrandezas.containsKey(MIBOID.OID_SAIDA_TOTAL_FASES)){

                try{
                    String total = pacotaoGrandezas.get(MIBOID.OID_SAIDA_TOTAL_FASES);

                    totalFases = Integer.parseInt(total);

                    // NUM_FASES is written only when the output phase count parses, while
                    // SAIDA_TOTAL_FASES below is copied raw even when it does not.
                    pacoteSupervisaoGrandezas.put("NUM_FASES", total);

                }catch(Exception e){
                    e.printStackTrace();
                    Debug.getInstance().GravarLog(e.getMessage(), e);
                }
            }

            if (pacotaoGrandezas.containsKey(MIBOID.OID_ENTRADA_TOTAL_FASES)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_ENTRADA_TOTAL_FASES);

                // Copied before parsing, so a non-numeric count still reaches the history while
                // the input lists fall back to one phase.
                pacoteSupervisaoGrandezas.put("ENTRADA_TOTAL_FASES",valor);

                try{
                    fasesEntrada = Integer.parseInt(valor);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            if(pacotaoGrandezas.containsKey(MIBOID.OID_SAIDA_TOTAL_FASES)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_SAIDA_TOTAL_FASES);

                pacoteSupervisaoGrandezas.put("SAIDA_TOTAL_FASES",valor);
            }

            if(pacotaoGrandezas.containsKey(MIBOID.OID_AGENTE_SNMP)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_AGENTE_SNMP);

                pacoteSupervisaoGrandezas.put("AGENTE_SNMP",valor);
            }

            if(pacotaoGrandezas.containsKey(MIBOID.OID_AUTONOMIA)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_AUTONOMIA);

                pacoteSupervisaoGrandezas.put("AUTONOMIA",valor);
            }

            if(pacotaoGrandezas.containsKey(MIBOID.OID_NUMERO_SERIE_UPS)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_NUMERO_SERIE_UPS);

                pacoteSupervisaoGrandezas.put("NUMERO_SERIE_UPS",valor);
            }

            if(pacotaoGrandezas.containsKey(MIBOID.OID_VERSAO_FIRMWARE_UPS)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_VERSAO_FIRMWARE_UPS);

                pacoteSupervisaoGrandezas.put("VERSAO_FIRMWARE_UPS",valor);
            }

            if(pacotaoGrandezas.containsKey(MIBOID.OID_POTENCIA_NOMINAL_VA)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_POTENCIA_NOMINAL_VA);

                pacoteSupervisaoGrandezas.put("POTENCIA_NOMINAL_VA",valor);
            }

            if(pacotaoGrandezas.containsKey(MIBOID.OID_POTENCIA_NOMINAL_W)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_POTENCIA_NOMINAL_W);

                pacoteSupervisaoGrandezas.put("POTENCIA_NOMINAL_W",valor);
            }

            if(pacotaoGrandezas.containsKey(MIBOID.OID_TEMPERATURA_INTERNA)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_TEMPERATURA_INTERNA);

                pacoteSupervisaoGrandezas.put("TEMPERATURA_INTERNA", valor);
            }

            if(pacotaoGrandezas.containsKey(MIBOID.OID_CHARGE_REMAINING)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_CHARGE_REMAINING);

                pacoteSupervisaoGrandezas.put("CHARGE_REMAINING",valor);
            }

            if(pacotaoGrandezas.containsKey(MIBOID.OID_OUTPUT_SOURCE)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_OUTPUT_SOURCE);

                pacoteSupervisaoGrandezas.put("OUTPUT_SOURCE",valor);
            }

            if(pacotaoGrandezas.containsKey(MIBOID.OID_STATUS_CODE)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_STATUS_CODE);

                pacoteSupervisaoGrandezas.put("STATUS_CODE",valor);
            }

            if(pacotaoGrandezas.containsKey(MIBOID.OID_TOTAL_ALARMES_PRESENTES_UPSMIB)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_TOTAL_ALARMES_PRESENTES_UPSMIB);

                pacoteSupervisaoGrandezas.put("TOTAL_ALARMES_PRESENTES_UPSMIB", valor);
            }

            if(pacotaoGrandezas.containsKey(MIBOID.OID_TOTAL_ALARMES_PRESENTES_ENGETRONMIB)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_TOTAL_ALARMES_PRESENTES_ENGETRONMIB);

                pacoteSupervisaoGrandezas.put("TOTAL_ALARMES_PRESENTES_ENGETRONMIB", valor);
            }

            if(pacotaoGrandezas.containsKey(MIBOID.OID_BATERIA_CORRENTE_CARGA)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_BATERIA_CORRENTE_CARGA);

                pacoteSupervisaoGrandezas.put("BATERIA_CORRENTE_CARGA", valor);
            }

            if(pacotaoGrandezas.containsKey(MIBOID.OID_BATERIA_CORRENTE_DESCARGA)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_BATERIA_CORRENTE_DESCARGA);

                pacoteSupervisaoGrandezas.put("BATERIA_CORRENTE_DESCARGA", valor);
            }

            if(pacotaoGrandezas.containsKey(MIBOID.OID_BATERIA_POTENCIA_CARGA)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_BATERIA_POTENCIA_CARGA);

                pacoteSupervisaoGrandezas.put("BATERIA_POTENCIA_CARGA", valor);
            }

            if (pacotaoGrandezas.containsKey(MIBOID.OID_BATERIA_STATUS)) {

                String valor = pacotaoGrandezas.get(MIBOID.OID_BATERIA_STATUS);

                pacoteSupervisaoGrandezas.put("BATERIA_STATUS", valor);
            }

            if (pacotaoGrandezas.containsKey(MIBOID.OID_BATERIA_TENSAO)) {

                String valor = pacotaoGrandezas.get(MIBOID.OID_BATERIA_TENSAO);

                pacoteSupervisaoGrandezas.put("BATERIA_TENSAO", valor);
            }

            try{

                String vetorCorrente = "";

                // The list is written only when the index reaches the count, so a count of 0 or
                // less writes no key. A missing phase is skipped without a placeholder: with 3
                // phases and only phase 2 missing, the result is "v1;v3", and with phase 3 missing
                // it is "v1;v2;".
                for (int i = 1; i <= fasesEntrada; i++) {

                    if (pacotaoGrandezas.containsKey(MIBOID.OID_ENTRADA_CORRENTE_INDICE + i)) {

                        String valor = pacotaoGrandezas.get(MIBOID.OID_ENTRADA_CORRENTE_INDICE + i);

                        if (i == fasesEntrada)
                            vetorCorrente += valor;
                        else
                            vetorCorrente += valor + ";";
                    }

                    if (i == fasesEntrada)
                        pacoteSupervisaoGrandezas.put("ENTRADA_CORRENTE",vetorCorrente);
                }

            }catch(Exception e){
                e.printStackTrace();
                Debug.getInstance().GravarLog("Falha ao coletar corrente entrada. "+e.getMessage(), e);
            }

            try{
                String vetorTensao = "";

                for (int i = 1; i <= fasesEntrada; i++) {

                    if (pacotaoGrandezas.containsKey(MIBOID.OID_ENTRADA_TENSAO_INDICE + i)) {

                        String valor = pacotaoGrandezas.get(MIBOID.OID_ENTRADA_TENSAO_INDICE + i);

                        if (i == fasesEntrada)
                            vetorTensao += valor;
                        else
                            vetorTensao += valor + ";";
                    }

                    if (i == fasesEntrada)
                        pacoteSupervisaoGrandezas.put("ENTRADA_TENSAO",vetorTensao);
                }

            }catch(Exception e){
                e.printStackTrace();
                Debug.getInstance().GravarLog("Falha ao coletar tensao entrada. "+e.getMessage(), e);
            }

            try{
                String vetorFrequencia = "";

                for (int i = 1; i <= fasesEntrada; i++) {

                    if (pacotaoGrandezas.containsKey(MIBOID.OID_ENTRADA_FREQUENCIA_INDICE + i)) {

                        String valor = pacotaoGrandezas.get(MIBOID.OID_ENTRADA_FREQUENCIA_INDICE + i);

                        if (i == fasesEntrada)
                            vetorFrequencia += valor;
                        else
                            vetorFrequencia += valor + ";";
                    }

                    if (i == fasesEntrada)
                        pacoteSupervisaoGrandezas.put("ENTRADA_FREQUENCIA",vetorFrequencia);
                }

            }catch(Exception e){
                e.printStackTrace();
                Debug.getInstance().GravarLog("Falha ao coletar frequencia entrada. "+e.getMessage(), e);
            }

            try{
                String vetorPotencia = "";

                for (int i = 1; i <= fasesEntrada; i++) {

                    if (pacotaoGrandezas.containsKey(MIBOID.OID_ENTRADA_POTENCIA_INDICE + i)) {

                        String valor = pacotaoGrandezas.get(MIBOID.OID_ENTRADA_POTENCIA_INDICE + i);

                        if (i == fasesEntrada)
                            vetorPotencia += valor;
                        else
                            vetorPotencia += valor + ";";
                    }

                    if (i == fasesEntrada)
                        pacoteSupervisaoGrandezas.put("ENTRADA_POTENCIA",vetorPotencia);
                }

            }catch(Exception e){
                e.printStackTrace();
                Debug.getInstance().GravarLog("Falha ao coletar frequencia entrada. "+e.getMessage(), e);
            }

            // The agent gives one output frequency, and it is repeated once per output phase; with
            // 3 phases the result is "f;f;f".
            if(pacotaoGrandezas.containsKey(MIBOID.OID_SAIDA_FREQUENCIA)){

                String valor = pacotaoGrandezas.get(MIBOID.OID_SAIDA_FREQUENCIA);

                String vetorFreq = "";

                for (int i = 1; i <= totalFases; i++) {

                    if (i == totalFases)
                        vetorFreq += valor;
                    else
                        vetorFreq += valor + ";";

                    if (i == totalFases)
                        pacoteSupervisaoGrandezas.put("SAIDA_FREQUENCIA", vetorFreq);
                }
            }

            try {
                String vetorCorrente = "";

                for (int i = 1; i <= totalFases; i++) {

                    if (pacotaoGrandezas.containsKey(MIBOID.OID_SAIDA_CORRENTE_INDICE + i)) {

                        String valor = pacotaoGrandezas.get(MIBOID.OID_SAIDA_CORRENTE_INDICE + i);

                        if (i == totalFases)
                            vetorCorrente += valor;
                        else
                            vetorCorrente += valor + ";";
                    }

                    if (i == totalFases)
                        pacoteSupervisaoGrandezas.put("SAIDA_CORRENTE", vetorCorrente);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Debug.getInstance().GravarLog("Falha ao coletar corrente saida. " + e.getMessage(), e);
            }

            try {
                String vetorFatorCrista = "";

                for (int i = 1; i <= totalFases; i++) {

                    if (pacotaoGrandezas.containsKey(MIBOID.OID_SAIDA_FATOR_CRISTA_INDICE + i)) {

                        String valor = pacotaoGrandezas.get(MIBOID.OID_SAIDA_FATOR_CRISTA_INDICE + i);

                        if (i == totalFases)
                            vetorFatorCrista += valor;
                        else
                            vetorFatorCrista += valor + ";";
                    }

                    if (i == totalFases)
                        pacoteSupervisaoGrandezas.put("SAIDA_FATOR_CRISTA", vetorFatorCrista);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Debug.getInstance().GravarLog("Falha ao coletar fator crista saida. " + e.getMessage(), e);
            }

            try {
                String vetorFatorPotencia = "";

                for (int i = 1; i <= totalFases; i++) {

                    if (pacotaoGrandezas.containsKey(MIBOID.OID_SAIDA_FATOR_POTENCIA_INDICE + i)) {

                        String valor = pacotaoGrandezas.get(MIBOID.OID_SAIDA_FATOR_POTENCIA_INDICE + i);

                        if (i == totalFases)
                            vetorFatorPotencia += valor;
                        else
                            vetorFatorPotencia += valor + ";";
                    }

                    if (i == totalFases)
                        pacoteSupervisaoGrandezas.put("SAIDA_FATOR_POTENCIA", vetorFatorPotencia);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Debug.getInstance().GravarLog("Falha ao coletar fator potencia saida. " + e.getMessage(), e);
            }

            try {
                String vetorCargaSaida = "";

                for (int i = 1; i <= totalFases; i++) {

                    if (pacotaoGrandezas.containsKey(MIBOID.OID_SAIDA_PERCENTUAL_CARGA_INDICE + i)) {

                        String valor = pacotaoGrandezas.get(MIBOID.OID_SAIDA_PERCENTUAL_CARGA_INDICE + i);

                        if (i == totalFases)
                            vetorCargaSaida += valor;
                        else
                            vetorCargaSaida += valor + ";";
                    }

                    if (i == totalFases)
                        pacoteSupervisaoGrandezas.put("SAIDA_PERCENTUAL_CARGA", vetorCargaSaida);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Debug.getInstance().GravarLog("Falha ao coletar percentual de carga saida. " + e.getMessage(), e);
            }

            try {
                String vetorPotAparente = "";

                for (int i = 1; i <= totalFases; i++) {

                    if (pacotaoGrandezas.containsKey(MIBOID.OID_SAIDA_POTENCIA_APARENTE_INDICE + i)) {

                        String valor = pacotaoGrandezas.get(MIBOID.OID_SAIDA_POTENCIA_APARENTE_INDICE + i);

                        if (i == totalFases)
                            vetorPotAparente += valor;
                        else
                            vetorPotAparente += valor + ";";
                    }

                    if (i == totalFases)
                        pacoteSupervisaoGrandezas.put("SAIDA_POTENCIA_APARENTE", vetorPotAparente);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Debug.getInstance().GravarLog("Falha ao coletar potencia aparente saida. " + e.getMessage(), e);
            }

            try {
                String vetorPotencia = "";

                for (int i = 1; i <= totalFases; i++) {

                    if (pacotaoGrandezas.containsKey(MIBOID.OID_SAIDA_POTENCIA_INDICE + i)) {

                        String valor = pacotaoGrandezas.get(MIBOID.OID_SAIDA_POTENCIA_INDICE + i);

                        if (i == totalFases)
                            vetorPotencia += valor;
                        else
                            vetorPotencia += valor + ";";
                    }

                    if (i == totalFases) {

                        // Both keys receive the same joined string.
                        pacoteSupervisaoGrandezas.put("SAIDA_POTENCIA", vetorPotencia);

                        pacoteSupervisaoGrandezas.put("SAIDA_POTENCIA_ATIVA", vetorPotencia);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Debug.getInstance().GravarLog("Falha ao coletar potencia saida. " + e.getMessage(), e);
            }

            try {
                String vetorTensao = "";

                for (int i = 1; i <= totalFases; i++) {

                    if (pacotaoGrandezas.containsKey(MIBOID.OID_SAIDA_TENSAO_INDICE + i)) {

                        String valor = pacotaoGrandezas.get(MIBOID.OID_SAIDA_TENSAO_INDICE + i);

                        if (i == totalFases)
                            vetorTensao += valor;
                        else
                            vetorTensao += valor + ";";
                    }

                    if (i == totalFases)
                        pacoteSupervisaoGrandezas.put("SAIDA_TENSAO", vetorTensao);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Debug.getInstance().GravarLog("Falha ao coletar tensao saida. " + e.getMessage(), e);
            }

            // Mode and status come after the lists. Each of them fetches the alarm tables again
            // when its present-alarm counts are positive.
            TratamentoModoOperacao(pacotaoGrandezas);

            TratamentoStatusUps(pacotaoGrandezas);

        }catch(Exception e){
            e.printStackTrace();
            Debug.getInstance().GravarLog("Falha ao construir pacote supervisao. " +e.getMessage(), e);
        }
    }

    /**
     * Writes STATUS_UPS as "D" when the Rennevia alarm table holds its output-off OID or the
     * UPS-MIB table holds its own, and "L" otherwise.
     */
    private void TratamentoStatusUps(Map<String,String> pacoteGrandezas){

        try{
            String qteAlarme = "";

            int totalAlarme = 0;

            boolean saidaDesligada = false;

            if(pacoteGrandezas.containsKey(MIBOID.OID_TOTAL_ALARMES_PRESENTES_ENGETRONMIB)) {

                qteAlarme = pacoteGrandezas.get(MIBOID.OID_TOTAL_ALARMES_PRESENTES_ENGETRONMIB);

                // A null value under a present key throws here and ends the method without writing
                // STATUS_UPS.
                if (!qteAlarme.isEmpty() && !qteAlarme.equals("")) {

                    try{
                        totalAlarme = Integer.parseInt(qteAlarme);

                    }catch(Exception e){
                        System.out.println("Falha ao converter total de alarmes Rennevia MIB. " +e.getMessage());
                    }
                }
            }

            // The UPS-MIB count is added, so either MIB's alarms lead to the tables.
            if(pacoteGrandezas.containsKey(MIBOID.OID_TOTAL_ALARMES_PRESENTES_UPSMIB)) {
                try{
                    totalAlarme += Integer.parseInt(pacoteGrandezas.get(MIBOID.OID_TOTAL_ALARMES_PRESENTES_UPSMIB));
                }catch(Exception e){
                    System.out.println("Falha ao converter total de alarmes UPS MIB. " +e.getMessage());
                }
            }

            // The tables are read only when the alarm count is positive. An unparseable
            // count counts as 0, which gives "L".
            if(totalAlarme > 0){

                //renneviaMIB
                Map<String,String> alarmes = agenteSNMP.GetRenneviaAlarmes();

                for (Map.Entry<String,String> entry : alarmes.entrySet()){

                    // Uses an exact match, unlike the prefix test in gerenciarAlarmes.
                    if (entry.getValue().equals(MIBOID.OID_ENGETRONMIB_OUTPUT_OFF))
                        saidaDesligada = true;
                }

                //UPS-MIB
                alarmes = agenteSNMP.GetUpsAlarmes();

                for(Map.Entry<String, String> entry : alarmes.entrySet()){

                    if (entry.getValue().equals(MIBOID.OID_UPSMIB_OUTPUT_OFF))
                        saidaDesligada = true;
                }
            }

            if(saidaDesligada)
                pacoteSupervisaoGrandezas.put("STATUS_UPS", "D");
            else
                pacoteSupervisaoGrandezas.put("STATUS_UPS", "L");

        }catch(Exception e){
            e.printStackTrace();
            Debug.getInstance().GravarLog("Falha ao identificar status do equipamento. " +e.getMessage(), e);
        }
    }

    /**
     * Decides MODO_OPERACAO from the input and output phase counts, the status-code bits and two
     * alarm facts: power loss in either MIB, and automatic bypass in the Rennevia table. Phase
     * counts default to 1 and alarm counts to 0 when they are missing or do not parse. The
     * decision has two steps, the second of which can refine or overwrite the first.
     */
    private void TratamentoModoOperacao(Map<String,String> pacoteGrandezas){

        try{
            ModoOperacao modoOp = ModoOperacao.DUPLA_CONVERSAO;

            String flagSC = "";

            int codigoStatusCode = 0;

            String qteAlarme = "";

            int totalAlarme = 0;

            int totalAlarmeUpsMib = 0;

            // A local, so this decision neither reads nor changes the field that gerenciarAlarmes
            // sets.
            boolean estaEmFaltaEnergia = false;

            boolean bypassAtivado = false;

            int fasesEntrada = 1, fasesSaida = 1;

            if(pacoteGrandezas.containsKey(MIBOID.OID_TOTAL_ALARMES_PRESENTES_ENGETRONMIB)) {

                qteAlarme = pacoteGrandezas.get(MIBOID.OID_TOTAL_ALARMES_PRESENTES_ENGETRONMIB);

                if (!qteAlarme.isEmpty() && !qteAlarme.equals("")) {

                    try{

                        totalAlarme = Integer.parseInt(qteAlarme);

                    }catch(Exception e){
                        System.out.println("Falha ao converter total de alarmes Rennevia MIB. " +e.getMessage());
                    }
                }
            }

            if(pacoteGrandezas.containsKey(MIBOID.OID_TOTAL_ALARMES_PRESENTES_UPSMIB)) {

                qteAlarme = pacoteGrandezas.get(MIBOID.OID_TOTAL_ALARMES_PRESENTES_UPSMIB);

                if (!qteAlarme.isEmpty() && !qteAlarme.equals("")) {

                    try{

                        totalAlarmeUpsMib = Integer.parseInt(qteAlarme);

                    }catch(Exception e){
                        System.out.println("Falha ao converter total de alarmes UPS MIB. " +e.getMessage());
                    }
                }
            }

            if(pacoteGrandezas.containsKey(MIBOID.OID_ENTRADA_TOTAL_FASES)){

                String valor = pacoteGrandezas.get(MIBOID.OID_ENTRADA_TOTAL_FASES);

                try{
                    fasesEntrada = Integer.parseInt(valor);

                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            if(pacoteGrandezas.containsKey(MIBOID.OID_SAIDA_TOTAL_FASES)){

                String valor = pacoteGrandezas.get(MIBOID.OID_SAIDA_TOTAL_FASES);

                try{
                    fasesSaida = Integer.parseInt(valor);

                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            // The tables are read only when either count is positive; otherwise both alarm facts
            // stay false.
            if(totalAlarme > 0 || totalAlarmeUpsMib > 0 ){

                //renneviaMIB
                Map<String,String> alarmes = agenteSNMP.GetRenneviaAlarmes();

                for (Map.Entry<String,String> entry : alarmes.entrySet()){

                    if (entry.getValue().equals(MIBOID.OID_FALTA_ENERGIA))
                        estaEmFaltaEnergia = true;
                    else if(entry.getValue().equals(MIBOID.OID_BYPASS_AUTO_ATIVO))
                        bypassAtivado = true;
                }

                //UPS-MIB
                alarmes = agenteSNMP.GetUpsAlarmes();

                for(Map.Entry<String, String> entry : alarmes.entrySet()){

                    if (entry.getValue().equals(MIBOID.OID_FALTA_ENERGIA_UPS_MIB))
                        estaEmFaltaEnergia = true;
                }
            }

            if(pacoteGrandezas.containsKey(MIBOID.OID_STATUS_CODE))
                flagSC = pacoteGrandezas.get(MIBOID.OID_STATUS_CODE);

            // Unlike the other parses, this one has no inner try, so a non-numeric status code
            // ends the method without writing MODO_OPERACAO.
            if(!flagSC.isEmpty())
                codigoStatusCode = Integer.parseInt(flagSC.trim());

            // First step. For 3-to-3 or 1-to-1 phases with a positive status code, bit 20 gives
            // BYPASS, else bit 0 gives ECO_MODE, else DUPLA_CONVERSAO. For 3-to-1 phases only bit
            // 0 decides, even with a status code of 0. Any other combination keeps
            // DUPLA_CONVERSAO.
            if( ((fasesEntrada == 3 && fasesSaida == 3) || (fasesEntrada == 1 && fasesSaida == 1)) && codigoStatusCode > 0){

                if(ConstantesAlarmes.getBit(codigoStatusCode, 20))
                    modoOp = ModoOperacao.BYPASS;

                else if(ConstantesAlarmes.getBit(codigoStatusCode, 0))
                    modoOp = ModoOperacao.ECO_MODE;

                else if(!ConstantesAlarmes.getBit(codigoStatusCode, 0))
                    modoOp = ModoOperacao.DUPLA_CONVERSAO;

            }else{

                if(fasesEntrada == 3 && fasesSaida == 1){

                    if(ConstantesAlarmes.getBit(codigoStatusCode, 0))
                        modoOp = ModoOperacao.ECO_MODE;
                    else
                        modoOp = ModoOperacao.DUPLA_CONVERSAO;
                }
            }

            // Second step. For a supported combination with a positive status code,
            // DUPLA_CONVERSAO becomes BATERIA on power loss, ECO_MODE becomes BYPASS_AUTOMATICO
            // with bypass active, and BYPASS stays. Otherwise the first step is discarded: with 3
            // inputs, 1 output and status code 0, the bit-0 choice is replaced by BATERIA or REDE.
            if( ((fasesEntrada == 3 && fasesSaida == 3) || (fasesEntrada == 1 && fasesSaida == 1) || (fasesEntrada == 3 && fasesSaida == 1))
                    && codigoStatusCode > 0){

                if(modoOp == ModoOperacao.DUPLA_CONVERSAO){

                    if(estaEmFaltaEnergia)
                        modoOp = ModoOperacao.BATERIA;

                }else if (modoOp == ModoOperacao.ECO_MODE){

                    if(bypassAtivado)
                        modoOp = ModoOperacao.BYPASS_AUTOMATICO;
                }

            }else{

                if(estaEmFaltaEnergia)
                    modoOp = ModoOperacao.BATERIA;
                else
                    modoOp = ModoOperacao.REDE;
            }

            pacoteSupervisaoGrandezas.put("MODO_OPERACAO", modoOp.toString());

        }catch(Exception e){
            e.printStackTrace();
            Debug.getInstance().GravarLog("Falha ao identificar modo de operacao. " +e.getMessage(), e);
        }
    }

    /**
     * Builds a new timer whose task fires after the configured period in seconds, converted to
     * milliseconds, queues gerenciarEquipamento, then cancels itself and the timer. If the product
     * overflows int or is negative, scheduleAtFixedRate throws, the error is only logged, and no
     * cycle is queued by the timer.
     */
    private void reinicarTimer() {
        try {

            // A pending timer is cancelled first, so only the newest one queues the next cycle.
            if (timer != null)
                timer.cancel();
            timer = new Timer("PoolingTemporizadorSNMP");

            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public boolean cancel() {
                    return super.cancel();
                }
                public void run() {
                    try {
                        // The task only queues the cycle, so the cycle runs on the worker thread
                        // and never overlaps another task.
                        adicionarTarefa(CCicloGerenciamento.gerenciarEquipamento);
                        cancel();
                        timer.cancel();

                    } catch (Exception e) {
                        Debug.getInstance().GravarLog("Erro no Timer de gerenciamento.", Funcoes.tratarExcessao(e));
                    }
                }

                @Override
                public long scheduledExecutionTime() {
                    return super.scheduledExecutionTime();
                }
            }, ParametrosGerais.getInstance().getPeriodoGerenciamento() * 1000, DELAY);

        } catch (Exception e) {

            Debug.getInstance().GravarLog("Erro na execução da tarefa.", Funcoes.tratarExcessao(e));
        }
    }

    private void gerenciarFila() throws InterruptedException {

        /**
         * Método que consome as tarefas da Fila enquanto o gerenciamento estiver em execucao
         *
         */

        Debug.getInstance().GravarLog("Iniciando o gerenciamento de filas.");

        while (estaEmExecucao) {

            // Only this thread removes items, so the poll that follows finds the task that size
            // reported.
            if(filaGerenciamento.size() > 0 ){

                CCicloGerenciamento tarefa = null;

                try{

                    Debug.getInstance().GravarLog("Aguardando liberação do caixa.");

                    // Any failure in the task itself is caught inside executarCaixa, whose finally
                    // block gives this permit back.
                    semaforoCaixa.acquire();

                    tarefa = filaGerenciamento.poll();

                    executarCaixa(tarefa);

                    Debug.getInstance().GravarLog(String.format("Caixa liberado para a tarefa %s.", tarefa));

                }catch(Exception e){

                    Debug.getInstance().GravarLog(String.format("Erro ao executar a tarefa %s no Caixa.", tarefa),e);
                }
            }else{

                // An interrupt during this sleep escapes the loop and ends the worker.
                Thread.sleep(500);
            }
        }

        Debug.getInstance().GravarLog("Gerenciador de fila parado");
    }

    /**
     * Body of the worker thread. An exception escaping gerenciarFila ends the worker, and only its
     * message is printed.
     */
    private final Runnable gerenciadorFila = new Runnable(){

        @Override
        public void run(){

            try{

                Thread.currentThread().setName("GerenciadorFilaSNMP");

                gerenciarFila();

            }catch(Exception e){

                System.out.println(e.getMessage());
            }
        }
    };

    /**
     * Runs on the worker and blocks every other queued task until the agent returns all six
     * identity values, retrying every 5 s. On success it identifies the equipment and clears any
     * communication-failure alarm. With no agent configured it keeps trying to load one. Only
     * InterruptedException is caught here, so other exceptions leave through executarCaixa without
     * queuing the shutdown reload at the end.
     */
    private void aguardarConexao(){

        boolean conexaoEstabelecida = false;

        int totalTentativasConexao = 0;

        while (!conexaoEstabelecida){

            try{

                if(agenteSNMP != null){

                    Map<String,String> nobreak = agenteSNMP.GetEquipamentoMonitorado();

                    // A partial reply counts as a failed try, just like no reply.
                    if(nobreak.containsKey(MIBOID.OID_VERSAO_FIRMWARE_UPS) &&
                            nobreak.containsKey(MIBOID.OID_NUMERO_SERIE_UPS) &&
                            nobreak.containsKey(MIBOID.OID_POTENCIA_NOMINAL_VA) &&
                            nobreak.containsKey(MIBOID.OID_POTENCIA_NOMINAL_W) &&
                            nobreak.containsKey(MIBOID.OID_ENTRADA_TOTAL_FASES) &&
                            nobreak.containsKey(MIBOID.OID_SAIDA_TOTAL_FASES)) {

                        conexaoEstabelecida = true;

                        Debug.getInstance().GravarLog("Comunicação com o Agente estabelecida.");

                        IdentificarEquipamento();

                        CentralAlarme central = new CentralAlarme(-1L);

                        central.runRemoveFalhaComunicacao();

                        break;
                    }else{

                        Debug.getInstance().GravarLog("Verifique as configurações do Agente SNMP e/ou o cabo de rede.");

                        totalTentativasConexao++;

                        if(!estaEmExecucao)
                            break;

                        // Every third failed try raises the alarm against the active equipment
                        // loaded from the database and restarts the count, so the alarm is raised
                        // again three tries later. falhaComunicacao stays set after a later
                        // success here, and the first complete cycle in gerenciarEquipamento
                        // clears it.
                        if(totalTentativasConexao >= 3){

                            falhaComunicacao = true;

                            Equipamento equip = equipDao.BuscarEquipamentoAtivo();

                            Gerenciado.setEquipamentoGerenciado(equip);

                            CentralAlarme central = new CentralAlarme(-1L);

                            central.runFalhaComunicacao();

                            totalTentativasConexao = 0;
                        }
                    }

                }else{

                    Debug.getInstance().GravarLog("Aguardando configuração do Agente SNMP.");
                    // Collection tasks queued by a successful load run only after this wait ends.
                    CarregarAgenteSNMP();
                }

                if(estaEmExecucao)
                    Thread.sleep(5000);
                else
                    break;

            }catch(InterruptedException ex){
                // An interrupt is logged and the loop carries on, so only a full reply or a stop
                // ends the wait.
                Logger.getLogger(GerenciadorDePooling.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // Runs after either a connection or a stop, so the shutdown parameters are reloaded behind
        // any tasks already queued.
        adicionarTarefa(CCicloGerenciamento.configurarTempoDesligamento);
    }

    /**
     * Runs one task on the worker thread and chooses its handler by kind. Whatever happens, the
     * finally block marks a waiting realizarTarefa as done when the task kind matches, then
     * releases the permit that gerenciarFila took.
     */
    private void executarCaixa(CCicloGerenciamento tarefa){

        try{

            // Renames the worker for each task and does not restore the name afterwards.
            Thread.currentThread().setName(String.format("Tarefa: %s", tarefa));

            switch(tarefa){

                case aguardaConexao:
                    aguardarConexao();
                    break;
                case gerenciarEquipamento:
                    gerenciarEquipamento();
                    break;
                case configurarTempoDesligamento:
                    carregarParametrosShutdown();
                    break;
                case coletarAlarmes:
                    gerenciarAlarmes();
                    break;
                case coletarFaltas:
                    gerenciarFaltas();
                    break;
                case coletarEventos:
                    gerenciarEventos();
                    break;
                case TrapGerenciamentoRecebida:
                    tratamentoTrapsAlarmesPerdidas();
                    break;
                case TrapFaltaEnergiaRecebida:
                    // Counts traps. While the count is positive, each cycle adds to
                    // countCiclosFaltaEnergia.
                    tempoFaltaEnergia++;

                    // For any model other than DEMAIS, only the counter changes.
                    if(Gerenciado.getModelo().equals("DEMAIS")) {

                        CentralFaltas falta = new CentralFaltas();
                        falta.runFaltaEnergiaDetectada();
                    }
                    break;

                case TrapFaltaEnergiaRemovido:

                    int ciclo = ParametrosGerais.getInstance().getPeriodoGerenciamento();

                    // Worked example: with a 60 s period and 5 counted cycles, the outage is
                    // reported as 300 seconds.
                    int duracaoSegundos = ciclo * countCiclosFaltaEnergia;

                    if(Gerenciado.getModelo().equals("DEMAIS")) {

                        CentralFaltas falta = new CentralFaltas();

                        falta.runFaltaEnergiaRemovida(duracaoSegundos);
                    }

                    // Both counters are reset for every model, not only DEMAIS.
                    tempoFaltaEnergia = 0;

                    countCiclosFaltaEnergia = 0;
                    break;
            }

        }catch(Exception e){

            Debug.getInstance().GravarLog(String.format("Erro ao executar a Tarefa: %s", tarefa));

            System.out.println(e.getMessage());

        }finally{

            // Done before the permit is released, so a waiter sees finalizada before the worker
            // can take another task.
            if(tarefa == tarefaRequisitada && statusRequisicao == CEtapaRequisicao.naFila)
                statusRequisicao = CEtapaRequisicao.finalizada;

            try{

                semaforoCaixa.release();

            }catch(Exception e){

                Debug.getInstance().GravarLog("Erro ao liberar semáforo: %s");
            }
        }
    }

    /**
     * Loads the stored Shutdown record, saving a new default one if none is found, then applies
     * the operating system taken from iniciarGerenciamento. It runs at start and as the
     * configurarTempoDesligamento task, replacing the shutdown object each time. It holds the
     * instance lock, so trap handlers and adicionarTarefa wait while it reads the database.
     */
    public synchronized void carregarParametrosShutdown(){

        ShutdownDAO shutdownDAO = new ShutdownDAO();

        shutdown = shutdownDAO.Consultar(Shutdown.class);

        if(shutdown == null) {

            shutdown = new Shutdown();

            shutdownDAO.SalvarAtualizar(shutdown);
        }

        shutdown.setSistemaOperacional(sistemaOperacional);
    }

    /**
     * Answers "SIM" or "NAO" from the loaded shutdown, so carregarParametrosShutdown must have run
     * first.
     */
    public String verificarShutDownSinalizado(){

        String retorno = shutdown.isShutdownSinalizado() ? "SIM" : "NAO";

        return retorno;
    }

    /**
     * Cancels first, then returns SHUTDOWNNOBREAK if shutdown reports a UPS shutdown, or a
     * confirmation text otherwise.
     */
    public String cancelarShutDownSinalizado(){

        shutdown.cancelarShutDown();

        return shutdown.isShutdownNoBreak() ? "SHUTDOWNNOBREAK" : "Enviado comando para cancelar shutdown.";
    }

    /**
     * Builds the SNMP client only while none exists, from the stored agent's address, port and
     * read/write communities with fixed SNMP v1 settings, and then queues alarm, event and fault
     * collection. With no stored agent it stays null and aguardarConexao retries. Any failure
     * leaves it null.
     */
    private void CarregarAgenteSNMP(){

        try{

            if (agenteSNMP == null) {

                AgenteSNMP agente = agenteDao.GetAgente();

                if (agente != null) {

                    agenteSNMP = new SNMP(agente.getIp(), agente.getPorta(), agente.getComunidadeLeitura(),
                            agente.getComunidadeEscrita(), SNMPVersion.SNMP_v1, 3000, 1);

                    adicionarTarefa(CCicloGerenciamento.coletarAlarmes);

                    adicionarTarefa(CCicloGerenciamento.coletarEventos);

                    adicionarTarefa(CCicloGerenciamento.coletarFaltas);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            System.err.println("CarregarAgenteSNMP() " + e.getMessage());

            Debug.getInstance().GravarLog("Erro ao carregar AGENTE");

            Debug.getInstance().GravarLog(e.getStackTrace().toString());

            agenteSNMP = null;
        }
    }

    /**
     * Always replaces the client, resets the failure streak and re-identifies the equipment, all
     * on the caller's thread, so its SNMP reads can overlap a task on the worker. It returns "OK"
     * after queuing a full cycle plus alarm, event and fault collection. It returns "NOK" when
     * identification fails, keeping the new client but queuing nothing. Any exception, such as
     * having no stored agent, returns that exception's message, which can be null.
     */
    public String RecarregarConfiguracoesAgente(){

        try{

            AgenteSNMP agente = agenteDao.GetAgente();

            agenteSNMP = new SNMP(agente.getIp(), agente.getPorta(), agente.getComunidadeLeitura(),
                    agente.getComunidadeEscrita(), SNMPVersion.SNMP_v1, 3000, 1);

            countCiclos = 0;

            if(!IdentificarEquipamento())
                return "NOK";

            adicionarTarefa(CCicloGerenciamento.gerenciarEquipamento);

            adicionarTarefa(CCicloGerenciamento.coletarAlarmes);

            adicionarTarefa(CCicloGerenciamento.coletarEventos);

            adicionarTarefa(CCicloGerenciamento.coletarFaltas);

            return "OK";

        }catch(Exception e){
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * Reads the agent's identity values, using "0" for any missing one, or an empty serial number.
     * It classifies the model from the phase counts and status code, lets the DAO reconcile the
     * result with the stored equipment, and makes that the managed equipment. It returns false on
     * an empty reply or any exception.
     */
    private boolean IdentificarEquipamento(){

        boolean identificou = false;

        Equipamento equip = new Equipamento();

        EquipamentoDAO equipDao;

        try{
            int fasesInput = 0, fasesOutput = 0, statusCode = 0;

            String firmware = "0", numeroSerie = "", potNomVA = "0", potNomW = "0", linesInput = "0",
                    linesOutput = "0", flagstatusCode = "0";

            Map<String,String> nobreak = agenteSNMP.GetEquipamentoMonitorado();

            if(!nobreak.isEmpty()){

                if (nobreak.containsKey(MIBOID.OID_VERSAO_FIRMWARE_UPS))
                    firmware = nobreak.get(MIBOID.OID_VERSAO_FIRMWARE_UPS);

                if(nobreak.containsKey(MIBOID.OID_NUMERO_SERIE_UPS))
                    numeroSerie = nobreak.get(MIBOID.OID_NUMERO_SERIE_UPS);

                if(nobreak.containsKey(MIBOID.OID_POTENCIA_NOMINAL_VA))
                    potNomVA = nobreak.get(MIBOID.OID_POTENCIA_NOMINAL_VA);

                if(nobreak.containsKey(MIBOID.OID_POTENCIA_NOMINAL_W))
                    potNomW = nobreak.get(MIBOID.OID_POTENCIA_NOMINAL_W);

                if (nobreak.containsKey(MIBOID.OID_ENTRADA_TOTAL_FASES))
                    linesInput = nobreak.get(MIBOID.OID_ENTRADA_TOTAL_FASES);

                if(nobreak.containsKey(MIBOID.OID_SAIDA_TOTAL_FASES))
                    linesOutput = nobreak.get(MIBOID.OID_SAIDA_TOTAL_FASES);

                if(nobreak.containsKey(MIBOID.OID_STATUS_CODE))
                    flagstatusCode = nobreak.get(MIBOID.OID_STATUS_CODE);

                // Example: a nominal 1500 W and 2000 VA give "1.5 Kw 2.0 Kva".
                equip.setPotenciaNominal(GetValorK(potNomW) + "w " + GetValorK(potNomVA) + "va");
                equip.setPotenciaNominalW(potNomW);
                equip.setPotenciaNominalVA(potNomVA);
                equip.setNumeroSerie(numeroSerie);
                equip.setVersao(firmware);

                try{
                    fasesInput = Integer.parseInt(linesInput);
                }catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    fasesOutput = Integer.parseInt(linesOutput);
                }catch(Exception e){
                    e.printStackTrace();
                }

                try{
                    statusCode = Integer.parseInt(flagstatusCode);
                }catch(Exception e){
                    e.printStackTrace();
                }

                // 3-to-3 gives DWTT whatever the status code. 3-to-1 with a positive status code
                // gives DWTM, and 1-to-1 with a positive status code gives DWMM. Everything else
                // gives DEMAIS, including counts that did not parse and stay 0.
                if(fasesInput == 3 && fasesOutput == 3) {

                    equip.setNumeroFases(3);
                    equip.setModelo("DWTT");
                    equip.setDescricao("NOBREAK INTELIGENTE RENNEVIA DWTT");

                }else if(fasesInput == 3 && fasesOutput == 1 && statusCode > 0) {

                    equip.setNumeroFases(1);
                    equip.setModelo("DWTM");
                    equip.setDescricao("NOBREAK INTELIGENTE RENNEVIA DWTM");
                }
                else if(fasesInput == 1 && fasesOutput == 1 && statusCode > 0){
                    equip.setNumeroFases(1);
                    equip.setModelo("DWMM");
                    equip.setDescricao("NOBREAK INTELIGENTE RENNEVIA DWMM");

                }else {

                    equip.setNumeroFases(1);
                    equip.setModelo("DEMAIS");
                    equip.setDescricao("NOBREAK INTELIGENTE RENNEVIA");
                }

                equipDao = new EquipamentoDAO();

                // The equipment the DAO returns, not the one built here, becomes the managed
                // equipment.
                equip = equipDao.VerificaEquipamentoGerenciado(equip);

                Gerenciado.setEquipamentoGerenciado(equip);

                identificou = true;
            }

            return identificou;

        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Divides values strictly above 1000 by 1000 and appends " K". Otherwise it returns the double
     * form, so 1000 gives "1000.0". Non-numeric text such as "abc" comes back unchanged after its
     * stack trace is printed.
     */
    private String GetValorK(String valor){

        double k =0;
        try{
            k = Double.parseDouble(valor);

            if(k > 1000){
                k = k/1000;
                return String.valueOf(k) + " K";
            }

            return String.valueOf(k);

        }catch(Exception e){
            e.printStackTrace();
            return valor;
        }
    }
}
