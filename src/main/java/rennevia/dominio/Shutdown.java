/*
 * Stores the automatic-shutdown settings as a JPA entity and acts on them when given the equipment
 * state. It can shut the host down based on how long power has been out or on the remaining
 * autonomy. VerificarShutdown takes an equipment status and reads the outage time from a
 * background counter thread. VerificarShutdownSNMP works the outage time out from a cycle count.
 * Both call executaShutdown, which runs an optional script, starts the operating-system shutdown,
 * sends mail and notifies connected SupsDown clients. cancelarShutDown undoes this through
 * cancelaShutdown, and the volatile faltaEnergia flag starts and stops the counter thread.
 */
package rennevia.dominio;

import rennevia.central.CentralEmail;
import rennevia.ciclogerenciamento.GerenciadorDePooling;
import rennevia.ciclogerenciamento.GerenciadorDePoolingSNMP;
import rennevia.dao.ControlePersistenciaHistoricoDAO;
import rennevia.dao.ShutdownDAO;
import rennevia.db.ClasseBase;
import rennevia.singleton.Debug;
import rennevia.singleton.LogApp;
import rennevia.singleton.ParametrosGerais;
import rennevia.supsdown.SupsdownSocketServer;
import rennevia.util.Mensagem;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Each char flag turns its feature on only when it equals 'S'; any other value, including the
 * constructor's 'N', leaves it off.
 */
@Entity
@Table(name = "Shutdown")
public class Shutdown extends ClasseBase implements Serializable {

    /**
     * Filled from the seqIdShutdown sequence when the entity is persisted; comporHistorico writes
     * it first in the history line.
     */
    @Id
    @SequenceGenerator(name = "seqIdShutdown")
    @GeneratedValue(generator = "seqIdShutdown")
    @Column(name = "idShutdown")
    private int IdShutdown;

    /**
     * When 'S', a shutdown is triggered once the reported autonomy multiplied by 60 is at or below
     * TempoAutonomia, and only after more than 30 seconds of outage.
     */
    @Column(name = "porAutonomia", length = 1, nullable = false)
    private char PorAutonomia;

    @Column(name = "tempoAutonomia", nullable = false)
    private int TempoAutonomia;        // Segundos

    /**
     * When 'S', a shutdown is triggered once the outage time in seconds reaches TempoFalta.
     */
    @Column(name = "porFalta", length = 1, nullable = false)
    private char PorFalta;

    @Column(name = "tempoFalta", nullable = false)
    private int TempoFalta;   // Segundos

    /**
     * Passed to the Windows command multiplied by 60, because /t takes seconds, and passed
     * unchanged to shutdown -h, which takes minutes. The NoBreak runnable uses it as well.
     */
    @Column(name = "tempoParaShutdown", nullable = false)
    private int TempoParaShutdown; // Minutos

    /**
     * When 'S', executaShutdown runs CaminhoAplicativo through the system shell before it issues
     * the shutdown command.
     */
    @Column(name = "executarAplicativos", length = 1, nullable = false)
    private char ExecutarAplicativos;

    @Column(name = "caminhoAplicativo", length = 250, nullable = true)
    private String CaminhoAplicativo;

    /**
     * gerenciarTempoDesligamentoEquipamento stores the requested value minus 10, so this holds the
     * adjusted figure rather than the raw request.
     */
    @Column(name = "tempoDesligamentoEquipamento", nullable = true)
    private int TempoDesligamentoEquipamento;

    /**
     * Only the exact string "Windows" selects Windows commands; any other value selects the Unix
     * form. It is dereferenced without a null check, so it must be set before a shutdown is
     * triggered or cancelled.
     */
    @Transient
    private String sistemaOperacional;

    /**
     * Set only after the shutdown command has been started, and cleared by cancelaShutdown. It
     * keeps executaShutdown from acting twice and is read again by the NoBreak runnable after its
     * wait.
     */
    @Transient
    private boolean shutdownSinalizado;

    /**
     * Records that autonomy caused the current signal, so the "restored" log is written once when
     * autonomy recovers.
     */
    @Transient
    private boolean shutdownSinalizadoAutonomia;

    @Transient
    private boolean shutdownSinalizadoTempoFalta;

    /**
     * While true, cancelaShutdown does nothing and shutdownSinalizado stays set.
     */
    @Transient
    private boolean shutdownNoBreak;

    /**
     * Set to true when a requested shutdown time below 10 is raised to 10.
     */
    @Transient
    private boolean atualizarTempoDesligamento;

    /**
     * Volatile because the counter thread reads it in its loop condition while VerificarShutdown
     * writes it.
     */
    @Transient
    private volatile boolean faltaEnergia;
    
    @Column(name = "portaSupsdown", nullable = false)
    private int PortaSupsdown;

    /**
     * With both triggers and the script switched off, a fresh instance never calls executaShutdown
     * until it is configured.
     */
    public Shutdown() {
        TempoAutonomia = 0;
        TempoFalta = 0;
        TempoParaShutdown = 0;
        TempoDesligamentoEquipamento = 60;
        ExecutarAplicativos = 'N';
        PorAutonomia = 'N';
        PorFalta = 'N';
        CaminhoAplicativo = "";
        shutdownSinalizado = false;
        shutdownSinalizadoAutonomia = false;
        shutdownSinalizadoTempoFalta = false;
        shutdownNoBreak = false;
        atualizarTempoDesligamento = false;
        faltaEnergia = false;
        PortaSupsdown = 9020;
    }

    public int getIdShutdown() {
        return IdShutdown;
    }

    public void setIdShutdown(int IdShutdown) {
        this.IdShutdown = IdShutdown;
    }

    public char getPorAutonomia() {
        return PorAutonomia;
    }

    public void setPorAutonomia(char PorAutonomia) {
        this.PorAutonomia = PorAutonomia;
    }

    public int getTempoAutonomia() {
        return TempoAutonomia;
    }

    public void setTempoAutonomia(int TempoAutonomia) {
        this.TempoAutonomia = TempoAutonomia;
    }

    public char getPorFalta() {
        return PorFalta;
    }

    public void setPorFalta(char PorFalta) {
        this.PorFalta = PorFalta;
    }

    public int getTempoFalta() {
        return TempoFalta;
    }

    public void setTempoFalta(int TempoFalta) {
        this.TempoFalta = TempoFalta;
    }

    public int getTempoParaShutdown() {
        return TempoParaShutdown;
    }

    public void setTempoParaShutdown(int TempoParaShutdown) {
        this.TempoParaShutdown = TempoParaShutdown;
    }

    public char getExecutarAplicativos() {
        return ExecutarAplicativos;
    }

    public void setExecutarAplicativos(char ExecutarAplicativos) {
        this.ExecutarAplicativos = ExecutarAplicativos;
    }

    public String getCaminhoAplicativo() {
        return CaminhoAplicativo;
    }

    public boolean isAtualizarTempoDesligamento() {
        return atualizarTempoDesligamento;
    }

    public void setAtualizarTempoDesligamento(boolean atualizarTempoDesligamento) {
        this.atualizarTempoDesligamento = atualizarTempoDesligamento;
    }

    public void setCaminhoAplicativo(String CaminhoAplicativo) {
        this.CaminhoAplicativo = CaminhoAplicativo;
    }

    /**
     * @param sistemaOperacional the sistemaOperacional to set
     */
    public void setSistemaOperacional(String sistemaOperacional) {
        this.sistemaOperacional = sistemaOperacional;
    }

    public int getTempoDesligamentoEquipamento() {
        return TempoDesligamentoEquipamento;
    }

    public void setTempoDesligamentoEquipamento(int TempoDesligamentoEquipamento) {
        this.TempoDesligamentoEquipamento = TempoDesligamentoEquipamento;
    }

    public boolean isShutdownNoBreak() {
        return shutdownNoBreak;
    }

    public void setShutdownNoBreak(boolean shutdownNoBreak) {
        this.shutdownNoBreak = shutdownNoBreak;
    }

    public boolean isShutdownSinalizado() {
        return shutdownSinalizado;
    }

    public int getPortaSupsdown() {
        return PortaSupsdown;
    }

    public void setPortaSupsdown(int PortaSupsdown) {
        this.PortaSupsdown = PortaSupsdown;
    }
    
    

    @Override
    protected void comporHistorico() {
        // Replacing null here lets the trim below run, and it also leaves the field holding ""
        // from then on.
        if (this.getCaminhoAplicativo() == null) {
            this.setCaminhoAplicativo("");
        }

        // For example, id 3, path "/opt/x.sh ", flags S, S, N, times 600, 120, 5 and 50 give
        // "3;/opt/x.sh;S;S;N;600;120;5;50".
        historico = this.getIdShutdown() + ";"
                + this.getCaminhoAplicativo().trim() + ";"
                + this.getExecutarAplicativos() + ";"
                + this.getPorAutonomia() + ";"
                + this.getPorFalta() + ";"
                + this.getTempoAutonomia() + ";"
                + this.getTempoFalta() + ";"
                + this.getTempoParaShutdown() + ";"
                + this.getTempoDesligamentoEquipamento();
    }

    /**
     * Checks both triggers against the status passed in. The outage time comes from
     * GerenciadorDePooling, where the counter thread keeps it up to date.
     */
    public void VerificarShutdown(StatusEquipamento statusEquipamento) {
        
        // Read once per call, so a counter thread that updates the value after this line only
        // affects the next call.
        int tempoFaltaEnergia = GerenciadorDePooling.getInstance().getTempoFaltaEnergia();
        
        // Atualiza tempo de contagem por falta de energia
        if (statusEquipamento.getAlarmList().contains("FALTA DE ENERGIA")) {
            if (!faltaEnergia) {
                // faltaEnergia is set to true here, before the counter thread starts, so the next
                // pass does not start a second counter.
                faltaEnergia = true;
                new Thread(contadorFaltadeEnergia).start();
            }
        } else if (tempoFaltaEnergia != 0) {   // Não está em falta, zera contador
            // Clearing the flag ends the counter thread's loop after its current sleep; the thread
            // then sets the shared counter back to 0.
            faltaEnergia = false;
            // Only this local copy is zeroed, so the checks below see no outage during this same
            // call.
            tempoFaltaEnergia = 0;
            ControlePersistenciaHistorico.ControlarPersistenciaHistorico("HistoricoFaltas");
        }

        //Por autonomia
        if (PorAutonomia == 'S') {
            // For example, an autonomy of "5" becomes 300 seconds; with TempoAutonomia at 600 and
            // 45 seconds of outage, the shutdown fires. A non-numeric autonomy string throws
            // NumberFormatException here.
            if (((Integer.parseInt(statusEquipamento.getAutonomia()) * 60) <= this.TempoAutonomia) && (tempoFaltaEnergia > 30)) {
                executaShutdown("Autonomia baixa");
                shutdownSinalizadoAutonomia = true;
            } else if (shutdownSinalizado && shutdownSinalizadoAutonomia) {
                // This only logs and clears the reason flag; the operating-system shutdown stays
                // scheduled until cancelarShutDown is called.
                Debug.getInstance().GravarLog("Autonomia reestabelecida");
                shutdownSinalizadoAutonomia = false;
            }
        }

        //Por tempo de falta de energia
        if (PorFalta == 'S') {
            if (tempoFaltaEnergia >= this.TempoFalta) {
                executaShutdown("Falta de energia");
                shutdownSinalizadoTempoFalta = true;
            } else if (shutdownSinalizado && shutdownSinalizadoTempoFalta) {
                Debug.getInstance().GravarLog("Energia reestabelecida");
                shutdownSinalizadoTempoFalta = false;
            }
        }
    }

    public void VerificarShutdownSNMP(int autonomia, int ciclosFaltaEnergia) {
        // The outage length is taken as the management period times the number of cycles spent in
        // outage.
        int ciclo = ParametrosGerais.getInstance().getPeriodoGerenciamento();
        GerenciadorDePoolingSNMP.getInstance().getTempoFaltaEnergia();
        // For example, a period of 10 seconds and 4 outage cycles give 40 seconds, which is enough
        // for the autonomy check's 30-second minimum.
        int duracaoSegundosFalta = ciclo*ciclosFaltaEnergia;
        //Por autonomia
        if (PorAutonomia == 'S') {
            if (autonomia * 60 <= this.TempoAutonomia && duracaoSegundosFalta > 30) {
                executaShutdown("Autonomia baixa");
                shutdownSinalizadoAutonomia = true;
            } else if (shutdownSinalizado && shutdownSinalizadoAutonomia) {
                Debug.getInstance().GravarLog("Autonomia reestabelecida");
                shutdownSinalizadoAutonomia = false;
            }
        }

        //Por tempo de falta de energia
        if (PorFalta == 'S') {
            if (duracaoSegundosFalta >= this.TempoFalta) {
                executaShutdown("Falta de energia");
                shutdownSinalizadoTempoFalta = true;
            } else if (shutdownSinalizado && shutdownSinalizadoTempoFalta) {
                Debug.getInstance().GravarLog("Energia reestabelecida");
                shutdownSinalizadoTempoFalta = false;
            }
        }
    }

    /**
     * The reason flags are cleared even when cancelaShutdown skips the abort because of NoBreak,
     * or when the abort command fails.
     */
    public void cancelarShutDown() {
        cancelaShutdown();
        this.shutdownSinalizadoTempoFalta = false;
        this.shutdownSinalizadoAutonomia = false;
    }

    /**
     * Stores a new equipment switch-off time taken from the requested value, then always refreshes
     * the 12-hour history control record.
     */
    public void gerenciarTempoDesligamentoEquipamento(int tempoDesligamento) {
        // grava na base somente se o tempo de desligamento for diferente
        if ((tempoDesligamento != this.TempoDesligamentoEquipamento) && (this.TempoDesligamentoEquipamento >= 0)) {
            // The clamp keeps the stored value from going below 0 after the 10 is subtracted.
            if (tempoDesligamento < 10) {
                tempoDesligamento = 10;
                this.atualizarTempoDesligamento = true;
            }

            // For example, a request of 60 stores 50, and a request of 5 is raised to 10 and
            // stores 0.
            this.TempoDesligamentoEquipamento = tempoDesligamento - 10;
            new ShutdownDAO().SalvarAtualizar(this);

        }
        // This runs on every call, whether or not anything was saved above.
        controlarPersistenciaHistorico();

    }

    /**
     * Loads the "HistoricoShutdown" control record and stamps it with the current time and a next
     * time 12 hours later; for example, a call at 08:00 gives 20:00.
     */
    private void controlarPersistenciaHistorico() {
        Date dtAgora = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(dtAgora);
        cal.add(Calendar.HOUR, 12);
        
        ControlePersistenciaHistorico controle = new ControlePersistenciaHistoricoDAO().PersistenciaHistorico("HistoricoShutdown");
        controle.setDescricaoHistorico("HistoricoShutdown");
        controle.setDataPersistencia(dtAgora);
        controle.setProximaPersistencia(cal.getTime());

        // Grava controle de 12 horas
        if (!new ControlePersistenciaHistoricoDAO().SalvarAtualizar(controle)) {
            Debug.getInstance().GravarLog("Falha ao salvar controle de Historico de ShutDown.");
        }
    }

    /**
     * Acts only while no shutdown is signalled. A failure from the command's exec leaves
     * shutdownSinalizado false, so the next check tries again.
     */
    private void executaShutdown(String descAlarme) {

        if (!shutdownSinalizado) {
            try {
                Debug.getInstance().GravarLog("Shutdown local sinalizado.");
                LogApp.Gravar("Shutdown local sinalizado.");

                if (ExecutarAplicativos == 'S') {
                    // A script failure is caught here on its own, so the shutdown command below
                    // still runs.
                    try {
                        if (sistemaOperacional.equals("Windows")) {
                            Debug.getInstance().GravarLog("Executando Script: " + this.CaminhoAplicativo);
                            LogApp.Gravar("Execução de script disparado");
                            LogApp.Gravar("Script [" + this.CaminhoAplicativo + "]");
                            executaScriptWindows(this.CaminhoAplicativo);
                        } else {
                            Debug.getInstance().GravarLog("Executando Script: " + this.CaminhoAplicativo);
                            LogApp.Gravar("Execução de script disparado");
                            LogApp.Gravar("Script [" + this.CaminhoAplicativo + "]");
                            executaScriptLinux(this.CaminhoAplicativo);
                        }
                    } catch (IOException e) {
                        Debug.getInstance().GravarLog("ATENÇÃO: Falha ao executar script: " + this.CaminhoAplicativo);
                        Mensagem.Error("Não foi possível executar o aplicativo/script. \n" + e.getMessage());
                    }

                }

                // For example, a TempoParaShutdown of 5 gives "shutdown /s /f /t 300" on Windows
                // and "shutdown -h 5" elsewhere.
                int tempoShutdown = sistemaOperacional.equals("Windows") ? this.TempoParaShutdown * 60 : this.TempoParaShutdown;
                String comando = sistemaOperacional.equals("Windows")
                        ? "shutdown /s /f /t " + tempoShutdown + " /c \"ATENÇÃO: Seu computador será desligado!\"" 
                        : "shutdown -h " + tempoShutdown;
                // exec only starts the command and does not wait for it to finish.
                Runtime.getRuntime().exec(comando);
                // Set before mail and client notification, so a failure in either one does not
                // cause the shutdown to be issued again.
                shutdownSinalizado = true;
                System.err.println("[PWSO] ATENÇÃO: Seu computador será desligado!");
                enviarEmailShutdown();
                sinalizarClientesSupsdown(descAlarme);
            } catch (IOException e) {
                Debug.getInstance().GravarLog("Não foi possível executar o shutdown", e);
            }
        }
    }
    
    /**
     * Catches every Exception so that a SupsDown problem never escapes from executaShutdown after
     * the shutdown has started.
     */
    private void sinalizarClientesSupsdown(String alarme) {
        try {
            LogApp.Gravar("Sinalizando shutdown para todos clientes SupsDown conectados.");
            Debug.getInstance().GravarLog("Sinalizando shutdown para todos clientes SupsDown conectados.");
            SupsdownSocketServer.getInstance().sinalizarShutdownTodosClientes(alarme);
        } catch (Exception e) {
            System.out.println("rennevia.dominio.Shutdown.sinalizarClientesSupsdown() >> " + e.getMessage());
            Debug.getInstance().GravarLog("rennevia.dominio.Shutdown.sinalizarClientesSupsdown() >> " + e.getMessage());                
            e.printStackTrace();
        }
        
    }
    
    /**
     * Catches every Exception so that a SupsDown problem does not escape from cancelaShutdown.
     */
    private void cancelarShutdownClientesSupsdown() {
        try {
            LogApp.Gravar("Cancelando shutdown de todos clientes SupsDown.");
            Debug.getInstance().GravarLog("Cancelando shutdown de clientes SupsDown");
            SupsdownSocketServer.getInstance().cancelarShutdownTodosClientes();
        } catch (Exception e) {
            System.out.println("rennevia.dominio.Shutdown.cancelarShutdownClientesSupsdown() >> " + e.getMessage());
            Debug.getInstance().GravarLog("rennevia.dominio.Shutdown.cancelarShutdownClientesSupsdown()) >> " + e.getMessage());    
            e.printStackTrace();            
        }
    }

    /**
     * Aborts the pending shutdown with "shutdown /a" or "shutdown -c". If exec fails,
     * shutdownSinalizado stays true.
     */
    private void cancelaShutdown() {
        try {
            if (!shutdownNoBreak) {
                String comando = sistemaOperacional.equals("Windows") ? "shutdown /a" : "shutdown -c";
                Runtime.getRuntime().exec(comando);
                shutdownSinalizado = false;
                Debug.getInstance().GravarLog("Shutdown local cancelado.");
                enviarEmailShutdownCancelado();
                cancelarShutdownClientesSupsdown();
            }
        } catch (IOException e) {
            Debug.getInstance().GravarLog("Não foi possível cancelar o shutdown.", e);
        }
    }

    /**
     * Runs the configured command and blocks until the script closes its output. The exit status
     * is not checked.
     */
    private void executaScriptLinux(String command) throws IOException {
        ArrayList<String> commands = new ArrayList<String>();
        // Goes through bash -c so the configured path may carry arguments. Stderr is merged into
        // stdout, which is read until the process closes it.
        commands.add("/bin/bash");
        commands.add("-c");
        commands.add(command);

        BufferedReader br = null;

        try {
            ProcessBuilder p = new ProcessBuilder(commands);
            p.redirectErrorStream(true);
            Process process = p.start();

            InputStream is = process.getInputStream();

            InputStreamReader isr = new InputStreamReader(is);
            br = new BufferedReader(isr);

            String line;
            // Each output line is written to the debug log, and the loop ends only when the
            // process closes the stream.
            while ((line = br.readLine()) != null) {
                Debug.getInstance().GravarLog(line);
            }
        } catch (IOException ioe) {
            throw ioe;
        } finally {
            secureClose(br);
        }
    }

    /**
     * Works like the Linux variant through cmd.exe /c, except that the output goes to standard
     * output instead of the debug log.
     */
    private void executaScriptWindows(String command) throws IOException {
        ArrayList<String> commands = new ArrayList<String>();
        commands.add("cmd.exe");
        commands.add("/c");
        commands.add(command);

        BufferedReader br = null;

        try {
            ProcessBuilder p = new ProcessBuilder(commands);
            p.redirectErrorStream(true);
            Process process = p.start();

            InputStream is = process.getInputStream();

            InputStreamReader isr = new InputStreamReader(is);
            br = new BufferedReader(isr);

            String line;
            while ((line = br.readLine()) != null) {
                System.out.println(line);
            }
        } catch (IOException ioe) {
            throw ioe;
        } finally {
            secureClose(br);
        }

    }
    
    private void comunicaScriptInterface(String caminhoAplicativo) throws UnknownHostException, IOException, ClassNotFoundException, InterruptedException {
        
    }

    // Close this stream securely, and handle any thrown exception
    private void secureClose(Closeable resource) throws IOException {
        try {
            if (resource != null) {
                resource.close();
            }
        } catch (final IOException ex) {
            throw ex;
        }
    }

    /**
     * Sends nothing when no SMTP server is configured.
     */
    private void enviarEmailShutdown() {
        CentralEmail email = CentralEmail.CarregarConfiguracoesEmail();

        if (!email.getServidorSMTP().isEmpty()) {
            String msg;
            try {
                // If the local host cannot be resolved, the message leaves out the host name and
                // address.
                InetAddress localMachine = java.net.InetAddress.getLocalHost();
                msg = "O computador " + localMachine.getHostName().toUpperCase() + "/" + localMachine.getHostAddress() + " será desligado. \nShutdown sinalizado em " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
            } catch (java.net.UnknownHostException e) {
                msg = "O computador será desligado. \nShutdown sinalizado em " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
            }
            email.setAssunto("PSO: Atenção shutdown sinalizado");
            email.setMessagem(msg);

            if (email.EnviarEmail()) {
                Debug.getInstance().GravarLog("E-mail de shutdown enviado.");
                LogApp.Gravar("E-mail de Shutdown Sinalizado enviado");
            }
        }
    }

    /**
     * Unlike enviarEmailShutdown, this does not check for an SMTP server first; the log lines are
     * written only when EnviarEmail returns true.
     */
    private void enviarEmailShutdownCancelado() {
        CentralEmail email = CentralEmail.CarregarConfiguracoesEmail();
        email.setAssunto("PSO: Atenção shutdown cancelado");
        String msg = "Shutdown cancelado em " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
        email.setMessagem(msg);

        if (email.EnviarEmail()) {
            Debug.getInstance().GravarLog("E-mail de shutdown cancelado enviado.");
            LogApp.Gravar("E-mail de Cancelamento de Shutdown enviado");
        }
    }

    /**
     * Waits until 10 seconds before the operating-system shutdown is due, then asks
     * GerenciadorDePooling to switch off the NoBreak output.
     */
    @Transient
    private final Runnable executarDesligarEquipamento = new Runnable() {
        // Desligar equipamento utilizando o NoBreak
        @Override
        public void run() {
            try {
                Thread.currentThread().setName("DesligarEquipamento");
                // For example, a TempoParaShutdown of 5 minutes gives (300 - 10) * 1000 = 290000
                // ms.
                int tempo = ((TempoParaShutdown * 60) - 10) * 1000;
                Debug.getInstance().GravarLog("Tempo aguardado para desligar saída do equipamento:" + tempo / 1000 + " segundos");
                Thread.sleep(tempo);
                // Checked again after the wait, so a shutdown cancelled in the meantime does not
                // cut the output.
                if (shutdownSinalizado) {
                    GerenciadorDePooling.getInstance().executaDesligarNoBreak();
                } else {
                    Debug.getInstance().GravarLog("Cancelado envio de comando para desligar a saída do equipmento");
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    };

    /**
     * Counts the outage in steps of one management period for as long as faltaEnergia stays true,
     * publishing the total to GerenciadorDePooling after each step.
     */
    @Transient
    private final Runnable contadorFaltadeEnergia = new Runnable() {
        // Contar o tempo de falta
        @Override
        public void run() {
            try {
                Thread.currentThread().setName("Contador Falta de Energia");
                int tempoGerenciamento = ParametrosGerais.getInstance().getPeriodoGerenciamento();
                int tempoContador = tempoGerenciamento * 1000;
                int tempoFaltaEnergia = 0;
                while (faltaEnergia) {
                    Thread.sleep(tempoContador);
                    // With a period of 5 seconds, the published values are 5, 10, 15 and so on, so
                    // the count only ever advances by one full period at a time.
                    tempoFaltaEnergia += tempoGerenciamento;
                    GerenciadorDePooling.getInstance().setTempoFaltaEnergia(tempoFaltaEnergia);
                    Debug.getInstance().GravarLog("Contagem de tempo de falta = " + tempoFaltaEnergia);
                }
                // Reached once faltaEnergia is cleared, so the next outage starts counting from 0.
                GerenciadorDePooling.getInstance().setTempoFaltaEnergia(0);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    };

}
