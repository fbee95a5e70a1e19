/*
 * Caches general settings read through ParametrosDAO in one shared instance. The constructor reads
 * them only while AplicacaoAtual reports the database as active; otherwise the field defaults stay
 * in place. Recarregar replaces the instance, so later getInstance calls see fresh values, while
 * references that are already held keep the old ones.
 */
package rennevia.singleton;

import rennevia.dao.ParametrosDAO;

public final class ParametrosGerais
{
    public final static String VERSAO = "7.2.5";

    private static ParametrosGerais _instance = null;
    private boolean AtivarDesligar = true;
    private boolean AtivarEnvioEmailFalta = false;
    /**
     * Seconds, as the parameter key "PeriodoGerenciamentoSegundos" loaded below indicates.
     */
    private int PeriodoGerenciamento = 10;
    /**
     * Minutes, matching the "PeriodoPersistenciaStatusMinutos" key loaded below.
     */
    private int PeriodoPersistenciaStatus = 15;
    private String Versao = "7.2.5";
    private final ParametrosDAO pDao = new ParametrosDAO();
    private int PeriodoColetaEventos = 15;//Em minutos.
    private int PeriodoLimpezaLogGrandezas = 90; // Em dias.
    
    private int PeriodoLimpezaLogAplicacao = 90; // Em dias.
    private String DiretorioSerialLinux;

    protected ParametrosGerais()
    {
        if(AplicacaoAtual.isServidorBancoAtivo( ))
        {
            // Only the exact, case-sensitive text "Sim" enables the option; any other value
            // disables it.
            AtivarDesligar = pDao.GetParametro( "AtivarBotaoLigaDesliga" ).getValor().equals( "Sim" ) ? true : false;
            AtivarEnvioEmailFalta = pDao.GetParametro( "AtivarEmailHistoricoFaltas" ).getValor().equals( "Sim" ) ? true : false;
            // Integer.parseInt throws NumberFormatException on non-numeric text, and nothing here
            // catches it, so it propagates out of getInstance or Recarregar.
            PeriodoGerenciamento = Integer.parseInt( pDao.GetParametro( "PeriodoGerenciamentoSegundos" ).getValor() );
            PeriodoPersistenciaStatus = Integer.parseInt( pDao.GetParametro( "PeriodoPersistenciaStatusMinutos" ).getValor() );
            PeriodoColetaEventos = Integer.parseInt( pDao.GetParametro( "PeriodoColetaPersistenciaEventosMinutos" ).getValor() );
            PeriodoLimpezaLogAplicacao = Integer.parseInt( pDao.GetParametro( "PeriodoLimpezaLogAplicacaoDias" ).getValor() );            
            PeriodoLimpezaLogGrandezas = Integer.parseInt( pDao.GetParametro( "PeriodoLimpezaLogGrandezasDias" ).getValor() );            
            DiretorioSerialLinux = pDao.GetParametro( "DiretorioSerialLinux" ).getValor();
        }

        // The version always comes from the constant, whether or not the database was read.
        Versao = VERSAO;
    }

    /**
     * Synchronized so that concurrent first callers build only one instance.
     */
    public synchronized static ParametrosGerais getInstance()
    {
        if( _instance == null )
            _instance = new ParametrosGerais();
        return _instance;
    }

    /**
     * Usar esta função para fazer a recarga do valor dos parâmetros após uma atualização.
     */
    public synchronized static void Recarregar()
    {
        _instance = new ParametrosGerais();
    }
    
    public int getPeriodoGerenciamento()
    {
        return PeriodoGerenciamento;
    }
    
    public boolean isAtivarDesligar()
    {
        return AtivarDesligar;
    }

    public boolean isAtivoEmailFaltas()
    {
        return AtivarEnvioEmailFalta;
    }

    public int getPeriodoPersistenciaStatus()
    {
        return PeriodoPersistenciaStatus;
    }


    public String getVersao()
    {
        return Versao;
    }


    /**
     * @return PeriodoColetaEventos (em minutos)
     */
    public int getPeriodoColetaEventos() {
        return PeriodoColetaEventos;        
    }
    
    
    /**
     * @return PeriodoLimpezaLogGrandezas (em dias)
     */
    public int getPeriodoLimpezaLogGrandezas() {
        return PeriodoLimpezaLogGrandezas;        
    }
    
    
    /**
     * @return PeriodoLimpezaLogAplicacao (em dias)
     */
    public int getPeriodoLimpezaLogAplicacao() {
        return PeriodoLimpezaLogAplicacao;        
    }

    /**
     * @return the DiretorioSerialLinux
     */
    public String getDiretorioSerialLinux()
    {
        return DiretorioSerialLinux;
    }

}
