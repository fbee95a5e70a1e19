/*
 * Reads and purges HistoricoStatus records for equipment. The static method can reach qry and
 * unidadeTrabalho only because they are static in AbstractDao, so every call replaces the same
 * shared query object. Results are sorted in memory with Coollection, and the report widens its
 * bounds to whole days before querying.
 */
package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.com.br.coollection.query.order.Order;
import rennevia.db.AbstractDao;
import rennevia.dominio.Equipamento;
import rennevia.dominio.HistoricoStatus;
import rennevia.singleton.Debug;
import rennevia.singleton.LogApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoricoStatusDAO extends AbstractDao<HistoricoStatus>{
    private final SimpleDateFormat dateInput = new SimpleDateFormat("dd/MM/yyyy");
    private final SimpleDateFormat dateOutput = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /**
     * Loads all of the equipment's records, sorts them by IdHistoricoStatus descending and returns
     * the one with the highest id.
     */
    public static HistoricoStatus obterHistoricoEquipamento(Equipamento equipamento){
        qry = unidadeTrabalho.createQuery("from HistoricoStatus where Equipamento_idEquipamento = " + equipamento.getIdEquipamento());
        List<HistoricoStatus> lista = qry.getResultList();

        HistoricoStatus historico = Coollection.from(lista).orderBy("IdHistoricoStatus", Order.DESC).first();

        return historico;
    }

    public void LimparHistorico(int dias){
        int totalExcluidos = 0;

        // Obtendo data do histórico
        Date dtAtual = new java.util.Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(dtAtual);
        // Records with dataColeta strictly before now minus dias days are deleted one at a time;
        // each failure is logged with its id and not counted.
        cal.add(Calendar.DAY_OF_MONTH, -dias);

        qry = unidadeTrabalho.createQuery("from HistoricoStatus where dataColeta < :dataHistorico");
        qry.setParameter("dataHistorico", cal);
        List<HistoricoStatus> lista = qry.getResultList();

        for (HistoricoStatus log: lista) {
            if(!this.Remover(log)){
                Debug.getInstance().GravarLog("Falha ao remover Log de Status. IdLog = " + log.getIdHistoricoStatus());
            }else{
                totalExcluidos++;
            }
        }
        LogApp.Gravar("Limpeza de Histórico de Status executada. Total de registros excluidos: " + totalExcluidos);
    }

    public List<HistoricoStatus> RelatorioPeriodo(Date dtIni, Date dtFim, int idEquipamento){
        Date dtInicial = null;
        Date dtFinal = null;

        try {
            // Formatting to dd/MM/yyyy drops the time. A start at 10:42 therefore becomes 00:00:00
            // that day, and the end becomes 23:59:59 of its day, so the range covers both whole
            // days.
            dtInicial = dateOutput.parse(dateInput.format(dtIni) + " 00:00:00");
            dtFinal = dateOutput.parse(dateInput.format(dtFim) + " 23:59:59");
        } catch (ParseException e) {

        }

        // BETWEEN includes both bounds; the results are then returned oldest first by DataColeta.
        qry = unidadeTrabalho.createQuery("from HistoricoStatus where Equipamento_idEquipamento = :idEquipamento and dataColeta BETWEEN :startDate and :endDate");
        qry.setParameter("startDate", dtInicial);
        qry.setParameter("endDate", dtFinal);
        qry.setParameter("idEquipamento", idEquipamento);

        List<HistoricoStatus> lista = qry.getResultList();
        return Coollection.from(lista).orderBy("DataColeta", Order.ASC).all();
    }
}
