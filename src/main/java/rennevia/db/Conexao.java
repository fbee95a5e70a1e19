package rennevia.db;

import rennevia.singleton.AplicacaoAtual;

import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import org.hibernate.cfg.Configuration;
import org.hibernate.ejb.Ejb3Configuration;
import org.hibernate.tool.hbm2ddl.SchemaExport;

/**
 * Holds the single EntityManager for the "PowerSupsOnePU" persistence unit.
 */
public class Conexao {

    private static EntityManager gerenciadorEntidade;

    /**
     * Efetua a Conexão
     */
    private static void Conexao() {

        try {

            gerenciadorEntidade = Persistence.createEntityManagerFactory("PowerSupsOnePU").createEntityManager();

        } catch (Exception ex) {
            Logger.getLogger(Conexao.class.getName()).log(Level.SEVERE, null, ex);
            AplicacaoAtual.setServidorBancoAtivo(false);
            ex.printStackTrace();
            // The state is logged and the server flagged as down before the error is passed on to
            // the caller.
            throw ex;
        }

    }

    public static void Fechar() throws SQLException {
        gerenciadorEntidade.close();
    }

    public static void execute() {
        System.out.println("Starting schema export");

        Ejb3Configuration cfg = new Ejb3Configuration().configure("PowerSupsOnePU",new Properties());
        Configuration hbmcfg = cfg.getHibernateConfiguration();
        SchemaExport schemaExport = new SchemaExport(hbmcfg);
        // Writes the script to a fixed file on the local disk.
        schemaExport.setOutputFile("c:\\schema.sql");
        //Set format as true to to format SQL
        schemaExport.setFormat(true);
        //Do not export this SQL
        schemaExport.execute(true, false, false, true);
        System.out.println("Schema exported ");
    }

    public static EntityManager ObterConexao() {
        // The first call creates the manager; later calls return the same instance while it is
        // open, and a new one once Fechar or FecharTransacao has closed it.
        if (gerenciadorEntidade == null || !gerenciadorEntidade.isOpen()) {
            Conexao();           
        }       
        return gerenciadorEntidade;
    }
}
