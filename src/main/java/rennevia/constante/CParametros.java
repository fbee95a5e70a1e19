/*
 * Collects the key strings under which configuration values are stored and read, plus two
 * single-character markers. Each period key ends with the unit of its value: Minutos, Segundos or
 * Dias. The HISTORICO keys name each kind of history log.
 */
package rennevia.constante;

public class CParametros {
    
    public final static String PERIODO_PERSISTENCIA_STATUS = "PeriodoPersistenciaStatusMinutos";
    public final static String PERIODO_COLETA_PERSISTENCIA_EVENTOS = "PeriodoColetaPersistenciaEventosMinutos";
    public final static String PERIODO_COLETA_PERSISTENCIA_FALTAS = "PeriodoColetaPersistenciaFaltasMinutos";
    /**
     * This value is in seconds while the three keys above are in minutes, so reading it as minutes
     * would make the interval 60 times longer.
     */
    public final static String PERIODO_GERENCIAMENTO =  "PeriodoGerenciamentoSegundos";
    public final static String ATIVAR_LIGA_DESLIGA = "AtivarBotaoLigaDesliga";
    public final static String ATIVAR_EMAIL_FALTA = "AtivarEmailHistoricoFaltas";
    public final static String VERSAO = "Versao";
    public final static String DIRETORIO_SERIAL_LINUX = "DiretorioSerialLinux";
    /**
     * Unlike every other constant here, these are char values, so they are compared with == rather
     * than equals.
     */
    public final static char PARAMETROS_USUARIO = 'U';
    public final static char PARAMETROS_APLICACAO = 'A';
    /**
     * Retention periods in days, one per history kind. HISTORICO_SHUTDOWN below has no matching
     * cleanup key. Note that this constant says STATUS while its stored key reads Grandezas, so go
     * by the string when editing stored settings.
     */
    public final static String PERIODO_LIMPEZA_LOG_STATUS = "PeriodoLimpezaLogGrandezasDias";
    public final static String PERIODO_LIMPEZA_LOG_APLICACAO = "PeriodoLimpezaLogAplicacaoDias";
    public final static String PERIODO_LIMPEZA_LOG_ALARMES = "PeriodoLimpezaLogAlarmesDias";
    public final static String PERIODO_LIMPEZA_LOG_EVENTOS = "PeriodoLimpezaLogEventosDias";
    public final static String PERIODO_LIMPEZA_LOG_FALTAS = "PeriodoLimpezaLogFaltasDias";
    public final static String PERIODO_LIMPEZA_LOG_EMAILS = "PeriodoLimpezaLogEmailsDias";
    public final static String HISTORICO_STATUS = "HistoricoStatus";
    public final static String HISTORICO_FALTAS = "HistoricoFaltas";
    public final static String HISTORICO_EVENTOS = "HistoricoEventos";
    public final static String HISTORICO_APLICACAO = "HistoricoAplicacao";
    public final static String HISTORICO_ALARMES = "HistoricoAlarmes";
    public final static String HISTORICO_EMAILS = "HistoricoEmails";
    public final static String HISTORICO_SHUTDOWN = "HistoricoShutdown";
    public final static String COMUNICACAO_SELECIONADA = "ModoComunicacaoMonitoramento";
    public final static String PORTA_RECEPTOR_TRAP = "PortaReceptorTrap";
    public final static String CHAVE_SELETORA_SPW = "ChaveSeletoraSPW";
    
}
