/*
 * Polls a single UPS over a serial port and serialises every device command through one worker
 * thread. iniciarGerenciamento starts the worker (gerenciarFila), loads shutdown settings, queues
 * aguardaConexao and arms a one-shot timer. The worker takes each queued task from a
 * ConcurrentLinkedQueue and runs it through executarCaixa while holding a one-permit semaphore,
 * which recarregarConfiguracoesSerial also takes, so only one path talks to the port at a time.
 * Each gerenciarEquipamento run checks identity, events, faults and status, then re-arms the
 * timer, which keeps the cycle going. Callers of realizarTarefa wait on statusRequisicao, which
 * executaOnOffSaida moves to emAndamento and then to finalizada.
 */
package rennevia.ciclogerenciamento;

import rennevia.central.CentralAlarme;
import rennevia.central.CentralEventos;
import rennevia.central.CentralFaltas;
import rennevia.central.CentralHistorico;
import rennevia.central.CentralLimpezaLog;
import rennevia.constante.CCicloGerenciamento;
import rennevia.constante.CEtapaRequisicao;
import rennevia.dao.ControlePersistenciaHistoricoDAO;
import rennevia.dao.EquipamentoDAO;
import rennevia.dao.SerialDAO;
import rennevia.dao.ShutdownDAO;
import rennevia.dominio.ControlePersistenciaHistorico;
import rennevia.dominio.Equipamento;
import rennevia.dominio.IdentidadeEquipamento;
import rennevia.dominio.Serial;
import rennevia.dominio.Shutdown;
import rennevia.parse.ConfigurarDesligarParse;
import rennevia.parse.IdentidadeParse;
import rennevia.parse.StatusParse;
import rennevia.parse.StsParse;
import rennevia.singleton.Debug;
import rennevia.singleton.Gerenciado;
import rennevia.singleton.LogApp;
import rennevia.singleton.ParametrosGerais;
import rennevia.singleton.Rs232;
import rennevia.util.Funcoes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GerenciadorDePooling {

    /**
     * Timer period in milliseconds. The timer task cancels itself on its first run while
     * estaEmExecucao is true, so this period only takes effect when the task fires after a stop;
     * it then fires every 10 s and does nothing.
     */
    private final int DELAY = 10000;

    private final boolean DEBUG = false;

    /**
     * Set once in iniciarGerenciamento to "Windows" or "Linux". It is copied into each loaded
     * Shutdown and passed to the serial connection test.
     */
    private String sistemaOperacional = null;

    /**
     * Serial settings read from the database by carregarConfiguracoesSerial; a default Serial is
     * used when none is stored.
     */
    private Serial serial;

    /**
     * Rebuilt by carregarConfiguracoesSerial before each connection attempt, after a communication
     * failure and on reload. aguardarConexao and pararGerenciamento set it to null.
     */
    private Rs232 serialCOM;

    /**
     * Replaced by carregarParametrosShutdown and set to null by aguardarConexao after a failed
     * attempt, which is why verificarShutDownSinalizado reloads it when it is null.
     */
    private Shutdown shutdown;

    /**
     * Set by gerarFalhaComunicacao and cleared when identity succeeds. While it is true, the next
     * gerenciarEquipamento rebuilds the port and shutdown settings before it queries the device.
     */
    private boolean falhaComunicacao = false;

    private boolean faltaRecente = false;

    /**
     * Fault records are read only while this is 0. It is changed only through the public setter.
     */
    private int tempoFaltaEnergia = 0;

    /**
     * Replaced with a fresh Timer on every reinicarTimer call, because a cancelled Timer cannot
     * schedule again.
     */
    private Timer timer = new Timer("PoolingTemporizador");

    /**
     * Limits the "check the serial port" log and the equipment deactivation to once per run of
     * failed attempts; it is reset to true when a connection succeeds. gerenciarEquipamento passes
     * its inverse as the failure-warning flag.
     */
    boolean gerarMensagem = true;

    // Variaveis para gerenciamento da Fila para Caixa para envio de comandos
    private Semaphore semaforoCaixa;

    /**
     * Task queue read only by the worker thread. It and the semaphore are created fresh in
     * iniciarGerenciamento, so adding a task before that call fails and is only logged.
     */
    private Queue<CCicloGerenciamento> filaGerenciamento;

    /**
     * Stop flag shared by the worker loop, the timer task, the aguardarConexao retry loop and
     * realizarTarefa waiters; pararGerenciamento clears it.
     */
    private boolean estaEmExecucao;

    // Monitoramento comandos executados via RS232 
    private String respostaRequisicao;

    /**
     * Handshake state for realizarTarefa: liberado, naFila, emAndamento, finalizada. In this class
     * only executaOnOffSaida sets emAndamento and finalizada, apart from the stop path in
     * realizarTarefa.
     */
    private CEtapaRequisicao statusRequisicao;

    private EquipamentoDAO equipDao;

    /**
     * Last seen alarm bits, keyed 0 to 14. The same map is passed to every StsParse built for a
     * VOLT status read, so it carries alarm state from one read to the next.
     */
    private Map<Integer, Boolean> mapaBitsAlarmesAnterior = new HashMap<>();

    /**
     * Private, so the only instance is the one created by the holder class. All 15 alarm bits
     * start as false so that the first VOLT read has a previous state to compare against.
     */
    private GerenciadorDePooling() {
        // Ultimo estado dos bits de alarmes do equipamento    	
        mapaBitsAlarmesAnterior.put(0, false);
        mapaBitsAlarmesAnterior.put(1, false);
        mapaBitsAlarmesAnterior.put(2, false);
        mapaBitsAlarmesAnterior.put(3, false);
        mapaBitsAlarmesAnterior.put(4, false);
        mapaBitsAlarmesAnterior.put(5, false);
        mapaBitsAlarmesAnterior.put(6, false);
        mapaBitsAlarmesAnterior.put(7, false);
        mapaBitsAlarmesAnterior.put(8, false);
        mapaBitsAlarmesAnterior.put(9, false);
        mapaBitsAlarmesAnterior.put(10, false);
        mapaBitsAlarmesAnterior.put(11, false);
        mapaBitsAlarmesAnterior.put(12, false);
        mapaBitsAlarmesAnterior.put(13, false);
        mapaBitsAlarmesAnterior.put(14, false);
        equipDao = new EquipamentoDAO();
    }

    /**
     * Body of the worker thread started by iniciarGerenciamento. If gerenciarFila throws, only the
     * message is printed and the thread ends.
     */
    private final Runnable gerenciadorFila = new Runnable() {

        @Override
        public void run() {
            try {
                // Gives the worker a recognisable thread name; executarCaixa renames it per task
                // later.
                Thread.currentThread().setName("GerenciadorFilaRS232");
                gerenciarFila();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    };

    /**
     * SingletonHolder is loaded on the first execution of
     * Singleton.getInstance() or the first access to SingletonHolder.INSTANCE,
     * not before.
     *
     * @return classe instanciada
     */
    public static GerenciadorDePooling getInstance() {
        return GerenciadorDePoolingHolder.INSTANCE;
    }

    private static class GerenciadorDePoolingHolder {

        /**
         * Created when GerenciadorDePoolingHolder is first touched; the JVM's class initialisation
         * makes this creation thread-safe without locking.
         */
        private static final GerenciadorDePooling INSTANCE = new GerenciadorDePooling();
    }

    /**
     * @return the tempoFaltaEnergia
     */
    public int getTempoFaltaEnergia() {
        return tempoFaltaEnergia;
    }

    /**
     * @param tempoFaltaEnergia the tempoFaltaEnergia to set
     */
    public void setTempoFaltaEnergia(int tempoFaltaEnergia) {
        this.tempoFaltaEnergia = tempoFaltaEnergia;
    }

    /**
     * @return the estaEmExecucao
     */
    public boolean isEstaEmExecucao() {
        return estaEmExecucao;
    }

    /**
     * @param estaEmExecucao the estaEmExecucao to set
     */
    public void setEstaEmExecucao(boolean estaEmExecucao) {
        this.estaEmExecucao = estaEmExecucao;
    }

    /**
     * @return the respostaRequisicao
     */
    public String getRespostaRequisicao() {
        return respostaRequisicao;
    }

    public int getTempoDesligamentoEquipamento() {
        // Reads from the Shutdown currently loaded, which carregarParametrosShutdown may replace
        // at any time.
        return this.shutdown.getTempoDesligamentoEquipamento();
    }

    public int getPortaClientesSupsDown() {
        return this.shutdown.getPortaSupsdown();
    }

    /**
     * Inicializa o gerenciamento de tarefas (polling)
     */
    public void iniciarGerenciamento() {
        Debug.getInstance().GravarLog("Iniciando o gerenciador de pooling");
        // Looks at the first three characters of os.name: "Windows 10" gives "Win", so "Windows";
        // any other value, "Mac OS X" included, gives "Linux".
        this.sistemaOperacional = System.getProperty("os.name").substring(0, 3).trim().equals("Win") ? "Windows" : "Linux";
        
        estaEmExecucao = true;
        
        statusRequisicao = CEtapaRequisicao.liberado;
        // Fresh queue and semaphore on each start, so tasks or permits left from an earlier run
        // are dropped.
        filaGerenciamento = new ConcurrentLinkedQueue<>();
        semaforoCaixa = new Semaphore(1);
        
        // The worker starts before the first task is queued; while the queue is empty it sleeps in
        // 500 ms steps.
        new Thread(gerenciadorFila).start();

        carregarParametrosShutdown();
        
        // Queued first, so the connection loop runs before the gerenciarEquipamento that the timer
        // or aguardarConexao queues; both go through the same single worker.
        adicionarTarefa(CCicloGerenciamento.aguardaConexao);

        // Arms the first polling cycle. Its task is queued behind aguardaConexao and waits until
        // the connection loop returns.
        reinicarTimer();
    }

    /**
     * Desliga gerenciamento do timer.
     */
    public void pararGerenciamento() {
        Debug.getInstance().GravarLog("Parando o gerenciador de poolling.");

        // Ends the worker loop after its current task and the aguardarConexao retry loop after its
        // current attempt. It also makes realizarTarefa waiters finish on their next check.
        estaEmExecucao = false;
        
        if (timer != null) {
            timer.cancel();
        }

        // gerenciarEquipamento calls reinicarTimer only while estaEmExecucao is true, so a cycle
        // already running does not re-arm after a stop.
        timer = null;

        try {
            if (serialCOM != null) {
                serialCOM.fechaConexao();
            }

            serialCOM = null;
        } catch (Exception e) {
            System.err.println("Falha(pararGerenciamento()) " + e.getMessage());
        }
    }
    
    /**
     * Adiciona uma tarefa na fila de execucao
     * @param tarefa
     */
    public synchronized void adicionarTarefa(CCicloGerenciamento tarefa) {
        try {
            filaGerenciamento.offer(tarefa);
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Erro ao tentar adicionar uma tarefa", Funcoes.tratarExcessao(e));
        }
    }
    
    /**
     * Gerencia uma requisicao (fica bloqueado até liberar resultado do comando)
     * @param tarefa
     */
    public void realizarTarefa (CCicloGerenciamento tarefa) {
        // Not synchronized: the worker takes the instance lock (adicionarTarefa,
        // carregarParametrosShutdown) while this waits for it to finish the task.
        try {
            boolean realizandoTarefa = true;

            while (realizandoTarefa) {
                // Polls the handshake every 5 s. liberado queues the task once and moves to
                // naFila; naFila and emAndamento wait; finalizada resets to liberado and ends the
                // loop. Example: ligarSaidaNoBreak goes liberado to naFila, then emAndamento and
                // finalizada inside executaOnOffSaida, and the next pass returns.
                switch (statusRequisicao) {
                    case liberado:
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
                
                // After a stop the state is forced to finalizada, so the next pass resets it to
                // liberado and leaves, even if the task never ran.
                if (!estaEmExecucao) {
                    statusRequisicao = CEtapaRequisicao.finalizada;
                }
            }
        } catch (Exception e) {

        }
    }

    public String verificarShutDownSinalizado() {
            
        // Reloads on demand because aguardarConexao sets shutdown to null after each failed
        // connection attempt.
        if (this.shutdown == null) {
            carregarParametrosShutdown();
        }
        
    	return shutdown.isShutdownSinalizado() ? "SIM" : "NAO";
    }
    
    public String cancelarShutDownSinalizado() {
    	
    	this.shutdown.cancelarShutDown();
    	// Asks the current Shutdown to cancel. If a shutdown was sent to the UPS
    	// (executaDesligarNoBreak set that flag), the marker "SHUTDOWNNOBREAK" is returned instead
    	// of the confirmation text.
    	return this.shutdown.isShutdownNoBreak() ? "SHUTDOWNNOBREAK" : "Enviado comando para cancelar shutdown.";
    }
    
    public void executaOnOffSaida(String comando) {
    	
        // Moves a realizarTarefa waiter from naFila to emAndamento while the command runs.
        statusRequisicao = CEtapaRequisicao.emAndamento;

    	// Expected reply text, checked later. "Ligar" expects "Senoidal ligado"; any other value
    	// expects "Senoidal desligado". The failure path overwrites it, and getRespostaRequisicao
    	// returns whatever it holds at the end.
    	this.respostaRequisicao = comando.equals("Ligar") ? "Senoidal ligado" : "Senoidal desligado";
    	
        try {
            // Envia comando de ligar/desligar
            comando = (comando.equals("Ligar") ? "LIGAR" :  "DESLIGAR");
            String respostaComando = this.serialCOM.ExecutarComando(comando);
            System.out.println("resposta ligar/desligar: " + respostaComando);
            
        	//coloca para esperar a operacao completar
        	try {
        		// Waits 2 s so the device finishes switching before events and status are read
        		// again.
        		Thread.sleep(2000);
        	}
        	catch (Exception e) {
        	}
        	
            if (respostaComando == null || respostaComando.isEmpty()) {
                throw new Exception("Não foi possível Ligar/Desligar o NoBreak");
            }
            // forca proxima persistencia de eventos
            ControlePersistenciaHistorico.atualizarProximaPersistencia(new Date());
            // Compara com a requisicao atual para verificar se houve troca de estado
            controlarEventos();
            // Refreshes Gerenciado's status. verificarRetornoVoltLigaDesliga reads isLigado from
            // that status when it turns a VOLT reply into the expected text.
            consultarStatusSupervisao();
            
            respostaComando = verificarRetornoVoltLigaDesliga(respostaComando);

            // Case-insensitive containment check. For "Desligar", a reply containing "senoidal
            // desligado" passes; "SENOIDAL DESLIGADO" does not contain "SENOIDAL LIGADO", so the
            // two expectations cannot match each other.
            if (!respostaComando.toUpperCase().contains(this.respostaRequisicao.toUpperCase())) {
                throw new Exception("Não foi possível Ligar/Desligar o NoBreak");
            }
            Debug.getInstance().GravarLog("Resposta do comando " + comando + " do Nobreak: " + this.respostaRequisicao);
            LogApp.Gravar(comando.equals("LIGAR") ? "Saída do No-Break Ligada pelo usuário" : "Saída do No-Break Desligada pelo usuário");
            
            // Verifica se na resposta do equipamento houve evento de ligar/desligar.
            ControlePersistenciaHistorico.ControlarPersistenciaHistorico("HistoricoEventos");
            
        } catch (Exception ex) {
        	// Every failure, whether an empty reply, a mismatch or an exception, leaves the same
        	// message for the caller.
        	this.respostaRequisicao = "Não foi possível Ligar/Desligar o NoBreak";
            Debug.getInstance().GravarLog("Erro ao executar comando de ligar/desligar saída.", Funcoes.tratarExcessao(ex));
        }
        
        // Reached on both paths, so a waiting realizarTarefa always sees finalizada.
        statusRequisicao = CEtapaRequisicao.finalizada;
    }

    public void executaDesligarNoBreak() {

        // With a delay of 0 or less nothing is sent and nothing is logged.
        if (this.shutdown.getTempoDesligamentoEquipamento() > 0) {
            Debug.getInstance().GravarLog("Executando comando para desligar equipamento...");

            String respostaComando = this.serialCOM.ExecutarComando("DESLIGARMENOSR");
            if (respostaComando != null && !respostaComando.isEmpty()) {

                String resposta = "";
                // Set before the reply is parsed. From then on cancelarShutDownSinalizado returns
                // "SHUTDOWNNOBREAK".
                shutdown.setShutdownNoBreak(true);

                Debug.getInstance().GravarLog("Enviado comando para desligar o No-Break em:" + Integer.toString(this.shutdown.getTempoDesligamentoEquipamento()).trim() + " segundos");
                LogApp.Gravar("Saída do No-Break Desligada pelo usuário em " + Integer.toString(this.shutdown.getTempoDesligamentoEquipamento()).trim() + " segundos");
                
                // For models other than VOLT, the reply is cut after the echoed command. Example:
                // "...DESLIGAR -R\r\nX" is cut at the marker, then at the next newline, and trim
                // leaves "X".
                if (!Gerenciado.getModelo().equals("VOLT")) {
                    resposta = respostaComando.toUpperCase();
                    int indice1 = resposta.indexOf("DESLIGAR -R\r");
                    resposta = resposta.substring(indice1).trim();
                    
                    indice1 = resposta.indexOf("\n");
                    resposta = resposta.substring(indice1).trim();                    
                }
                
                Debug.getInstance().GravarLog("Resposta do comando enviado:", resposta);
            } else {
                Debug.getInstance().GravarLog("Não foi possível executar o comando para desligar o No-Break. " + respostaComando);
            }
        }
    }
    
    /**
     * Loads the stored Shutdown row, or creates and saves a default when none exists, then stamps
     * it with the OS name. It is synchronized on the instance and is called from the worker thread
     * and from verificarShutDownSinalizado.
     */
    public synchronized void carregarParametrosShutdown() {
        
        ShutdownDAO shutdownDAO = new ShutdownDAO();
        this.shutdown = shutdownDAO.Consultar(Shutdown.class);
        
        if (this.shutdown == null) {
            this.shutdown = new Shutdown();
            shutdownDAO.SalvarAtualizar(this.shutdown);
        }
        
        this.shutdown.setSistemaOperacional(sistemaOperacional);
    }
    
    /**
     * Verifica os estados atuais do equipamento gerenciado.
     */
    public void gerenciarEquipamento() {
        Debug.getInstance().GravarLog("Iniciando gerenciamento do equipamento");
        
        try {
            // Processar falha de comunicacao
            if (falhaComunicacao) {
                // After a failure, gerarFalhaComunicacao has closed the port, so a new Rs232 and
                // fresh shutdown settings are built before identity is retried.
                carregarConfiguracoesSerial();
                carregarParametrosShutdown();
                serialCOM.setAvisoFalhaComunicacao(!gerarMensagem);
                serialCOM.AvaliarConteudoSerial();
            }
            
            // Conecta ao equipamento para capturar o modelo e numero de fases da saida
            if (consultarIdentidade()) {
                falhaComunicacao = false;
                
                // Captura registros do evento e salva no banco
                controlarEventos();

                // Captura registros de falta de energia e salva no banco
                if (tempoFaltaEnergia == 0 && !Gerenciado.getModelo().equals("VOLT") && !Gerenciado.getModelo().equals("SAFESERVER")) {
                    controlarFaltas();
                }

                // Captura dados de tensao, corrente e status dos supervisionados
                consultarStatusSupervisao();
            } else {
                Debug.getInstance().GravarLog("Falha de comunicação detectada! Verifique as configurações da serial.");
                // Closes the port and raises the communication alarm. The next cycle then takes
                // the falhaComunicacao branch above.
                gerarFalhaComunicacao();
            }

            // Limpar os registros de log do sistema
            new CentralLimpezaLog().run();

        } catch (NumberFormatException ex) {
            // Only NumberFormatException is treated as a communication failure. Other exceptions
            // are logged and leave falhaComunicacao unchanged.
            Debug.getInstance().GravarLog("Erro no Gerenciamento.", ex);
            ex.printStackTrace();
            gerarFalhaComunicacao();
            
        } catch (Exception ex) {
            Debug.getInstance().GravarLog("Falha: [" + ex.getMessage() + "]");
            ex.printStackTrace();
        }

        if (!falhaComunicacao) {
            Debug.getInstance().GravarLog("Gerenciamento executado com sucesso! " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
        }

        //reinicia o tempo para a proxima execucao.
        if (estaEmExecucao) {
            // Re-arming here is what repeats polling: the timer queues gerenciarEquipamento, and
            // gerenciarEquipamento arms a new timer when it ends.
            reinicarTimer();
        }
    }
    
    /**
     * Aguarda conexao e abre caixa para executar o gerenciamento.
     */
    private void aguardarConexao() {
    	
        boolean conexaoEstabelecida = false;
        
        // Publishes the equipment row marked active before any attempt, so Gerenciado has an
        // equipment while the port is still unreachable.
        Equipamento equip = equipDao.BuscarEquipamentoAtivo();
        Gerenciado.setEquipamentoGerenciado(equip);
    	
        //If para verificar se  o programa ta em execucao e roda enquanto nao conectar a serial
        while (!conexaoEstabelecida) {

            try {
                // Each attempt rebuilds the port and shutdown settings from the database, so
                // configuration changes are picked up between retries.
                carregarConfiguracoesSerial();
                carregarParametrosShutdown();
                serialCOM.setAvisoFalhaComunicacao(gerarMensagem);

                // Testa conexao via porta serial e identifica SO para especificar o caixa no monitoramento do tarefas da thread
                if (serialCOM.TestaSerialEstabeleceComunicacao(sistemaOperacional)) {
                    conexaoEstabelecida = true;
                    gerarMensagem = true;
                    Debug.getInstance().GravarLog("Estabelecendo comunicação com a serial");
                    adicionarTarefa(CCicloGerenciamento.gerenciarEquipamento);
                } else {
                    // The log entry and the deactivation of every equipment happen only on the
                    // first failed attempt of a run of failures.
                    if (gerarMensagem) {
                        Debug.getInstance().GravarLog("Verifique as configurações da porta serial e/ou o cabo de comunicação.");
                        gerarMensagem = false;
                        
                        // Como nao foi possivel criar conexao Serial, desativar todos os equipamentos.
                        desativarTodosEquipamentos();
                    }

                    // Cleared so that the next attempt builds new objects. A null shutdown also
                    // makes verificarShutDownSinalizado reload it.
                    serial = null;
                    shutdown = null;
                    serialCOM = null;

                    Thread.sleep(5000);
                }
                
                // Checked after each attempt, so a stop ends the loop within about one 5 s wait.
                if (!estaEmExecucao) {
                    break;
                }
            } catch (InterruptedException ex) {
                Logger.getLogger(GerenciadorDePooling.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // Avalia se foi possivel estabelecar comunicacao
        serialCOM.AvaliarConteudoSerial();
    }
    
    /**
     * Desativa todos os equipamentos na tabela de equipamentos no banco.
     */
    private void desativarTodosEquipamentos() {
        // Marks every stored equipment inactive and publishes an empty Equipamento as the managed
        // one.
        new EquipamentoDAO().DesativarTodosEquipamentos();
        Gerenciado.setEquipamentoGerenciado(new Equipamento());
    }
        
    /**
     * Returns true only when a reply is recognised and then parses and registers without error. On
     * success the parsed equipment becomes Gerenciado's managed equipment.
     */
    private boolean consultarIdentidade() {
        
        boolean sucesso = false;
        String respostaSerial = "";
        int tentativas = 0;
        
        // força saída do menu
        if (serialCOM.ExecutarComando("SAIRMENU") == null) { 
            // A null reply to SAIRMENU ends the check at once with false, without any IDENTIDADE
            // attempts.
            return sucesso;
        }
        
        // Up to 3 IDENTIDADE attempts; a null, empty or unrecognised reply uses one attempt.
        while (tentativas < 3) {
            
        	respostaSerial = serialCOM.ExecutarComando("IDENTIDADE");
            System.out.println("Tentativa de processar identidade " + tentativas + ":\n'"  + respostaSerial + "'");
            Debug.getInstance().GravarLog("Tentativa de processar identidade " + tentativas + ":\n'" + respostaSerial + "'");
                        
            // verificar resposta da identidade
            if (respostaSerial != null && !respostaSerial.isEmpty()) {
                
                String identUpper = respostaSerial.toUpperCase();
                
                // verificar se caso especial para o VOLT
                if (identUpper.contains("HARDWARE 1015") || identUpper.contains("VOLT")) {
                    // A reply containing "HARDWARE 1015" or "VOLT" is accepted at once and flags
                    // the port as VOLT.
                    serialCOM.setIsVolt(true);
                    sucesso = true;
                    break;
                }
                // verificar se eh VOLT pelo marcador "Comando Inv&lido"
                if (identUpper.contains("COMANDO INV")) {
                    // "COMANDO INV" flags VOLT but does not end the attempts; the same reply still
                    // needs "NOBREAK SENOIDAL" to be accepted.
                    serialCOM.setIsVolt(true);
                }
                
                if (identUpper.contains("NOBREAK SENOIDAL")) {
                    sucesso = true;
                    break;
                }
            }

            tentativas++;
        }
        
        if(sucesso) {

            try {
                // Parses the reply that was accepted, the last one read. If parsing or
                // registration throws, the check reports failure and gerenciarEquipamento raises a
                // communication failure.
                IdentidadeParse parse = new IdentidadeParse(respostaSerial);
                IdentidadeEquipamento identidade = parse.GetIdentidade();
                Equipamento equip = new EquipamentoDAO().VerificaEquipamentoGerenciado(identidade);
                
                Gerenciado.setEquipamentoGerenciado(equip);
            } catch (Exception e) {
                Debug.getInstance().GravarLog("Falha no processamento da identidade: " + e.getMessage());
                System.out.println("Falha no processamento da identidade: " + e.getMessage());
                e.printStackTrace();
                sucesso = false;
            }
        } else {
            System.out.println("[Resposta] " + respostaSerial);
            Debug.getInstance().GravarLog("Falha no processamento da identidade.");
        }
        
        return sucesso;
    }
        
    /**
     * Captura o status dos equipamentos supervisionados
     */
    private void consultarStatusSupervisao() {
        
    	// Status is cleared first, so a failed read leaves it null and skips history and shutdown
    	// handling for this cycle.
    	Debug.getInstance().GravarLog("Verificando Status do equipamento");

        // Limpar o status atual antes de atualizar
        Gerenciado.setStatusEquipamento(null);
        
        // VOLT uses its own parser. Other models are read by phase count: 1 phase uses STATUS; 3
        // phases use STATUSA, STATUSB and STATUSC. Any other count leaves status null.
        switch(Gerenciado.getEquipamentoGerenciado().getModelo()) {
            case "VOLT":
                gerenciarStatusVolt();
                break;

            default:                
                if (Gerenciado.getEquipamentoGerenciado().getNumeroFases() == 1) {
                    String resposta = this.serialCOM.ExecutarComando("STATUS");
                    if (resposta != null && !resposta.isEmpty()) {
                        StatusParse parse = new StatusParse(resposta);
                        Gerenciado.setStatusEquipamento(parse.getStatus());                                    
                    } 
                } else if (Gerenciado.getEquipamentoGerenciado().getNumeroFases() == 3) {

                    String respostaA = this.serialCOM.ExecutarComando("STATUSA");
                    String respostaB = this.serialCOM.ExecutarComando("STATUSB");
                    String respostaC = this.serialCOM.ExecutarComando("STATUSC");
                    StatusParse parse = null;

                    // All three phase replies must be non-empty. They are combined in A, B, C
                    // order into one status, otherwise none is set.
                    if (respostaA != null
                            && !respostaA.isEmpty()
                            && respostaB != null
                            && !respostaB.isEmpty()
                            && respostaC != null
                            && !respostaC.isEmpty()) {
                        parse = new StatusParse(respostaA);
                        parse.AdicionaStatus(respostaB);
                        parse.AdicionaStatus(respostaC);
                        Gerenciado.setStatusEquipamento(parse.getStatus());
                    }
                }
                
        }
                
    	// History is saved and the shutdown rules checked only when a status was obtained.
    	if (Gerenciado.getStatusEquipamento() != null) {
            // Processa informações encontradas e grava em banco
            new CentralHistorico(Gerenciado.getStatusEquipamento()).run();

            // Função para ligar e desligar no nobreak.
            shutdown.VerificarShutdown(Gerenciado.getStatusEquipamento());
    	}
    }

    private void TratamentoModoOperacao() {
    }
    
    /**
     * Up to 3 STATUS reads. The first valid reply sets the status, and setting tentativas to 3
     * ends the loop. If none is valid, the status stays null.
     */
    private void gerenciarStatusVolt( ) {

    	for (int tentativas = 0 ; tentativas < 3; tentativas++) {
            
            String resposta = serialCOM.ExecutarComando("STATUS");
            if (resposta != null && !resposta.isEmpty()) {
                
                StsParse parseVolt = new StsParse(resposta, this.mapaBitsAlarmesAnterior);
                
                if (parseVolt.isStatusValido()) {
                    Gerenciado.setStatusEquipamento(parseVolt.getStatus());
                    tentativas = 3;
                }
    	    }
    	}
    }

    /**
     * For models other than VOLT, once the stored HistoricoShutdown time has passed, reads the
     * shutdown interval from the device and hands it to the current Shutdown.
     */
    private void consultarConfiguracaoIntervaloTempo() {
  
        if (!Gerenciado.getModelo().equals("VOLT")) {
            // Verificando a hora que será a próxima gravação dos eventos
            ControlePersistenciaHistorico controle = new ControlePersistenciaHistoricoDAO().PersistenciaHistorico("HistoricoShutdown");
            Date dtProximaPersistencia = controle.getProximaPersistencia();
            // Se chegou a hora de atualizar, executar a tarefa nova
            if (new Date().after(dtProximaPersistencia)) {
            	Debug.getInstance().GravarLog("Verificando Configuração do Invervalo de desligamento do equipamento");
                int tempo = ConfigurarDesligarParse.obterIntervaloTempo(serialCOM);
                this.shutdown.gerenciarTempoDesligamentoEquipamento(tempo);
            }
        }
    }

    /**
     * Captura os eventos ocorridos no No-Break
     */
    private void controlarEventos() {
        
        Debug.getInstance().GravarLog("Verificando Eventos do equipamento");
        
        // Verificando a hora que será a próxima gravação dos eventos
        ControlePersistenciaHistorico controle = new ControlePersistenciaHistoricoDAO().PersistenciaHistorico("HistoricoEventos");
        // The stored next-persistence time for HistoricoEventos decides whether events are read in
        // this cycle.
        Date dtProximaPersistencia = controle.getProximaPersistencia();
        Date dataAgora = new Date();

        // Se chegou a hora de atualizar, executar a tarefa nova
        if (dataAgora.after(dtProximaPersistencia) || Gerenciado.getEquipamentoGerenciado().getModelo().equals("SAFESERVER")) {
            // Runs when the current time is strictly after the stored time, or on every call for
            // SAFESERVER.
            String resposta = this.serialCOM.ExecutarComando("EVENTOS");
            if (resposta != null && !resposta.isEmpty()) {
                new CentralEventos(resposta).run();
            }
        }
    }
    
    /**
     * Captura as faltas e eventos gerados pelo No-Break
     */
    private void controlarFaltas() {
        
        Debug.getInstance().GravarLog("Verificando Faltas do equipamento");
        
        // Verificando a hora que será a próxima gravação
        ControlePersistenciaHistorico controle = new ControlePersistenciaHistoricoDAO().PersistenciaHistorico("HistoricoFaltas");
        Date dtProximaPersistencia = controle.getProximaPersistencia();
        Date dataAgora = new Date();

        // Se chegou a hora de atualizar, executar a tarefa nova
        if (dataAgora.after(dtProximaPersistencia)) {
            // Same schedule check as for events, using the HistoricoFaltas entry and no model
            // exception.
            String resposta = this.serialCOM.ExecutarComando("FALTAS");
            if (resposta != null && !resposta.isEmpty()) {
                new CentralFaltas(resposta).run();
            }
        }
    }
    
    /**
     * Recupera as configuracoes atuais de serial.
     */
    private void carregarConfiguracoesSerial() {
        try {
            // If the DAO or the Rs232 constructor throws, the failure is only logged and serialCOM
            // keeps whatever it held before.
            this.serial = new SerialDAO().Consultar(Serial.class);
            
        	if (serial == null) {
        		serial = new Serial();
        	}

            serialCOM = new Rs232(
                this.serial.getPorta(), 
                this.serial.getBaudrate(), 
                3000, 
                this.serial.getBitsDados(), 
                this.serial.getBitsParada(),
                this.serial.getParidade(),
                this.serial.getControleFluxo() );
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Falha ao carregar informações da serial.");
            e.printStackTrace();
        }
    }
    
    /**
     * The first failure of a streak raises the alarm with id -1 and deactivates every equipment.
     * Later failures only raise the alarm again. If closing the port throws (for example with a
     * null serialCOM), the flag is set without any alarm.
     */
    private void gerarFalhaComunicacao() {
        try {
            serialCOM.fechaConexao();

            if (!falhaComunicacao) {
                Debug.getInstance().GravarLog("Gerando alarme de falha de comunicação do equipamento");

                // Gera falha de comunicacao e desativa todos os equipamentos
                falhaComunicacao = true;
                new CentralAlarme(-1L).run();
                desativarTodosEquipamentos();
                
            } else {
                new CentralAlarme(-1L).run();
            }

        } catch (Exception e) {
            falhaComunicacao = true;
        }
    }
    
    /**
     * Inicializa o gerenciamento de pooling (tarefas) de acordo com o intervalo especificado no banco de dados.
     */
    private void reinicarTimer() {
        try {
            // A new Timer each cycle, since the previous one was cancelled by its own task.
            this.timer = new Timer("PoolingTemporizador");

            // First run after periodoGerenciamento seconds; for example a value of 60 gives 60000
            // ms. The 10 s period only matters if the task runs after a stop.
            timer.scheduleAtFixedRate(new TimerTask() {
                //aguarda 10 segundos entre a tentativa de conectar.

                @Override
                public void run() {
                    try {
                        // While running, the task queues one management cycle, then cancels itself
                        // and its Timer so the timer thread ends. gerenciarEquipamento arms the
                        // next one.
                        if (estaEmExecucao) {
                            adicionarTarefa(CCicloGerenciamento.gerenciarEquipamento);
                            cancel();
                            timer.cancel();
                        }
                    } catch (Exception e) {
                        Debug.getInstance().GravarLog("Erro no Timer de gerenciamento.", Funcoes.tratarExcessao(e));
                    }
                }

                @Override
                public boolean cancel() {
                    return super.cancel();
                }

                @Override
                public long scheduledExecutionTime() {
                    return super.scheduledExecutionTime();
                }
            }, (ParametrosGerais.getInstance().getPeriodoGerenciamento() * 1000), DELAY);
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Erro na execução da tarefa.", Funcoes.tratarExcessao(e));
        }
    }
    
    /**
     * Verifica se o retorno no ligar/desligar do NoBreak eh Volt
     * 
     */
    private String verificarRetornoVoltLigaDesliga(String respostaComando) {
        // A VOLT reply counts as success when it contains "lig" and the refreshed status says on,
        // or "dsl" and it says off. It is then replaced with the text executaOnOffSaida expects;
        // any other reply is returned unchanged.
        if (Gerenciado.getModelo().equals("VOLT")) {
            if (respostaComando.length() > 0) {
                // tratamento de comando invalido VOLT
                if (respostaComando.contains("lig") && Gerenciado.getStatusEquipamento().isLigado())
                    respostaComando = "Senoidal ligado";
                else if (respostaComando.contains("dsl") && !Gerenciado.getStatusEquipamento().isLigado())
                    respostaComando = "Senoidal desligado";
            }
        }
        return respostaComando;
    }
    
    /**
     * Inicializa o gerenciamento de tarefas para o equipamento
     * @throws InterruptedException 
     */
    private void gerenciarFila() throws InterruptedException {
        Debug.getInstance().GravarLog("Iniciando o gerenciamento de filas.");

        // Single consumer. While the queue is empty it sleeps 500 ms. Otherwise it takes the
        // semaphore, polls one task and runs it; executarCaixa releases the permit.
        while (estaEmExecucao) {
            if (filaGerenciamento.size() > 0) {
                CCicloGerenciamento tarefa = null;
                try {
                    // The permit can also be held by recarregarConfiguracoesSerial on another
                    // thread, so a task may wait here until a reload finishes.
                    Debug.getInstance().GravarLog("Aguardando liberação do caixa.");

                    // Aguardar a liberacao do caixa eletronico
                    semaforoCaixa.acquire();

                    // Aguarda o tempo de gerenciamento para liberar o proximo usuario
                    tarefa = filaGerenciamento.poll();

                    if (tarefa != null) {
                        executarCaixa(tarefa);
                        Debug.getInstance().GravarLog(String.format("Caixa liberado para a tarefa %s.", tarefa));
                    }

                } catch (Exception e) {
                    Debug.getInstance().GravarLog(String.format("Erro ao executar a tarefa %s no Caixa.", tarefa), e);
                }
            } else {
                Thread.sleep(500);
            }
        }        
        Debug.getInstance().GravarLog("Gerenciador de fila parado");
    }
    
    private void executarCaixa(CCicloGerenciamento tarefa) {

        try {
            // Renames the worker thread to the current task, so thread dumps and logs show which
            // task is running.
            Thread.currentThread().setName(String.format("Tarefa: %s", tarefa));

            // Processa a tarefa recebida
            switch (tarefa) {
                case aguardaConexao:
                    aguardarConexao();
                    break;

                case gerenciarEquipamento:
                    gerenciarEquipamento();
                    break;

                case desligarSaidaNoBreak:
                    executaOnOffSaida("Desligar");
                    break;

                case ligarSaidaNoBreak:
                    executaOnOffSaida("Ligar");
                    break;

                // The new shutdown delay is read from the database only; nothing is sent to the
                // device.
                case configurarTempoDesligamento:
                    carregarParametrosShutdown();
                    break;
            }

        } catch (Exception e) {
            Debug.getInstance().GravarLog(String.format("Erro ao executar a Tarefa: %s", tarefa));
            System.out.println(e.getMessage());
        } finally {
            // Libera o caixa para a proxima tarefa
            try {
                // Always released, even when the task throws, so the next queued task or a reload
                // can take the permit.
                semaforoCaixa.release();
            } catch (Exception e) {
                Debug.getInstance().GravarLog("Erro ao liberar semáforo: %s");
            }
        }
    }

    /**
     * Recarrega as configurações da serial.
     */
    public String recarregarConfiguracoesSerial() {

        // Runs on the caller's thread, outside the task queue, but holds its semaphore so the
        // port is not replaced under a running task. The identity result is not checked, so the
        // success text is returned whenever nothing throws.
        semaforoCaixa.acquireUninterruptibly();
        try {
            // Assumes a current port exists. If it is null the exception message is returned, and
            // the finally block still releases the permit.
            serialCOM.fechaConexao();
            serialCOM = null;

            carregarConfiguracoesSerial();
            // Also re-registers the managed equipment when the identity is recognised.
            consultarIdentidade();

            return "Configurações recarregadas com sucesso!";
        } catch (Exception e) {
            return e.getMessage();
        } finally {
            semaforoCaixa.release();
        }
    }
}
