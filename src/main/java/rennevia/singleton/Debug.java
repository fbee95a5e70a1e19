/*
 * Writes timestamped, thread-tagged lines to a Debug.txt file inside a Log folder under the
 * application's current directory, and moves that file to a dated backup when the calendar day
 * changes. The single instance is built lazily and takes the folder from AplicacaoAtual, so the
 * directory and name there should be set before the first getInstance call. Every GravarLog
 * overload ends in the synchronized three-argument one, which first runs gerarBackupArquivo and
 * then escreverArquivo. The day of the last rollover is kept both in dataHoraArquivo and in the
 * "UltimaDataBackupLog" parameter, which is read and written through ParametrosDAO.
 */
package rennevia.singleton;

import rennevia.dao.ParametrosDAO;
import rennevia.dominio.Parametros;
import rennevia.util.Funcoes;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Debug
{
    private String arquivoDebug;
    private Date dataHoraArquivo;
    private String caminhoLocal;
    private SimpleDateFormat sdf;

    private Debug()
    {
        // Bare file name used as a fallback if the setup below throws before the absolute path is
        // resolved.
        arquivoDebug = "Debug.txt";      
        
        try
        {
            sdf = new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss" );
            // Log-line timestamps use a fixed GMT-3 zone, whatever the host's default zone is.
            sdf.setTimeZone( TimeZone.getTimeZone( "GMT-3" ) );
            
            String diretorioAtual = AplicacaoAtual.getDiretorioAtual();            
            // "Log" is joined to the application name with no separator, so directory "/opt/app"
            // and name "X" give the folder "/opt/app/LogX".
            caminhoLocal = new File( diretorioAtual + File.separator + "Log" + AplicacaoAtual.getNomeAplicacao()).toURI().getPath();
                        
            File diretorio = new File( caminhoLocal );
            if(!diretorio.exists())
                diretorio.mkdirs();
            
            arquivoDebug = new File( diretorio, "Debug.txt" ).getAbsolutePath();

            // Passing false keeps a valid stored date, so after a restart on a later day the first
            // write still rolls the old day's file into a backup.
            dataHoraArquivo = this.buscarAtualizarUltimaDataArquivo( new Date(), false );
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public static Debug getInstance()
    {
        return DebugHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * runs the constructor exactly once even with concurrent callers.
     */
    private static class DebugHolder
    {
        private static final Debug INSTANCE = new Debug();
    }

    public void GravarLog( String mensagem )
    {
        GravarLog( mensagem, Thread.currentThread(), "" );
    }
    
    public void GravarLog( String mensagem, String erro )
    {
        GravarLog( mensagem, Thread.currentThread(), erro );
    }
    
    /**
     * The error text is matched case-insensitively, and either phrase sets AplicacaoAtual's
     * database flag to false, which ParametrosGerais checks before it reads parameters.
     */
    public void GravarLog( String mensagem, Exception excessao )
    {        
        String erro = Funcoes.tratarExcessao( excessao );
        
        //Falha de conexão ou transação marca o servidor de banco como inativo
        if(AplicacaoAtual.isServidorBancoAtivo() && (
                erro.toLowerCase().contains( "cannot open connection" ) ||
                 erro.toLowerCase().contains( "transaction not active" ) ) )
            AplicacaoAtual.setServidorBancoAtivo( false );
        
        GravarLog( mensagem, Thread.currentThread(), Funcoes.tratarExcessao( excessao ) );
    }
    
    public void GravarLog( String mensagem, Thread threadCorrente  )
    {
        GravarLog( mensagem, threadCorrente, "" );
    }
    
    /**
     * Synchronized so that the rollover check and the append from different threads cannot
     * interleave.
     */
    public synchronized void GravarLog( String mensagem, Thread threadCorrente, String erro )
    {
        this.gerarBackupArquivo();
        
        String dataHora = sdf.format( new Date() );
        
        String linhaLog = "";
        
        // Falls back to the numeric thread id when the thread has an empty name.
        String nomeThread = threadCorrente.getName().isEmpty() 
                ? String.format( "%s", threadCorrente.getId() ) : threadCorrente.getName();
        
        // A non-empty error goes on its own line under the message, giving "[date time][THREAD:
        // name] message " followed by a newline and the error text.
        if(!erro.isEmpty())
            linhaLog = String.format( "\n%s", erro );
        
        linhaLog = String.format( 
                "[%s][THREAD: %s] %s %s", 
                dataHora, nomeThread, mensagem, linhaLog );
        
        escreverArquivo( linhaLog );
    }
    
    /**    
     * @return Retorna a data do último backup do log, gravada nos parâmetros
     */
    private Date buscarAtualizarUltimaDataArquivo ( Date ultimaData, boolean atualizar )
    {
        // The stored value is replaced by ultimaData when it fails Funcoes.validataData or when
        // atualizar is true, then parsed back with day precision only, so the time of day is
        // dropped; on any exception ultimaData is returned unchanged.
        try
        {
            DateFormat formato = new SimpleDateFormat( "dd/MM/yyyy" );
            
            ParametrosDAO pDao = new ParametrosDAO();
            Parametros parametro = pDao.GetParametro( "UltimaDataBackupLog" );
            
            if(!Funcoes.validataData( parametro.getValor() ) || atualizar)
            {
                parametro.setValor( formato.format( ultimaData ) );
                pDao.SalvarAtualizar( parametro );
            }
            
            return formato.parse( parametro.getValor() );
        }
        catch(Exception e )
        {
            return ultimaData;
        }
    }
    
    /**
     * Gera o backup do arquivo de debug quando o dia muda.
     */
    private void gerarBackupArquivo( )
    {
        try
        {
            DateFormat formato = new SimpleDateFormat( "ddMMyyyy" );
            // Compares ddMMyyyy strings, so only a change of calendar day triggers a rollover, not
            // the elapsed hours.
            if(!formato.format( dataHoraArquivo ).equals( formato.format( new Date()) )  )
            {
                // The backup name is the path before ".txt" plus the old day in ddMMyyyy, giving
                // Debug<ddMMyyyy>.txt next to the current file.
                String arquivoBackup = String.format( "%s%s.txt", arquivoDebug.split( ".txt" )[0], formato.format( dataHoraArquivo ) );
                
                File fArquivoDebug = new File( arquivoDebug );
                if( fArquivoDebug.exists() )
                {              
                    File fArquivoBackup = new File( arquivoBackup );
                    if(fArquivoDebug.renameTo( fArquivoBackup ))
                    {
                        try
                        {
                            // The fresh file starts with a line naming the day that was backed up
                            // and the time of the rollover.
                            if(fArquivoDebug.createNewFile() )
                            {
                                FileWriter Debug = new FileWriter( fArquivoDebug, false );
                                try ( PrintWriter escrever = new PrintWriter( Debug ) )
                                {
                                    escrever.println( "Gerado backup do debug do dia:" + 
                                            new SimpleDateFormat( "dd/MM/yyyy" ).format( dataHoraArquivo ) + 
                                            " ás " + new SimpleDateFormat( "HH:mm:ss" ).format( new Date() ));
                                    escrever.flush();
                                }
                            }
                        }
                        catch(Exception e){}
                    }
                }
                // Runs whether or not the rename succeeded, storing today with atualizar=true so
                // later calls compare against today and do not roll over again.
                dataHoraArquivo = this.buscarAtualizarUltimaDataArquivo( new Date(), true );
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the file in append mode for each line and closes it again; any failure is only
     * printed, and that line is not written.
     */
    private void escreverArquivo( String texto )
    {
        try
        {
            File fArquivoDebug = new File( arquivoDebug );
            if(!fArquivoDebug.exists()  )
            {
                try
                {
                    fArquivoDebug.createNewFile();
                }
                catch(Exception e){ e.printStackTrace(); }
            }
            
            FileWriter Debug = new FileWriter( fArquivoDebug, true );

            try ( PrintWriter escrever = new PrintWriter( Debug ) )
            {
                escrever.println( texto );
                escrever.flush();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }    
}
