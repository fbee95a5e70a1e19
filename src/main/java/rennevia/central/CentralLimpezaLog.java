package rennevia.central;

import rennevia.dao.ControleLimpezaLogDAO;
import rennevia.dao.HistoricoAlarmeDAO;
import rennevia.dao.HistoricoEventosDAO;
import rennevia.dao.HistoricoFaltasDAO;
import rennevia.dao.HistoricoStatusDwttDAO;
import rennevia.dao.LogAplicacaoDAO;
import rennevia.dao.LogEmailEnviadoDAO;
import rennevia.dao.ParametrosDAO;
import rennevia.dominio.ControleLimpezaLog;
import rennevia.dominio.Parametros;
import rennevia.singleton.Debug;
import rennevia.util.Funcoes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Classe para limpeza dos históricos
 */
public class CentralLimpezaLog {
    
    /**
     * Captured once at construction. Every due check in run and the next-date calculation use this
     * one instant, so reuse of an instance keeps comparing against the same moment.
     */
    private final Date DtAgora;      //Data de agora.
    private static final SimpleDateFormat ftDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private static final SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy");
    
    private final ControleLimpezaLogDAO cllDao;
    /**
     * Holds the control record of the history currently being processed. run reloads it before
     * each Limpar call, and ControlarProximaLimpeza saves whichever record is current, so the load
     * must come right before the matching clean.
     */
    private ControleLimpezaLog Controle;
    
    private final ParametrosDAO pDao;
    private Parametros Parametro;
    
    private int Periodo = 0;
    
    private final LogAplicacaoDAO laDao;
    private final HistoricoEventosDAO heDao;
    private final HistoricoFaltasDAO hfDao;
    private final HistoricoAlarmeDAO haDao;
    private final HistoricoStatusDwttDAO hsDao;
    private final LogEmailEnviadoDAO leeDao;
    
    public CentralLimpezaLog() {
        
        DtAgora = new Date();
        
        cllDao = new ControleLimpezaLogDAO();
        pDao = new ParametrosDAO();
        laDao = new LogAplicacaoDAO();
        heDao = new HistoricoEventosDAO();
        hfDao = new HistoricoFaltasDAO();
        haDao = new HistoricoAlarmeDAO();
        hsDao = new HistoricoStatusDwttDAO();
        leeDao = new LogEmailEnviadoDAO();
    }
    
    /**
     * Each history is cleaned only when now is strictly after its ProximaLimpeza; an equal instant
     * does not trigger it. A failure inside one Limpar method is caught there, so the remaining
     * histories are still checked.
     */
    public void run() {
        
        Controle = cllDao.LimpezaHistorico("HistoricoStatus");
        if(DtAgora.after(Controle.getProximaLimpeza())) LimparLogStatus();
        
        Controle = cllDao.LimpezaHistorico("HistoricoAplicacao");
        if(DtAgora.after(Controle.getProximaLimpeza())) LimparLogAplicacao();
        
        Controle = cllDao.LimpezaHistorico("HistoricoAlarmes");
        if(DtAgora.after(Controle.getProximaLimpeza())) LimparLogAlarmes();
        
        Controle = cllDao.LimpezaHistorico("HistoricoEmails");
        if(DtAgora.after(Controle.getProximaLimpeza())) LimparLogEmails();
        
        Controle = cllDao.LimpezaHistorico("HistoricoEventos");
        if(DtAgora.after(Controle.getProximaLimpeza())) LimparLogEventos();
        
        Controle = cllDao.LimpezaHistorico("HistoricoFaltas");
        if(DtAgora.after(Controle.getProximaLimpeza())) LimparLogFaltas();
        
    }//end - run
    
    private void LimparLogStatus(){
        
        try {
            
            // The parameter holds the number of days to keep. A missing parameter or a non-numeric
            // value falls into the catch, so nothing is deleted and ProximaLimpeza stays
            // unchanged, and the next run tries again.
            Parametro = pDao.GetParametro("PeriodoLimpezaLogGrandezasDias"); //Pegar no BD a quantidade de dias a serem mantidos. O resto é Excluído
            Periodo = Integer.parseInt(Parametro.getValor());               //Converter o período retornado para INT e usar como parâmetro
            hsDao.LimparHistorico(Periodo);                                   //Executar a limpeza
            
            // Reached only after the delete returned. Any exception above skips this, which leaves
            // the history due on the next run.
            ControlarProximaLimpeza();
            
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Falha ao executar Limpeza de Log de Status", Funcoes.tratarExcessao(e));
        }
    }//------------------------------------------------------------------
    
    private void LimparLogFaltas(){
        
        try {
            
            Parametro = pDao.GetParametro("PeriodoLimpezaLogFaltasDias"); //Pegar no BD a quantidade de dias a serem mantidos. O resto é Excluído
            Periodo = Integer.parseInt(Parametro.getValor());               //Converter o período retornado para INT e usar como parâmetro
            hfDao.LimparHistorico(Periodo);                                   //Executar a limpeza
            
            ControlarProximaLimpeza();
        
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Falha ao executar Limpeza de Log de Faltas", Funcoes.tratarExcessao(e));
        }
        
    }//------------------------------------------------------------------
    
    private void LimparLogEventos(){
        
        try {
            
            Parametro = pDao.GetParametro("PeriodoLimpezaLogEventosDias"); //Pegar no BD a quantidade de dias a serem mantidos. O resto é Excluído
            Periodo = Integer.parseInt(Parametro.getValor());               //Converter o período retornado para INT e usar como parâmetro
            heDao.LimparHistorico(Periodo);                                   //Executar a limpeza
            
            ControlarProximaLimpeza();
        
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Falha ao executar Limpeza de Log de Eventos", Funcoes.tratarExcessao(e));
        }
        
    }//------------------------------------------------------------------
    
    private void LimparLogEmails(){
        
        try {
            
            Parametro = pDao.GetParametro("PeriodoLimpezaLogEmailsDias"); //Pegar no BD a quantidade de dias a serem mantidos. O resto é Excluído
            Periodo = Integer.parseInt(Parametro.getValor());               //Converter o período retornado para INT e usar como parâmetro
            leeDao.LimparHistorico(Periodo);                                   //Executar a limpeza
            
            ControlarProximaLimpeza();
        
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Falha ao executar Limpeza de Log de E-mails", Funcoes.tratarExcessao(e));
        }
        
    }//------------------------------------------------------------------
    
    private void LimparLogAlarmes(){
        
        try {
            
            Parametro = pDao.GetParametro("PeriodoLimpezaLogAlarmesDias"); //Pegar no BD a quantidade de dias a serem mantidos. O resto é Excluído
            Periodo = Integer.parseInt(Parametro.getValor());               //Converter o período retornado para INT e usar como parâmetro
            haDao.LimparHistorico(Periodo);                                   //Executar a limpeza
            
            ControlarProximaLimpeza();
        
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Falha ao executar Limpeza de Log de Alarmes", Funcoes.tratarExcessao(e));
        }
        
    }//------------------------------------------------------------------
    
    private void LimparLogAplicacao(){
        try {
            
            Parametro = pDao.GetParametro("PeriodoLimpezaLogAplicacaoDias"); //Pegar no BD a quantidade de dias a serem mantidos. O resto é Excluído
            Periodo = Integer.parseInt(Parametro.getValor());               //Converter o período retornado para INT e usar como parâmetro
            laDao.LimparHistorico(Periodo);                                   //Executar a limpeza
            
            ControlarProximaLimpeza();
        
        } catch (Exception e) {
            Debug.getInstance().GravarLog("Falha ao executar Limpeza de Log de Aplicação", Funcoes.tratarExcessao(e));
        }
    }//------------------------------------------------------------------
    
    /**
     * Atualiza o controle de limpeza
     */
    private void ControlarProximaLimpeza() {
        
        Date dtProximaLimpeza = null;
        
        Calendar cal = Calendar.getInstance();
        cal.setTime(DtAgora);
        
        cal.add(Calendar.DATE, 1); //Adiciona um dia
        
        try {
            
            // Formatting with the date-only pattern and then parsing with the full pattern drops
            // the time of day. Exceptions other than ParseException, for example from
            // SalvarAtualizar, reach the caller's catch and are logged as a failure of that
            // history's cleaning.
            dtProximaLimpeza = ftDate.parse(input.format(cal.getTime()) + " 00:00:00");
            
            Controle.setDataLimpeza(new Date());
            Controle.setProximaLimpeza(dtProximaLimpeza);
            
            cllDao.SalvarAtualizar(Controle);
        
        } catch (ParseException e) {
            Debug.getInstance().GravarLog("Falha ao atualizar Controle de Limpeza de Log", Funcoes.tratarExcessao(e));
        }
        
    }//end - ControlarProximaLimpeza
    
}//end - CentralLimpezaLog
