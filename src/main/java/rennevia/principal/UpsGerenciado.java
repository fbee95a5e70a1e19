/*
 * Polls one UPS over SNMP on a repeating timer and reports communication loss or recovery for it
 * to ThreadPrincipal. The constructor reads maker and serial from the unit's JSON, loads the
 * application settings and builds the read agent from the JSON "IP". run() starts the timer, and
 * each tick performs one poll in GerenciarEquipamento. A poll merges supervision, input, output,
 * config and bypass readings into one map, then reads alarms. When the maker contains RENNEVIA, it
 * also pulls outage and event records. recebeuTrap starts the same poll from the caller's thread,
 * so the counter and flag fields are touched from both threads.
 */
package rennevia.principal;

import rennevia.principal.CriptografiaRennevia;

import rennevia.communication.SNMPVersion;
import rennevia.communication.ServerIoT;
import rennevia.constante.MIBOID;
import rennevia.singleton.Debug;
import rennevia.singleton.SNMP;
import rennevia.util.App;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UpsGerenciado extends Thread {

    /**
     * Set true by the constructor and cleared after the first poll that reaches the RENNEVIA
     * branch. After that, outages and events are pulled only when the agent's flag says there are
     * new ones.
     */
    private boolean PRIMEIRO_ACESSO = false;
    /**
     * In milliseconds. The main task cancels itself before its first repeat, so this period never
     * yields a second run of that task; the alarm timer uses four times it, 120000 ms.
     */
    private final int DELAY = (30 * 1000);
    /**
     * Created in the constructor with the thread's name and reused by every reinicarTimer call;
     * encerrar cancels it and sets it to null.
     */
    private Timer timerUpsGerenciado;
    /**
     * Replaced by a new Timer on each reinicarTimerAlarmes call.
     */
    private Timer timerUpsAlarmado;
    private Timer timerVerificacaoHost;
    private Timer timerScopeVirtual;
    /**
     * agente is replaced each time CarregarConfiguracoesSNMP runs; agenteDeEscrita is only
     * assigned null in this class.
     */
    private SNMP agente, agenteDeEscrita;
    private String URL_RENNEVIA_IOT;
    private ServerIoT http;
    private String TOKEN_APP;

    /**
     * The unit's JSON record; optional keys are checked with isNull before getString.
     */
    private JSONObject nobreak;
    /**
     * Counts consecutive polls in which both supervision reads came back empty; it is reset only
     * when a signalled failure is cleared.
     */
    private int tentativasConexao;
    /**
     * Set when the failure has been reported, so recovery is reported only once.
     */
    private boolean falhaComunicacaoSinalizada;
    /**
     * The constructor's name argument; it names the thread and both timers, and getIpAgente
     * returns it.
     */
    private String nomeThread;
    private boolean flagUpsAlarmadoAtivado;
    private String fabricanteUpsGerenciado;
    private String numeroSerieUpsGerenciado;
    /**
     * When true, CarregarConfiguracoesSNMP resolves "HOST" and uses that address instead of "IP".
     */
    private boolean upsMonitoradoByHost = false;
    private String hostName = "";
    private int portaHost = 0;
    private boolean GerenciandoEquipamento = false;
    /**
     * Copies of the maker and serial taken from the JSON on each poll.
     */
    private String svNumeroSerie, svFabricante;

    /**
     * nobreak must be assigned before the three loaders run, because they read it. The timer is
     * created here but nothing is scheduled until run().
     */
    public UpsGerenciado(JSONObject ups, String nome) {

        falhaComunicacaoSinalizada = false;
        tentativasConexao = 0;
        flagUpsAlarmadoAtivado = false;

        nomeThread = nome;

        nobreak = ups;
        timerUpsGerenciado = new Timer(nome);
        PRIMEIRO_ACESSO = true;

        http = new ServerIoT();

        CarregarInformacoesUpsGerenciado();
        CarregarConfiguracoes();
        CarregarConfiguracoesSNMP();
    }

    /**
     * Returns the thread name passed to the constructor, not a value read from the JSON.
     */
    public String getIpAgente(){
        return nomeThread;
    }

    public String getHostName() {
        return hostName;
    }

    private boolean isGerenciandoEquipamento() {
        return true == GerenciandoEquipamento;
    }

    private void setGerenciandoEquipamento(boolean gerenciandoEquipamento) {
        GerenciandoEquipamento = gerenciandoEquipamento;
    }

    /**
     * A missing key leaves the field null. A value that is not a string makes getString throw; the
     * exception is printed and logged, not rethrown.
     */
    private void CarregarInformacoesUpsGerenciado() {

        try {
            if (!nobreak.isNull("FABRICANTE")) // UPS
            {
                fabricanteUpsGerenciado = nobreak.getString("FABRICANTE");
            }

            if (!nobreak.isNull("NUMERO_SERIE")) // UPS
            {
                numeroSerieUpsGerenciado = nobreak.getString("NUMERO_SERIE");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Debug.getInstance().GravarLog("Falha ao carregar configuracoes do UPS. " + e.getMessage());
        }
    }

    /**
     * Both the URL and the token are set to empty strings here, so decryption is skipped and
     * TOKEN_APP stays null.
     */
    private void CarregarConfiguracoes() {
        try {
            URL_RENNEVIA_IOT = "";
            String token = "";

            if(!token.isEmpty())
                TOKEN_APP = CriptografiaRennevia.Descriptografar(token);

            if (App.DEBUG) {
                System.err.println("URL >> " + URL_RENNEVIA_IOT);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Debug.getInstance().GravarLog("Falha ao carregar configuracoes da aplicacao. " + e.getMessage());
        }
    }

    /**
     * Only the IP, port 0, the two empty communities, timeout 3000 ms and retry 1 reach the SNMP
     * constructor, always with SNMP_v1.
     */
    private void CarregarConfiguracoesSNMP() {
        String comunidadeLeitura = "";
        String comunidadeEscrita = "";
        String senhaPrivacidade = "";
        String senhaAutenticacao = "";
        String algoritmoAuth = "";
        String algoritmoPriv = "";
        String usuarioUSM = "";
        String nivelSeguranca = "AUTH_NO_PRIV";

        // UPS de Escrita
        String senhaAutenticacaoEscrita = "";
        String algoritmoAuthEscrita = "";
        String algoritmoPrivEscrita = "";
        String usuarioUSMEscrita = "";
        String nivelSegurancaEscrita = "AUTH_NO_PRIV";

        int versao = 0;
        int porta = 0;
        int portTrap = 0;
        int timeout = 3000;
        int retry = 1;
        int portaHost = 0;
        String ip = "";
        String hostname = "";

        // A missing "IP" leaves ip as "", and the agent is still built with it.
        try {
            ip = nobreak.getString("IP");

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If the host lookup fails, the exception is printed and the IP from the JSON is kept.
            if (upsMonitoradoByHost) {
                hostname = nobreak.getString("HOST");
                InetAddress addrHost = InetAddress.getByName(hostname);
                ip = addrHost.getHostAddress();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each call replaces the agent, so recarregarConfSNMP picks up a changed IP for later
        // polls.
        agente = new SNMP(ip, porta, comunidadeLeitura, comunidadeEscrita, SNMPVersion.SNMP_v1, timeout, retry);

    }

    private void CarregarConfiguracoesSNMPEscrita() {
        String comunidadeLeitura = "";
        String comunidadeEscrita = "";

        // UPS de Escrita
        String senhaAutenticacaoEscrita = "";
        String algoritmoAuthEscrita = "";
        String senhaPrivacidadeEscrita = "";
        String algoritmoPrivEscrita = "";
        String usuarioUSMEscrita = "";
        String nivelSegurancaEscrita = "AUTH_NO_PRIV";

        int versao = 0;
        int porta = 0;

        int timeout = 3000;
        int retry = 1;

        String ip = "";
        String hostname = "";

    }

    /**
     * The delay is given in seconds and converted to milliseconds: run() passes 0 for an immediate
     * first poll, and later calls pass App.TIMEOUT_CICLO_SEGUNDOS. After encerrar the timer field
     * is null, so scheduling throws; that exception is logged here and no further poll is
     * scheduled.
     */
    private void reinicarTimer(int timeout) {
        try {
            if (App.DEBUG) {
                ImprimirConsole("Timer UPS: " + timeout + ". " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
            }
            timerUpsGerenciado.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Cancelling first stops the fixed-rate repeat. The next task is scheduled
                        // only after the poll returns, so the gap between polls is measured from
                        // the end of a poll and timer polls never overlap.
                        cancel();
                        GerenciarEquipamento();
                        reinicarTimer(App.TIMEOUT_CICLO_SEGUNDOS);
                    } catch (Exception e) {
                        Debug.getInstance().GravarLog("Erro no Timer de gerenciamento de UPS. " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                // Both overrides only delegate to TimerTask.
                @Override
                public boolean cancel() {
                    return super.cancel();
                }

                @Override
                public long scheduledExecutionTime() {
                    return super.scheduledExecutionTime();
                }
            }, timeout * 1000, DELAY);

        } catch (Exception e) {
            Debug.getInstance().GravarLog("Erro na execu\ufffd\ufffdo da tarefa de Gerenciamento UPS. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Unlike the main task, this one does not cancel itself, so MonitorarAlarme repeats every 120
     * s after the initial delay on a separate Timer thread.
     */
    private void reinicarTimerAlarmes(int timeout) {
        try {
            if (App.DEBUG) {
                ImprimirConsole("Timer UPS: " + timeout + ". " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
            }
            timerUpsAlarmado = new Timer("timerAlarme-" + nomeThread);
            timerUpsAlarmado.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        MonitorarAlarme();

                    } catch (Exception e) {
                        Debug.getInstance().GravarLog("Erro no Timer de gerenciamento de alarmes. " + e.getMessage());
                        e.printStackTrace();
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
            }, timeout * 1000, (4 * DELAY));

        } catch (Exception e) {
            Debug.getInstance().GravarLog("Erro na execu\ufffd\ufffdo da tarefa de alarmes. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each step can end the poll early: no answer after a retry, or an empty input or output read,
     * returns before the alarms and the RENNEVIA pulls. An exception anywhere is printed and the
     * poll simply ends.
     */
    private void GerenciarEquipamento() {
        try {
            if (App.DEBUG) {
                System.err.println("#### Thread name: " + Thread.currentThread().getName());
                ImprimirConsole("Gerenciando equipamento: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
            }

            boolean UPS_RENNEVIA = false;

            if (App.DEBUG) {
                ImprimirConsole("### " + Thread.currentThread().getName() + " ### >> " + agente.getVersao().toString());
            }

            boolean UPS_EATON = false;
            String agentePotVa = "";
            String agenteIp = "";
            String agenteNumSerie = "";
            String agenteFabricante = "";
            String firmwareUps = "";
            String agentePotAtiva = "";

            if (App.DEBUG) {
                Debug.getInstance().GravarLog("************* Equipamento >> " + nobreak.get("IP") + " - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
                ImprimirConsole("************* Equipamento >> " + nobreak.get("IP") + " - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
            }

            // JSON values are reread on every poll, so an updated record takes effect at the next
            // cycle without rebuilding the agent.
            if (!nobreak.isNull("FABRICANTE")) // UPS
            {
                agenteFabricante = nobreak.getString("FABRICANTE").trim();
                svFabricante = agenteFabricante;
            }
            if (!nobreak.isNull("UPS_SOFTWARE_VERSION")) {
                firmwareUps = nobreak.getString("UPS_SOFTWARE_VERSION");

            }

            if (!nobreak.isNull("IP")) // UPS
            {
                agenteIp = nobreak.getString("IP");
            }

            if (!nobreak.isNull("NUMERO_SERIE")) // UPS
            {
                agenteNumSerie = nobreak.getString("NUMERO_SERIE");
                svNumeroSerie = agenteNumSerie;
            }

            if (!nobreak.isNull("POTENCIA_ATIVA")) {
                agentePotAtiva = nobreak.getString("POTENCIA_ATIVA");
            }
            if (!nobreak.isNull("POTENCIA_VA")) // UPS
            {
                agentePotVa = nobreak.getString("POTENCIA_VA");
            }

            // Case-insensitive substring match, so any maker name containing RENNEVIA counts.
            if (agenteFabricante.toUpperCase().contains("RENNEVIA")) {
                UPS_RENNEVIA = true;
            } else {
                UPS_RENNEVIA = false;
            }

            if (agenteFabricante.toUpperCase().contains("EATON")) {
                UPS_EATON = true;
            } else {
                UPS_EATON = false;
            }

            if ((!agentePotAtiva.isEmpty() && !agentePotAtiva.equals("0"))
                    || (firmwareUps.isEmpty()))
            {
            }

            // An empty map is treated as no answer from the agent.
            Map<String, String> dados = agente.GetSupervisao();

            if (dados.isEmpty()) {

                if (App.DEBUG) {
                    ImprimirConsole("************* Falha comunicacao >> detectado. " + tentativasConexao);
                }

                // One retry with a 10 s timeout, after which the agent's default timeout is
                // restored for the remaining reads.
                agente.SetTimeOut(10 * 1000); // Timeout de 10s

                dados = agente.GetSupervisao();
                agente.RestoreDefaultTimeOut();

                if (dados.isEmpty()) {

                    // The first failed poll only increments the counter, and the failure is
                    // reported from the second one on. For example, poll 1 moves the counter from
                    // 0 to 1 with no report. Poll 2 sees 1, reports the failure and moves it to 2,
                    // and every later failed poll reports again.
                    if (tentativasConexao >= 1) {
                        falhaComunicacaoSinalizada = true;
                        ThreadPrincipal.AtualizarStatusNobreaksMonitorado(agenteNumSerie, agenteIp, true);
                        if (App.DEBUG) {
                            ImprimirConsole("************* Falha comunicacao sinalizada.");
                        }
                    }
                    tentativasConexao++;
                    return;
                }

            } else if (falhaComunicacaoSinalizada) {
                tentativasConexao = 0;

                if (App.DEBUG) {
                    ImprimirConsole("************* Falha comunicacao >> removido");
                }

                ThreadPrincipal.AtualizarStatusNobreaksMonitorado(agenteNumSerie, agenteIp, false);
                falhaComunicacaoSinalizada = false;
            }

            Map<String, String> dadosSupervisaoInput = agente.GetSupervisaoInput();

            // Both input and output readings are required. If either is empty, the whole poll is
            // dropped, including alarms and event checks.
            if (dadosSupervisaoInput.isEmpty()) {
                if (App.DEBUG) {
                    ImprimirConsole("************* Descartando pacote... Supervisao Input vazio.");
                }
                return;
            }

            // putAll overwrites any OID already present, so later reads win on duplicate keys.
            dados.putAll(dadosSupervisaoInput); // Adiciona ao Map dados o map de dadosSupervisaoInput

            Map<String, String> dadosSupervisaoOutput = agente.GetSupervisaoOutput();

            if (dadosSupervisaoOutput.isEmpty()) {

                if (App.DEBUG) {
                    System.out.println("************* Descartando pacote... Supervisao Output vazio.");
                }

                return;

            }

            dados.putAll(dadosSupervisaoOutput);

            // For RENNEVIA units, output power is added and supervision is read again, replacing
            // the earlier values with the newer readings.
            if (UPS_RENNEVIA) {
                dados.putAll(agente.GetSupervisaoOutputPower());
                dados.putAll(agente.GetSupervisao());

            }

        /*
         *  Dados configuracoes
         *  1.3.6.1.2.1.33.1.9.5.0
         *  1.3.6.1.2.1.33.1.9.6.0
         *  objects (1 3 6 1 2 1 33 1 9) upsConfig (5 6)
         *  upsConfigOutputVA	1.3.6.1.2.1.33.1.9.5.0
         *  upsConfigOutputPower	1.3.6.1.2.1.33.1.9.6.0
         */
            Map<String, String> dadosConfigUps = agente.GetConfigUps();

            // JSON ratings replace the agent's values only when both nominal VA and W read "0";
            // otherwise the config values are copied as they are. For example, VA "0", W "0" and
            // POTENCIA_VA "3000" put "3000" under the VA OID. If POTENCIA_ATIVA is empty, the W
            // OID is left out of dados. If either OID is absent from a non-empty map, toString on
            // null throws and the outer catch ends the poll.
            if (!dadosConfigUps.isEmpty()) {

                long potVaUps = -1;
                long potWUps = -1;

                if (dadosConfigUps.get(MIBOID.OID_POTENCIA_NOMINAL_VA).toString().equals("0")
                        && dadosConfigUps.get(MIBOID.OID_POTENCIA_NOMINAL_W).toString().equals("0")) {
                    if (dadosConfigUps.containsKey(MIBOID.OID_POTENCIA_NOMINAL_VA)) {
                        String valor = dadosConfigUps.get(MIBOID.OID_POTENCIA_NOMINAL_VA);
                        // A non-numeric value leaves the rating at -1, so no substitution is made.
                        try {
                            potVaUps = Long.parseLong(valor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (potVaUps == 0 && (agentePotVa != null && !agentePotVa.isEmpty())) {
                            dados.put(MIBOID.OID_POTENCIA_NOMINAL_VA, agentePotVa);
                        }
                    }
                    if (dadosConfigUps.containsKey(MIBOID.OID_POTENCIA_NOMINAL_W)) {
                        String valor = dadosConfigUps.get(MIBOID.OID_POTENCIA_NOMINAL_W);
                        try {
                            potWUps = Long.parseLong(valor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (potWUps == 0 && (agentePotAtiva != null && !agentePotAtiva.isEmpty())) {
                            dados.put(MIBOID.OID_POTENCIA_NOMINAL_W, agentePotAtiva);
                        }
                    }

                } else {
                    dados.putAll(dadosConfigUps);
                }
            } else {
                System.out.println("Nao implementa ConfigUPS : " + agenteIp);

                if (agentePotVa != null && !agentePotVa.isEmpty()) {
                    dados.put(MIBOID.OID_POTENCIA_NOMINAL_VA, agentePotVa);
                }
                if (agentePotAtiva != null && !agentePotAtiva.isEmpty()) {
                    dados.put(MIBOID.OID_POTENCIA_NOMINAL_W, agentePotAtiva);
                }

            }

            // Coletar OIDs de Bypass
            if (App.DEBUG) {
                ImprimirConsole("************* GetBypassVoltage");
            }

            // Bypass readings are optional: an empty result only prints a message and the poll
            // continues.
            Map<String, String> dadosBypassUps = agente.GetBypassVoltage();

            if (!dadosBypassUps.isEmpty()) {
                dados.putAll(dadosBypassUps);
            } else {
                System.out.println("************* GetBypassVoltage: Empty");
            }

            MonitorarAlarme(); // Alarme

            if (UPS_RENNEVIA) {

                // The first poll does a full pull of outages and events. Later polls pull only
                // when the agent's new-record flag is 1.
                if (PRIMEIRO_ACESSO) {
                    ColetarFaltasEnergia(agenteNumSerie, agenteFabricante);
                    ColetarEventos(agenteNumSerie, agenteFabricante);

                    PRIMEIRO_ACESSO = false;
                } else {
                    VerificaFlagFaltas(agenteNumSerie, agenteFabricante);
                    VerificaFlagEventos(agenteNumSerie, agenteFabricante);
                }
            } // Fim >> if (UPS_RENNEVIA)

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setGerenciandoEquipamento(false);

    }

    /**
     * Runs at the end of each full poll and on the alarm timer thread. An empty result is only
     * reported in debug output.
     */
    private void MonitorarAlarme() {

        ImprimirConsole("Coletando alarmes ativos de " + numeroSerieUpsGerenciado);

        Map<String, String> mapaTotalAlarmes = agente.GetTotalAlarmesAtivos();

        if (mapaTotalAlarmes.isEmpty()) {
            if (App.DEBUG) {
                ImprimirConsole("## FALHA ao consultar lista de Alarms ##");
            }
        }
    }

    /**
     * The text is split at "min." and "s.". For example, "2 min. 30 s." gives "2" before index 2
     * and "30" between index 6 and 10, so the result is 150. If either marker is missing or a part
     * is not a number, the exception is printed and 0 is returned.
     */
    public long TimeToDuracaoSegundos(String periodo) {
        long totalSegundos = 0;
        int indice1 = periodo.indexOf("min.");
        int indice2 = periodo.indexOf("s.");

        String AuxMin = periodo;
        String AuxSeg = periodo;

        try {
            String minutos = AuxMin.substring(0, indice1).trim();
            String segundos = AuxSeg.substring(indice1 + 4, indice2).trim();

            long totalMinutos = Long.parseLong(minutos);
            long seg = Long.parseLong(segundos);
            totalSegundos = ((totalMinutos * 60) + seg);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalSegundos;
    }

    /**
     * Errors from the agent are printed and not rethrown, so the caller's poll goes on.
     */
    private void ColetarEventos(String numSerie, String fabricante) {
        try {
            Map<String, String> eventos = agente.GetEventos();

            if (!numSerie.isEmpty() && !eventos.isEmpty()) {

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same error handling as ColetarEventos, here for the outage records.
     */
    private void ColetarFaltasEnergia(String numSerie, String fabricante) {
        try {

            Map<String, String> faltas = agente.GetFaltas();

            if (!numSerie.isEmpty() && !faltas.isEmpty()) {

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A flag value of 1 means new outages: they are collected first and then SetFlagFaltas writes
     * to the agent. Any other value, or a missing key, only logs in debug. A non-numeric value
     * throws and is logged together with the serial.
     */
    private void VerificaFlagFaltas(String numSerie, String fabricante) {
        try {
            int flag = 0;
            Map<String, String> mapaFlag = agente.GetFlagFaltas();

            if (!mapaFlag.isEmpty()) {
                String valor = mapaFlag.get("1.3.6.1.4.1.3677.1.1.6.1.0");

                if (valor != null && !valor.isEmpty()) {
                    flag = Integer.parseInt(valor);
                }

                // encontrado novas Faltas.
                if (flag == 1) {
                    ColetarFaltasEnergia(numSerie, fabricante);

                    agente.SetFlagFaltas();

                    agenteDeEscrita = null; // destroi

                } else {
                    if (App.DEBUG) {
                        System.err.println("WBRCV: NAO HA NOVAS FALTAS");
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Debug.getInstance().GravarLog(String.format(
                    "[GerenciadorPooling(VerificaFlagFaltas())] Falha ao verificar Flag Faltas %s.", numSerie), e);
        }
    }

    /**
     * Same sequence as VerificaFlagFaltas, using the event flag OID, GetEventos and
     * SetFlagEventos.
     */
    private void VerificaFlagEventos(String numSerie, String fabricante) {
        try {
            int flag = 0;
            Map<String, String> mapaFlag = agente.GetFlagEventos();

            if (!mapaFlag.isEmpty()) {
                String valor = mapaFlag.get(MIBOID.OID_EVENTO_FLAG);

                if (valor != null && !valor.isEmpty()) {
                    flag = Integer.parseInt(valor);
                }

                // encontrado novas Eventos.
                if (flag == 1) {
                    ColetarEventos(numSerie, fabricante);

                    agente.SetFlagEventos();

                    agenteDeEscrita = null; // destroi

                } else {
                    if (App.DEBUG) {
                        System.err.println("WBRCV: NAO HA NOVOS EVENTOS");
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Debug.getInstance().GravarLog(String.format(
                    "[GerenciadorPooling(VerificaFlagEventos())] Falha ao verificar Flag Eventos %s.", numSerie), e);
        }
    }

    /**
     * Parsing stops at the first entry that is not an integer and returns what was parsed so far.
     * For example, "1;2;x;4" gives [1, 2]. An empty string gives [""], whose parse fails, so the
     * list is empty; null also gives an empty list.
     */
    private Collection<Integer> GetListInteiros(String lista) {

        Collection<Integer> listaInteiros = new ArrayList<>();

        try {

            String[] valores = lista.split(";");

            for (int i = 0; i < valores.length; i++) {
                int valor = 0;
                valor = Integer.parseInt(valores[i]);

                listaInteiros.add(valor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return listaInteiros;
    }

    /**
     * run() returns right after scheduling, so this Thread ends quickly and polling continues on
     * the Timer thread of the same name.
     */
    @Override
    public void run() {

        try {
            setName(nomeThread);

            ImprimirConsole("Rodando....");

            reinicarTimer(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling lets a task that is already running finish but stops any further ticks of the
     * main timer; the alarm timer is not touched here.
     */
    public void encerrar() {

        if (timerUpsGerenciado != null) {
            timerUpsGerenciado.cancel();
            timerUpsGerenciado = null;
        }
    }

    /**
     * The prefix is the current thread's name. Timer ticks show the Timer thread, named like the
     * constructor argument, and recebeuTrap shows the caller's thread.
     */
    private void ImprimirConsole(String texto) {
        if (App.DEBUG) {
            System.out.println("[ " + currentThread().getName() + " ] - " + texto);
        }
    }

    /**
     * Rebuilds the read agent from the current JSON. The lock is on this instance, which the
     * polling methods do not take.
     */
    public synchronized void recarregarConfSNMP() {
        CarregarConfiguracoesSNMP();
        CarregarConfiguracoesSNMPEscrita();

    }

    /**
     * Blocks the calling thread for 20 s and then polls on it; oidTrap and detectado are not
     * consulted. An interrupt during the sleep is printed and the poll still runs.
     */
    public void recebeuTrap(String oidTrap, boolean detectado) {

        ImprimirConsole("Recebi trap....");

        ImprimirConsole("Gerenciar equipamento");

        try {
            Thread.sleep(20 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        GerenciarEquipamento();

    }

}
