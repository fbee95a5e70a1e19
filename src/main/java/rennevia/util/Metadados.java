/*
 * Holds string constants used as lookup keys and labels. The first group names stored settings and
 * is declared without final; several of those keys carry generic values such as Parametro1 instead
 * of their field name. The second group, all final, labels the fields of an agent description.
 */
package rennevia.util;

public class Metadados {
    /**
     * Refer to these keys through the fields, never a guessed literal; since they are not final,
     * code can reassign them and every reader then sees the current value.
     */
    public static String PATH_RENNEVIA_IOT = "PathRenneviaIoT";
    public static String DURACAO_SESSAO_USUARIO_VALIDADO_DIAS = "Parametro1";
    public static String TOLERANCIA_FUSO_HORARIO_HORAS = "Parametro2";
    public static String DATA_HORA_LOCAL = "Parametro3";
    public static String CREDITOS_RFU = "Parametro4";
    public static String CREDITOS_INICIAIS = "Parametro5";
    public static String PATH_DB_USUARIO = "Parametro6";
    public static String ULTIMA_DATA_BACKUP_LOG = "UltimaDataBackupLog";
    public static String DIAS_AVISO_EXPIRACAO_SENHA = "DiasAvisoExpiracaoSenha";
    public static String CONSTANTES_PERMISSOES = "Parametro7";
    public static String PERMISSOES_USUARIO = "Parametro8";
    public static String PASSWORD_ACESSO_RESTRITO = "Parametro9";
    public static String VERSAO_LIBERADA = "Parametro10";
    public static String IDIOMA_APP = "Idioma";
    public static String PORTA_RECEPTOR_TRAP = "PortaReceptorTrap";
    
    /**
     * Being final compile-time constants, these can serve as switch case labels.
     */
    public final static String DESC_AGENTE_NOME = "NOME";
    public final static String DESC_AGENTE_IP = "IP";
    public final static String DESC_AGENTE_HOST = "HOST";
    public final static String DESC_AGENTE_HOST_PORTA = "HOST_PORTA";
    public final static String DESC_AGENTE_NUM_SERIE = "NUMERO_SERIE";
    public final static String DESC_AGENTE_POT_VA = "POTENCIA_VA";
    public final static String DESC_AGENTE_POT = "POTENCIA_ATIVA";
    public final static String DESC_AGENTE_FABRICANTE = "FABRICANTE";
    public final static String DESC_AGENTE_FIRMWARE = "UPS_SOFTWARE_VERSION";
    public final static String DESC_AGENTE_VERSION = "AGENT_SOFTWARE_VERSION";
    public final static String DESC_AGENTE_FALHA = "FALHA";
}
