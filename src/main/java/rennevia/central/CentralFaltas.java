/*
 * Keeps the managed equipment's power-outage history in the database and e-mails a notice for each
 * newly stored outage. run loads the control record named HistoricoFaltas and sets up the e-mail
 * sender. Only once that record's next-persistence time has passed does it parse outages from
 * either a text log or a date-to-duration map (the constructor used decides which), store the ones
 * not already present and schedule the next pass. runFaltaEnergiaDetectada and
 * runFaltaEnergiaRemovida instead open a record when an outage starts and fill in its duration
 * when it ends. Every timestamp comes from the single instant captured when the object is built.
 */
package rennevia.central;

import rennevia.dao.ControlePersistenciaHistoricoDAO;
import rennevia.dao.EmailDAO;
import rennevia.dao.EmailSMTPDAO;
import rennevia.dao.HistoricoFaltasDAO;
import rennevia.dao.ParametrosDAO;
import rennevia.dominio.ControlePersistenciaHistorico;
import rennevia.dominio.Email;
import rennevia.dominio.EmailSMTP;
import rennevia.dominio.Equipamento;
import rennevia.dominio.Falta;
import rennevia.dominio.HistoricoFaltas;
import rennevia.dominio.Parametros;
import rennevia.singleton.Debug;
import rennevia.singleton.Gerenciado;
import rennevia.singleton.LogApp;
import rennevia.singleton.ParametrosGerais;
import rennevia.util.Funcoes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CentralFaltas {

    private EmailSMTPDAO smtpDao;
    /**
     * Captured once at construction; outage dates, collection dates and the next schedule all
     * derive from this instant, so an instance kept around and run later still stamps that same
     * moment.
     */
    private final Date DtAgora = new Date();
    /**
     * Shared pattern used both to parse outage dates coming from the equipment and, in Existe, to
     * compare dates at one-second precision with a two-digit year.
     */
    private static final SimpleDateFormat dataInput = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

    private static final SimpleDateFormat formatoSomenteDia = new SimpleDateFormat("dd/MM/yy");
    private static final SimpleDateFormat formatoSomenteHora = new SimpleDateFormat("HH:mm:ss");
    private ControlePersistenciaHistorico controle;
    private ParametrosDAO pDao;
    private Equipamento EquipGerenciado;
    private ControlePersistenciaHistoricoDAO cph;
    private String StrFaltas;
    private HistoricoFaltasDAO hfDao;
    private List<Falta> listaFaltas;
    private List<HistoricoFaltas> listaFaltasBD;
    private HistoricoFaltas historico;
    private Map<String, String> mapaFaltas;
    /**
     * Selects the parser in PersistirHistorico: true for the map constructor, false for the text
     * one.
     */
    private boolean gerenciamentoSNMP = false;
    private CentralEmail email;
    private EmailSMTP smtp = null;
    private final EmailDAO eDao;
    private Parametros ativadoEmailHistorico;
    private ParametrosDAO paramDao;
    private final SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private static final String FALTA_REGISTRADA = "FALTA REGISTRADA";

    /**
     * Prepares only the e-mail DAOs; run needs cph and outage data, which only the other two
     * constructors set, so this instance suits runFaltaEnergiaDetectada and
     * runFaltaEnergiaRemovida.
     */
    public CentralFaltas() {
        this.smtpDao = new EmailSMTPDAO();
        this.eDao = new EmailDAO();
        this.paramDao = new ParametrosDAO();

    }

    /**
     * Text mode: strFaltas is the equipment's printed outage log, later parsed by
     * GetListaFaltas(String).
     */
    public CentralFaltas(String strFaltas) {
        this.StrFaltas = strFaltas;
        this.cph = new ControlePersistenciaHistoricoDAO();
        this.gerenciamentoSNMP = false;
        this.smtpDao = new EmailSMTPDAO();
        this.eDao = new EmailDAO();
        this.paramDao = new ParametrosDAO();
    }

    /**
     * SNMP mode: keys are outage dates in dd/MM/yy HH:mm:ss and values are durations such as 105
     * min. 22s., parsed by GetListaFaltas(Map).
     */
    public CentralFaltas(Map<String, String> faltas) {
        this.mapaFaltas = faltas;
        this.cph = new ControlePersistenciaHistoricoDAO();
        this.gerenciamentoSNMP = true;
        this.smtpDao = new EmailSMTPDAO();
        this.eDao = new EmailDAO();
        this.paramDao = new ParametrosDAO();
    }

    public void run() {
        this.controle = cph.PersistenciaHistorico("HistoricoFaltas");
        Date dtProximaPersistencia = controle.getProximaPersistencia();
        // E-mail is configured before the schedule check because PersistirHistorico sends through
        // this.email, which would otherwise still be null.
        ConfiguracoesEmail();
      
        // Nothing is parsed or stored until the scheduled time has passed;
        // ControlarPersistenciaHistorico then moves that time forward.
        if (DtAgora.after(dtProximaPersistencia)) {
            PersistirHistorico();
        }

        // In SNMP mode the received map is dumped to standard error on every call, whether or not
        // it was persisted.
        if (this.gerenciamentoSNMP) {
            System.err.println(" ## FALTAS ## ");
            for (Map.Entry<String, String> evento : this.mapaFaltas.entrySet()) {
                System.err.println("Key: " + evento.getKey() + " Value: " + evento.getValue());
            }
        }
        
    }

    /**
     * Opens an outage record for the managed equipment at the moment of detection, with no
     * duration; runFaltaEnergiaRemovida later fills that duration in.
     */
    public void runFaltaEnergiaDetectada() {
        this.hfDao = new HistoricoFaltasDAO();
        EquipGerenciado = Gerenciado.getEquipamentoGerenciado();
        this.historico = new HistoricoFaltas();
        this.historico.setEquipamento(EquipGerenciado);
        try {
            String data_registro = this.DtAgora.toString();
            // Em horario de verao (BRST) a hora registrada e recuada em uma hora
            if (data_registro.contains("BRST")) {
                // Date.toString gives text shaped like EEE MMM dd HH:mm:ss zzz yyyy; group 2
                // captures the hour, so an hour of 14 becomes 13 before the text is parsed back
                // with the English formatter.
                String regex = "(\\w{3} \\w{3} \\d{2} )(\\d{2})(:\\d{2}:\\d{2} [\\w\\/-_+\\d]+ \\d{4})";
                int Horas = 0;
                Date DtData = new Date();
                Pattern pat = Pattern.compile(regex, Pattern.MULTILINE);
                Matcher mat = pat.matcher(data_registro);
                if (mat.find()) {
                    Horas = Integer.parseInt(mat.group(2)) - 1;
                }
                String subst = "$1" + Integer.toString(Horas) + "$3";
                subst = mat.replaceAll(subst);
                SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM d HH:mm:ss ZZZ yyyy", Locale.ENGLISH);
                try {
                    DtData = formatter.parse(subst);
                    this.historico.setDataFalta(DtData);
                    this.historico.setDataColeta(DtData);
                } catch (ParseException pex) {
                    Debug.getInstance().GravarLog("Erro na conversão de data de falha " + data_registro, pex);
                    throw new Exception("Erro na conversão de data de falha " + data_registro);
                }
            } else {
                this.historico.setDataFalta(this.DtAgora);
                this.historico.setDataColeta(this.DtAgora);
            }
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Erro na reversão do horário de verão. ", e);
        }
        // A failed save is only logged; the caller gets no signal.
        if (!this.hfDao.SalvarAtualizar(historico)) {
            Debug.getInstance().GravarLog("Falha ao persistir Historico de Faltas. " + dataInput.format(this.DtAgora) + " - " + this.DtAgora);
        }
    }

    /**
     * Turns the outage length in seconds into HH:MM:SS and writes it into every stored record of
     * the managed equipment whose duration is still null or empty, such as those opened by
     * runFaltaEnergiaDetectada.
     */
    public void runFaltaEnergiaRemovida(int totalSegundos) {
        String duracao = "";
        try {
            // Example: 3725 s gives horas 1, minutos (3725 - 3600) / 60 = 2 and segundos 5, so
            // duracao becomes 01:02:05; hours above 99 keep all their digits.
            int horas = totalSegundos / 3600;
            int minutos = (totalSegundos - (horas * 3600)) / 60;
            int segundos = totalSegundos - (horas * 3600) - (minutos * 60);

            duracao = horas > 9 ? String.valueOf(horas) : "0" + String.valueOf(horas);
            duracao += minutos > 9 ? ":" + String.valueOf(minutos) : ":0" + String.valueOf(minutos);
            duracao += segundos > 9 ? ":" + String.valueOf(segundos) : ":0" + String.valueOf(segundos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!duracao.isEmpty() && !duracao.equals("")) {

            this.hfDao = new HistoricoFaltasDAO();
            EquipGerenciado = Gerenciado.getEquipamentoGerenciado();
            List<HistoricoFaltas> listaFaltasInseridas = this.hfDao.GetFaltaPorEquipamento(EquipGerenciado.getIdEquipamento());
            System.err.println("Total historico >>>> " + listaFaltasInseridas.size());
            // If several open records exist, all of them receive this same duration.
            for (HistoricoFaltas faltaEnergia : listaFaltasInseridas) {
                if ((faltaEnergia.getDuracao() == null) || (faltaEnergia.getDuracao().isEmpty())) {
                    System.err.println("Historico >>>> " + dataInput.format(faltaEnergia.getDataFalta()));
                    faltaEnergia.setDuracao(duracao);
                    if (!this.hfDao.SalvarAtualizar(faltaEnergia)) {
                        Debug.getInstance().GravarLog("Falha ao persistir Historico de Faltas. " + dataInput.format(this.DtAgora) + " - " + this.DtAgora);
                    }                    
                }
            }
        }
    }

    /**
     * Order matters: EquipGerenciado must be set before GetListaFaltas reads it, and listaFaltasBD
     * must be loaded before Existe scans it.
     */
    private void PersistirHistorico() {
        this.hfDao = new HistoricoFaltasDAO();
        EquipGerenciado = Gerenciado.getEquipamentoGerenciado();
        this.listaFaltasBD = this.hfDao.GetTodosEventosPorEquipamento(EquipGerenciado.getIdEquipamento());
        if (this.gerenciamentoSNMP) {
            this.listaFaltas = this.GetListaFaltas(this.mapaFaltas);
        } else {
            this.listaFaltas = this.GetListaFaltas(this.StrFaltas);
        }

        for (Falta falta : this.listaFaltas) {
            // Only outages not already stored are saved and e-mailed, so a log that repeats old
            // entries on each pass adds no duplicates.
            if (!Existe(falta)) {
                this.historico = new HistoricoFaltas();
                this.historico.setDataFalta(falta.getDataFalta());
                this.historico.setEquipamento(EquipGerenciado);
                this.historico.setDuracao(falta.getDuracao());
                this.historico.setDataColeta(falta.getDataColeta());
                if (!this.hfDao.SalvarAtualizar(historico)) {
                    Debug.getInstance().GravarLog("Falha ao persistir Historico de Faltas. " + dataInput.format(falta.getDataFalta()) + " - " + falta.getDuracao());
                } else {
                    // Registra envio email
                    if (ParametrosGerais.getInstance().isAtivoEmailFaltas()) {
                        // Send failures, including exceptions, are logged and the loop continues
                        // with the next outage.
                        try {
                            this.ConfiguraMensagemFaltaRegistradaHistorico(this.historico);
                            if (email.EnviarEmail()) {
                                LogApp.Gravar("Email de Histórico de Falta enviado");//TODO Verificar uma forma de monitorar tal estado
                                Debug.getInstance().GravarLog("E-mail de nova falta em histórico detectada enviado com sucesso. Equip(" + this.historico.getEquipamento().getIdEquipamento() + ")");                                
                            } else {
                                LogApp.Gravar("Falha ao enviar de E-mail");//TODO Verificar uma forma de monitorar tal estado
                            }
                        } catch (Exception e) {
                            LogApp.Gravar("Falha ao enviar de E-mail");//TODO Verificar uma forma de monitorar tal estado
                            Debug.getInstance().GravarLog("Falha Envio e-mail histórico de faltas :" + e.getMessage());                            
                        }
                    } 
                }
            }
        }
        // Rescheduling runs even when some saves failed; those outages are tried again on the next
        // pass because Existe will not find them in the database.
        ControlarPersistenciaHistorico();
    }

    /**
     * Matches an outage against the stored history by formatted date text and exact duration text,
     * and both must agree; the duration compared is the HH:MM:SS produced by TimeToString, so 105
     * min. 22s. matches a stored 01:45:22.
     */
    private boolean Existe(Falta falta) {
        boolean existe = false;
        for (HistoricoFaltas hist : listaFaltasBD) {
            String histGetData = dataInput.format(hist.getDataFalta());
            String datafalta = dataInput.format(falta.getDataFalta());
            if (histGetData.equals(datafalta) && falta.getDuracao().equals(hist.getDuracao())) {
                existe = true;
                break;
            }
        }
        return existe;
    }

    /**
     * The next pass is DtAgora plus PeriodoColetaPersistenciaFaltasMinutos, e.g. a value of 60
     * gives one hour after this run; a non-numeric value throws NumberFormatException out of run.
     */
    private void ControlarPersistenciaHistorico() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.DtAgora);
        this.pDao = new ParametrosDAO();
        Parametros param = this.pDao.GetParametro("PeriodoColetaPersistenciaFaltasMinutos");

        cal.add(Calendar.MINUTE, Integer.parseInt(param.getValor()));

        // A fresh control record replaces the loaded one: it keeps the same description, the old
        // record is removed first and the new one is then saved.
        ControlePersistenciaHistorico aux = new ControlePersistenciaHistorico();
        aux.setDescricaoHistorico(this.controle.getDescricaoHistorico());
        aux.setDataPersistencia(this.DtAgora);
        aux.setProximaPersistencia(cal.getTime());

        this.cph.Remover(this.controle);

        if (!this.cph.SalvarAtualizar(aux)) {
            Debug.getInstance().GravarLog("Falha ao salvar controle de Historico de Faltas.");
        }
    }

    /**
     * Parses outage lines shaped like "| Faltou ... dia: <dd/MM/yy HH:mm:ss> por <N> min. <S>s."
     * from the equipment's text log; any exception ends parsing and the outages built so far are
     * returned.
     */
    private List<Falta> GetListaFaltas(String dados) {
        List<Falta> lista = new ArrayList();

        try {
            if (!dados.isEmpty()) {
                int indice1 = dados.indexOf("| Faltou");
                int indice2 = -1;

                // These two models pad the marker with extra spaces, so the search string is
                // swapped for them.
                if (this.EquipGerenciado.getModelo().equals("DWTT") || this.EquipGerenciado.getModelo().equals("SAFESERVER")) {
                    indice1 = dados.indexOf("|   Faltou");
                }

                // If the marker is absent, indice1 is -1 and substring throws, which the catch
                // turns into an empty list.
                String busca = dados.substring(indice1).trim();
                String[] vetorDados = busca.split("           \\|");

                // The piece after the final separator is not treated as an outage; with no
                // separator at all the count is 0 and nothing is parsed.
                int qtdeFaltas = vetorDados.length - 1;

                for (int i = 0; i < qtdeFaltas; i++) {
                    busca = vetorDados[i].trim();

                    indice1 = busca.indexOf("dia:");
                    indice2 = busca.indexOf("por");
                    // The date is the text between "dia:" (skipped by its four characters) and
                    // "por".
                    String dataRegistro = busca.substring(indice1 + 4, indice2).trim();

                    indice1 = busca.indexOf("por");
                    indice2 = busca.indexOf("s.");
                    // The duration runs from four characters after "por" (the word plus a space)
                    // through the two characters of "s.", e.g. 105 min. 22s.
                    String duracaoFalta = busca.substring(indice1 + 4, indice2 + 2).trim();

                    Falta falta = new Falta();
                    falta.setDataFalta(dataInput.parse(dataRegistro));
                    falta.setDuracao(this.TimeToString(duracaoFalta));
                    falta.setIdEquipamento(this.EquipGerenciado.getIdEquipamento());
                    // The collection date is DtAgora here; unlike the map parser, no daylight-time
                    // shift is applied.
                    falta.setDataColeta(this.DtAgora);
                    lista.add(falta);
                }
            }

        } catch (ParseException pex) {
            Debug.getInstance().GravarLog("Erro no parse de faltas.", pex);
        } catch (Exception ex) {
            Debug.getInstance().GravarLog("Erro no parse de faltas.", ex);
        }
        return lista;
    }

    /**
     * Builds one Falta per map entry; an unparseable key ends the loop with the entries built so
     * far, while a failure in the daylight-time shift is only logged and the Falta is still added
     * without a collection date.
     */
    private List<Falta> GetListaFaltas(Map<String, String> dados) {
        List<Falta> lista = new ArrayList();

        try {
            if (!dados.isEmpty()) {

                for (Map.Entry<String, String> entrySet : this.mapaFaltas.entrySet()) {
                    String dataRegistro = entrySet.getKey();
                    String duracaoFalta = entrySet.getValue();

                    Falta falta = new Falta();
                    falta.setDataFalta(dataInput.parse(dataRegistro));
                    falta.setDuracao(this.TimeToString(duracaoFalta));
                    falta.setIdEquipamento(this.EquipGerenciado.getIdEquipamento());
                    try {
                        String data_registro = this.DtAgora.toString();
                        Date DtData = new Date();
                        // Em horario de verao (BRST) a hora de coleta e recuada em uma hora
                        if (data_registro.contains("BRST")) {
                            // Same hour shift as in runFaltaEnergiaDetectada, but applied only to
                            // the collection date, never to the outage date.
                            String regex = "(\\w{3} \\w{3} \\d{2} )(\\d{2})(:\\d{2}:\\d{2} [\\w\\/-_+\\d]+ \\d{4})";
                            int Horas = 0;
                            Pattern pat = Pattern.compile(regex, Pattern.MULTILINE);
                            Matcher mat = pat.matcher(data_registro);
                            if (mat.find()) {
                                Horas = Integer.parseInt(mat.group(2)) - 1;
                            }
                            String subst = "$1" + Integer.toString(Horas) + "$3";
                            subst = mat.replaceAll(subst);
                            SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM d HH:mm:ss ZZZ yyyy", Locale.ENGLISH);
                            try {
                                DtData = formatter.parse(subst);
                                falta.setDataColeta(DtData);
                            } catch (ParseException pex) {
                                Debug.getInstance().GravarLog("Erro na conversão de data de falha " + data_registro, pex);
                                throw new Exception("Erro na conversão de data de falha " + data_registro);
                            }
                        } else {
                            falta.setDataColeta(this.DtAgora);
                        }
                    } catch (Exception e) {
                        Debug.getInstance().GravarLog("Erro na reversão do horário de verão. ", e);
                    }
                    lista.add(falta);
                }
            }
        } catch (Exception ex) {
            Debug.getInstance().GravarLog("Erro no parse de faltas.", ex);
        }

        return lista;
    }

    /**
     * Converts "N min. Ss." into HH:MM:SS. Example: 105 min. 22s. gives 105 minutes and 22
     * seconds; 105 / 60 = 1 and 105 % 60 = 45, so the result is 01:45:22. Both markers must be
     * present, or substring or parseInt throws to the caller.
     */
    public String TimeToString(String periodo) {

        int indice1 = periodo.indexOf("min.");
        int indice2 = periodo.indexOf("s.");
        String AuxMin = periodo;
        String AuxSeg = periodo;

        String totalMinutos = AuxMin.substring(0, indice1).trim();
        String totalSegundos = AuxSeg.substring(indice1 + 4, indice2).trim();

        //Correção da fomatação do tempo que a UPS continua mandando depois do minuto
        //Ex.: 105 min. 22s. quando deveria ser 01:45:22
        int total = Integer.parseInt(totalMinutos);
        int horas = total / 60;
        int minutos = total % 60;

        String sHoras = (Integer.toString(horas).length() < 2 ? "0" : "") + Integer.toString(horas);
        String sMinutos = (Integer.toString(minutos).length() < 2 ? "0" : "") + Integer.toString(minutos);
        // Seconds are only left-padded as text, so 5 becomes 05; they are never carried into
        // minutes.
        totalSegundos = (totalSegundos.length() < 2 ? "0" : "") + totalSegundos;

        return sHoras + ":" + sMinutos + ":" + totalSegundos;
    }

    /**
     * If no SMTP configuration is stored, an empty default is saved so later calls find one.
     * Authentication and TLS are always on, SSL follows the stored flag, and the stored password
     * is decrypted before use.
     */
    private void ConfiguracoesEmail() {

        //Criando Smtp Padrão ****************************************
        this.smtp = this.smtpDao.Consultar();

        if (this.smtp == null) {
            this.smtp = new EmailSMTP();
            this.smtpDao.SalvarAtualizar(this.smtp);
        }

        this.email = new CentralEmail(smtp.getServidor(), smtp.getPorta(), 0);
        this.email.setEmailOrigem(smtp.getRemetente());
        this.email.setAutenticarUsuario(true);
        this.email.setUsuario(smtp.getLogon());
        this.email.setSenha(Funcoes.Descriptografar(smtp.getSenha()));
        this.email.setAtivarSSL(smtp.isHabilitarSsl());
        this.email.setAtivarTLS(true);
        CarregarDestinatarios();
    }

    /**
     * Every stored Email row becomes a recipient; with none stored, the recipient list is empty.
     */
    private void CarregarDestinatarios() {
        List<Email> lista = this.eDao.ConsultarTodos(Email.class);
        ArrayList enderecos = new ArrayList();
        for (Email dest : lista) {
            enderecos.add(dest.getEndereco());
        }
        this.email.setVariosDestinatarios(enderecos);
    }

    /**
     * Builds the subject and body from the saved record's equipment description, upper-cased
     * nominal power, serial number, outage date, hour and duration; if any lookup throws, the
     * stack trace is printed and the body keeps only the lines built before the failure.
     */
    private void ConfiguraMensagemFaltaRegistradaHistorico(HistoricoFaltas historicoSalvo) {        

        String msg = "";

        try {
            this.email.setAssunto("PSO: Novo registro de falta de energia");

            msg = "Falta de energia foi registrada no histórico de faltas do PowerSups One:";
            msg += "\n\n" + historicoSalvo.getEquipamento().getDescricao() + " - " + historicoSalvo.getEquipamento().getPotenciaNominal().toUpperCase();

            msg += "\n\nNúmero de série:" + historicoSalvo.getEquipamento().getNumeroSerie();

            msg += "\nData: " + this.formatoSomenteDia.format(historicoSalvo.getDataFalta());
            msg += "\nHora: " + this.formatoSomenteHora.format(historicoSalvo.getDataFalta());
            msg += "\nDuração:" + historicoSalvo.getDuracao();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.email.setMessagem(msg);
    }

}
