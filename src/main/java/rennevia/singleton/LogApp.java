package rennevia.singleton;

import rennevia.dao.LogAplicacaoDAO;
import rennevia.dominio.LogAplicacao;

import java.util.Date;

/**
 * Saves each text as a LogAplicacao record stamped with the current time, through a single shared
 * DAO created on first use. Failures are written to the Debug file log and are not thrown to the
 * caller.
 */
public class LogApp
{
    private static LogAplicacaoDAO laDao = null;

    /**
     * Gravar Log no banco de dados
     * @param texto
     */
    public static void Gravar( String texto )
    {

        try
        {
            StartDao();

            LogAplicacao log = new LogAplicacao();

            log.setDataLog( new Date() );
            log.setDescricao( texto );
            
            laDao.SalvarAtualizar( log );
        }
        catch(Exception e)
        {
            Debug.getInstance().GravarLog( "Erro ao salvar Log de Aplicação.", e );
        }
    }


    private static void StartDao()
    {
        if( laDao == null )
            laDao = new LogAplicacaoDAO();
    }
}
