/*
 * Queries and purges HistoricoFaltas records through the inherited query field and unit of work.
 * Each method builds a query on qry, runs it, then sorts the result in memory with Coollection
 * rather than in the query. Purging removes records one at a time through Remover and reports the
 * count to LogApp.
 */
package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.com.br.coollection.query.order.Order;
import rennevia.db.AbstractDao;
import rennevia.dominio.HistoricoFaltas;
import rennevia.singleton.Debug;
import rennevia.singleton.LogApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoricoFaltasDAO extends AbstractDao<HistoricoFaltas> {
    private final SimpleDateFormat dateInput = new SimpleDateFormat("dd/MM/yyyy");
    private final SimpleDateFormat dateOutput = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public HistoricoFaltasDAO() {
    }

    public List<HistoricoFaltas> GetTodosEventosPorEquipamento(int idEquipamento){
        // Loads every record for the equipment and returns it newest DataFalta first; the list
        // passes through the inherited refreshCollection before sorting.
        qry = unidadeTrabalho.createQuery("from HistoricoFaltas where Equipamento_idEquipamento = " + idEquipamento);
        List<HistoricoFaltas> lista = qry.getResultList();
        lista = refreshCollection(lista);
        return Coollection.from(lista).orderBy("DataFalta", Order.DESC).all();
    }

    public List<HistoricoFaltas> GetFaltaPorEquipamento(int idEquipamento){
        // Only records whose Duracao is null, newest first; unlike the method above, there is no
        // refreshCollection step.
        qry = unidadeTrabalho.createQuery("from HistoricoFaltas where Equipamento_idEquipamento = :id and Duracao is null");
        qry.setParameter("id", idEquipamento);
        List<HistoricoFaltas> lista = qry.getResultList();

        return Coollection.from(lista).orderBy("DataFalta", Order.DESC).all();
    }

    public void LimparHistorico(int dias){
        int totalExcluidos = 0;

        // Obtendo data do histórico
        Date dtAtual = new java.util.Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(dtAtual);
        // The cutoff is now minus dias days with the time of day kept. For example, dias = 30
        // keeps exactly the last 30 days, and dias = 0 removes everything dated before this
        // instant.
        cal.add(Calendar.DAY_OF_MONTH, -dias);

        qry = unidadeTrabalho.createQuery("from HistoricoFaltas where dataFalta < :dataHistorico");
        qry.setParameter("dataHistorico", cal);
        List<HistoricoFaltas> lista = qry.getResultList();

        for (HistoricoFaltas log: lista) {
            // Remover reports failure by returning false; such records are logged with their id
            // and left out of the total.
            if(!this.Remover(log)){
                Debug.getInstance().GravarLog("Falha ao remover Log de Faltas. IdLog = " + log.getIdHistoricoFaltas());
            }else{
                totalExcluidos++;
            }
        }
        LogApp.Gravar("Limpeza de Histórico de Faltas executada. Total de registros excluidos: " + totalExcluidos);
    }
}
