/*
 * Lists LogEmailEnviado entries newest first by DataEnvio. Purging removes entries sent before a
 * cutoff of dias days ago, one at a time through the inherited Remover, and logs the number
 * removed.
 */
package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.com.br.coollection.query.order.Order;
import rennevia.db.AbstractDao;
import rennevia.dominio.LogEmailEnviado;
import rennevia.singleton.Debug;
import rennevia.singleton.LogApp;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogEmailEnviadoDAO extends AbstractDao<LogEmailEnviado> {

    public List<LogEmailEnviado> GetTodosOrdenado() {
        List<LogEmailEnviado> lista = ConsultarTodos(LogEmailEnviado.class);
        return Coollection.from(lista).orderBy("DataEnvio", Order.DESC).all();
    }

    public void LimparHistorico(int dias){
        int totalExcluidos = 0;

        // Obtendo data do histórico
        java.util.Date dtAtual = new java.util.Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(dtAtual);
        // A negative dias moves the cutoff into the future, so entries up to that future moment
        // qualify for removal.
        cal.add(Calendar.DAY_OF_MONTH, -dias);

        qry = unidadeTrabalho.createQuery("from LogEmailEnviado where dataEnvio < :dataHistorico");
        qry.setParameter("dataHistorico", cal);
        List<LogEmailEnviado> lista = qry.getResultList();

        for (LogEmailEnviado log: lista) {
            // Failures are written to Debug with the entry id and excluded from the total.
            if(!this.Remover(log)){
                Debug.getInstance().GravarLog("Falha ao remover Log de E-mails. IdLog = " + log.getIdLogEmailEnviado());
            }else{
                totalExcluidos++;
            }
        }
        LogApp.Gravar("Limpeza de Log de E-mails enviados executada. Total de registros excluidos: " + totalExcluidos);
    }
}
