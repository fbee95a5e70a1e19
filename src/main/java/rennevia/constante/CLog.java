/*
 * Fixed Portuguese messages written to the application log. They are grouped by topic: application
 * start and end, output switching by the user, e-mail sends, parameter changes, recipient edits,
 * log cleanup and local shutdown.
 */
package rennevia.constante;

/**
 * Several messages contain accented characters, so the source must be compiled with the encoding
 * it was saved in, or the logged text comes out garbled.
 */
public class CLog {
    public static final String APLICACAO_INICIADA = "Aplicação Iniciada";        
    public static final String APLICACAO_FINALIZADA = "Aplicação Finalizada";
    public static final String SAIDA_DESLIGADA = "Saída do No-Break Desligada pelo usuário";
    public static final String SAIDA_LIGADA = "Saída do No-Break Ligada pelo usuário";
    /**
     * E-mail outcome messages. EMAIL_FALHA_ENVIO is the only failure entry among them, and the
     * rest confirm a send.
     */
    public static final String EMAIL_ALARME_ENVIADO = "E-mail de Alarme Detectado enviado";
    public static final String EMAIL_ALARME_REMOVIDO = "E-mail de Alarme Removido enviado";
    public static final String EMAIL_FALTA_HISTORICO_ENVIADO = "Email de Histórico de Falta enviado";
    public static final String EMAIL_SHUTDOWN = "E-mail de Shutdown Sinalizado enviado";    
    public static final String EMAIL_SHUTDOWN_CANCELADO = "E-mail de Cancelamento de Shutdown enviado";  
    public static final String EMAIL_TESTE_ENVIADO = "Teste de E-mail enviado";
    public static final String EMAIL_FALHA_ENVIO = "Falha ao enviar de E-mail";    
    /**
     * One message per settings group, so a change to each group can be told apart in the log.
     */
    public static final String PARAMETROS_GERAIS_ALTERADOS = "Parâmetros Gerais da Aplicação alterados";
    public static final String PARAMETROS_SHUTDOWN_ALTERADOS = "Parâmetros de Shutdown alterados";
    public static final String PARAMETROS_SERIAL_ALTERADOS = "Parâmetros da Serial alterados";   
    public static final String PARAMETROS_AGENTE_SNMP_ALTERADOS = "Parâmetros Agente SNMP alterados";      
    public static final String PARAMETROS_EMAIL_ALTERADOS = "Parâmetros de E-mail alterados";        
    public static final String PARAMETROS_NOTIFICACAO_ALTERADOS = "Parâmetros de Notificação alterados";    
    public static final String CADASTRO_DESTINATARIO = "Cadastro de novo E-mail destinatário";
    public static final String EXCLUSAO_DESTINATARIO = "Exclusão de E-mail destinatário";
    public static final String ALTERACAO_DESTINATARIO = "Alteração de E-mail destinatário";
    /**
     * One cleanup message per history kind. The same six kinds have retention keys in CParametros
     * under the PERIODO_LIMPEZA_LOG_ names.
     */
    public static final String LIMPEZA_LOG_APLICACAO = "Limpeza de Log de Aplicação executada.";
    public static final String LIMPEZA_LOG_STATUS = "Limpeza de Histórico de Status executada.";    
    public static final String LIMPEZA_LOG_EVENTOS = "Limpeza de Histórico de Eventos executada.";
    public static final String LIMPEZA_LOG_ALARMES = "Limpeza de Histórico de Alarmes executada.";
    public static final String LIMPEZA_LOG_FALTAS = "Limpeza de Histórico de Faltas executada.";
    public static final String LIMPEZA_LOG_EMAILS = "Limpeza de Log de E-mails enviados executada.";
    /**
     * Shutdown messages cover signalling, user cancellation, script execution with its path, and
     * notifying connected SupsDown clients.
     */
    public static final String SHUTDOWN_SINALIZADO = "Shutdown local sinalizado.";   
    public static final String SHUTDOWN_CANCELADO = "Shutdown local cancelado pelo usuário";
    public static final String SHUTDOWN_SCRIPT_EXECUTADO = "Execução de script disparado";
    public static final String SHUTDOWN_SCRIPT_CAMINHO = "Caminho do script";
    public static final String SHUTDOWN_CLIENTES_SUPSDOWN = "Sinalizando shutdown para todos clientes SupsDown conectados.";
}
