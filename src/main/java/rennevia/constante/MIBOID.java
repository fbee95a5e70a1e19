/*
 * Holds the SNMP object identifiers used with a UPS agent, drawn from the standard UPS-MIB under
 * 1.3.6.1.2.1.33 and a vendor subtree under 1.3.6.1.4.1.3677. Identifiers ending in ".0" are
 * scalar instances that can be queried as they are. Those ending in "." are table-column prefixes
 * that need a row index appended. The few ending in neither are complete alarm identifiers.
 */
package rennevia.constante;

public class MIBOID {       
    /**
     * The only identifier outside both UPS trees: the standard system description scalar under
     * 1.3.6.1.2.1.1.
     */
    public final static String OID_AGENTE_SNMP = "1.3.6.1.2.1.1.1.0";
    public final static String OID_VERSAO_FIRMWARE_UPS = "1.3.6.1.2.1.33.1.1.3.0";
    public final static String OID_NUMERO_SERIE_UPS = "1.3.6.1.2.1.33.1.1.5.0";
    public final static String OID_POTENCIA_NOMINAL_VA = "1.3.6.1.2.1.33.1.9.5.0"; 
    public final static String OID_POTENCIA_NOMINAL_W = "1.3.6.1.2.1.33.1.9.6.0"; 
    public final static String OID_BATERIA_STATUS = "1.3.6.1.2.1.33.1.2.1.0";
    public final static String OID_AUTONOMIA = "1.3.6.1.2.1.33.1.2.3.0";
    public final static String OID_CHARGE_REMAINING = "1.3.6.1.2.1.33.1.2.4.0";
    public final static String OID_BATERIA_TENSAO = "1.3.6.1.2.1.33.1.2.5.0";
    public final static String OID_TEMPERATURA_INTERNA = "1.3.6.1.2.1.33.1.2.7.0";    
    /**
     * The present-alarm total is defined once in each tree, under different identifiers.
     */
    public final static String OID_TOTAL_ALARMES_PRESENTES_UPSMIB = "1.3.6.1.2.1.33.1.6.1.0";
    public final static String OID_TOTAL_ALARMES_PRESENTES_ENGETRONMIB = "1.3.6.1.4.1.3677.1.1.2.1.0";
    public final static String OID_BATERIA_CORRENTE_CARGA = "1.3.6.1.4.1.3677.1.1.8.1.0";      
    public final static String OID_BATERIA_CORRENTE_DESCARGA = "1.3.6.1.4.1.3677.1.1.8.2.0";      
    public final static String OID_BATERIA_POTENCIA_CARGA = "1.3.6.1.4.1.3677.1.1.8.3.0";    
    public final static String OID_STATUS_CODE = "1.3.6.1.4.1.3677.1.1.1.1.0";    
    public final static String OID_DATA_ATUAL = "1.3.6.1.4.1.3677.1.1.1.2.0";    
    public final static String OID_HORA_ATUAL = "1.3.6.1.4.1.3677.1.1.1.3.0";
    public final static String OID_OUTPUT_SOURCE = "1.3.6.1.2.1.33.1.4.1.0";    
    public final static String OID_ENTRADA_TOTAL_FASES = "1.3.6.1.2.1.33.1.3.2.0";    
    public final static String OID_SAIDA_TOTAL_FASES = "1.3.6.1.2.1.33.1.4.3.0";
    /**
     * Column prefix. Appending a row index gives the instance: OID_ENTRADA_TENSAO_INDICE + "1"
     * yields "1.3.6.1.2.1.33.1.3.3.1.3.1". Without the index the string ends in a dot and names no
     * object.
     */
    public final static String OID_ENTRADA_FREQUENCIA_INDICE = "1.3.6.1.2.1.33.1.3.3.1.2.";
    public final static String OID_ENTRADA_TENSAO_INDICE = "1.3.6.1.2.1.33.1.3.3.1.3.";
    public final static String OID_ENTRADA_CORRENTE_INDICE = "1.3.6.1.2.1.33.1.3.3.1.4.";
    public final static String OID_ENTRADA_POTENCIA_INDICE = "1.3.6.1.2.1.33.1.3.3.1.5.";
    /**
     * Output frequency is a single scalar, unlike the indexed input frequency above.
     */
    public final static String OID_SAIDA_FREQUENCIA = "1.3.6.1.2.1.33.1.4.2.0";
    public final static String OID_SAIDA_TENSAO_INDICE = "1.3.6.1.2.1.33.1.4.4.1.2.";
    public final static String OID_SAIDA_CORRENTE_INDICE = "1.3.6.1.2.1.33.1.4.4.1.3.";
    public final static String OID_SAIDA_POTENCIA_INDICE = "1.3.6.1.2.1.33.1.4.4.1.4.";
    public final static String OID_SAIDA_PERCENTUAL_CARGA_INDICE = "1.3.6.1.2.1.33.1.4.4.1.5.";
    /**
     * Same indexed form, but under the vendor subtree rather than UPS-MIB.
     */
    public final static String OID_SAIDA_FATOR_POTENCIA_INDICE = "1.3.6.1.4.1.3677.1.1.3.2.1.2.";
    public final static String OID_SAIDA_FATOR_CRISTA_INDICE = "1.3.6.1.4.1.3677.1.1.3.2.1.3.";
    public final static String OID_SAIDA_POTENCIA_APARENTE_INDICE = "1.3.6.1.4.1.3677.1.1.3.2.1.4.";
    /**
     * These have no instance suffix and sit under the alarm branches 1.3.6.1.2.1.33.1.6.3 and
     * 1.3.6.1.4.1.3677.1.1.2.3. Appending ".0" or an index yields a different identifier.
     */
    public final static String OID_UPSMIB_OUTPUT_OFF = "1.3.6.1.2.1.33.1.6.3.14";
    public final static String OID_ENGETRONMIB_OUTPUT_OFF = "1.3.6.1.4.1.3677.1.1.2.3.27";    
    public final static String OID_FALTA_ENERGIA = "1.3.6.1.4.1.3677.1.1.2.3.24";
    public final static String OID_FALTA_ENERGIA_UPS_MIB = "1.3.6.1.2.1.33.1.6.3.2";
    public final static String OID_BYPASS_AUTO_ATIVO = "1.3.6.1.4.1.3677.1.1.2.3.32";
    /**
     * Power-fault history: one scalar flag, then three columns that need a row index.
     */
    public final static String OID_FALTA_ENERGIA_FLAG =  "1.3.6.1.4.1.3677.1.1.6.1.0";
    public final static String OID_ALARME_FALTA_DURACAO_INDICE = "1.3.6.1.4.1.3677.1.1.6.2.1.2.";
    public final static String OID_ALARME_FALTA_DATA_INDICE = "1.3.6.1.4.1.3677.1.1.6.2.1.3.";
    public final static String OID_ALARME_FALTA_HORA_INDICE = "1.3.6.1.4.1.3677.1.1.6.2.1.4.";
    /**
     * Event history uses the same layout, with one scalar flag and four indexed columns.
     */
    public final static String OID_EVENTO_FLAG = "1.3.6.1.4.1.3677.1.1.5.1.0";
    public final static String OID_EVENTO_DESCRICAO_INDICE = "1.3.6.1.4.1.3677.1.1.5.2.1.2.";
    public final static String OID_EVENTO_DATA_INDICE = "1.3.6.1.4.1.3677.1.1.5.2.1.3.";
    public final static String OID_EVENTO_HORA_INDICE = "1.3.6.1.4.1.3677.1.1.5.2.1.4.";
    public final static String OID_EVENTO_TIPO_INDICE = "1.3.6.1.4.1.3677.1.1.5.2.1.5.";
    
    
}
