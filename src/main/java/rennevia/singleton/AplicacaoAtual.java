package rennevia.singleton;

/**
 * All state is static; the instance returned by getInstance carries none of it.
 */
public class AplicacaoAtual
{
    private static String nomeAplicacao;
    /**
     * Must be set, with nomeAplicacao, before the first Debug.getInstance(), which reads both once
     * to build the log folder.
     */
    private static String diretorioAtual;
    /**
     * Starts false, so ParametrosGerais keeps its defaults until this is set; Debug clears it on
     * connection errors.
     */
    private static boolean servidorBancoAtivo;
    
    /**
     * @return the diretorioAtual
     */
    public static String getDiretorioAtual()
    {
        return diretorioAtual;
    }

    /**
     * @param parametro the diretorioAtual to set
     */
    public static void setDiretorioAtual( String parametro )
    {
        diretorioAtual = parametro;
    }

    /**
     * @return the nomeAplicacao
     */
    public static String getNomeAplicacao() {
        return nomeAplicacao;
    }

    /**
     * @param parametro the nomeAplicacao to set
     */
    public static void setNomeAplicacao( String parametro )
    {
        nomeAplicacao = parametro;
    }

    /**
     * @return the servidorBancoAtivo
     */
    public static boolean isServidorBancoAtivo()
    {
        return servidorBancoAtivo;
    }

    /**
     * @param parametro the servidorBancoAtivo to set
     */
    public static void setServidorBancoAtivo( boolean parametro )
    {
        servidorBancoAtivo = parametro;
    }

    private AplicacaoAtual(){}
    
    public static AplicacaoAtual getInstance()
    {
        return AplicacaoAtualHolder.INSTANCE;
    }

    private static class AplicacaoAtualHolder
    {
        private static final AplicacaoAtual INSTANCE = new AplicacaoAtual();
    }
    
}
