/*
 * Applies the same operations as the plain status DAO to HistoricoStatusDWTT records: the latest
 * record per equipment, a whole-day period report and purging of old records. All queries reuse
 * the static qry field shared with the other DAOs, and sorting happens in memory with Coollection
 * after each query returns.
 */
package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.com.br.coollection.query.order.Order;
import rennevia.db.AbstractDao;
import rennevia.dominio.Equipamento;
import rennevia.dominio.HistoricoStatusDWTT;
import rennevia.singleton.Debug;
import rennevia.singleton.LogApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoricoStatusDwttDAO extends AbstractDao<HistoricoStatusDWTT>{
    private final SimpleDateFormat dateInput = new SimpleDateFormat("dd/MM/yyyy");
    private final SimpleDateFormat dateOutput = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public static HistoricoStatusDWTT obterHistoricoEquipamento(Equipamento equipamento){
        qry = unidadeTrabalho.createQuery("from HistoricoStatusDWTT where Equipamento_idEquipamento = " + equipamento.getIdEquipamento());
        List<HistoricoStatusDWTT> lista = qry.getResultList();
        // Among all of the equipment's DWTT records, the one with the highest IdHistoricoStatus is
        // returned.
        HistoricoStatusDWTT historico = Coollection.from(lista).orderBy("IdHistoricoStatus", Order.DESC).first();

        return historico;
    }

    public List<HistoricoStatusDWTT> RelatorioPeriodo(Date dtIni, Date dtFim, int idEquipamento){
        Date dtInicial = null;
        Date dtFinal = null;

        try {
            // Truncating to the day and appending fixed times turns any start into 00:00:00 and
            // any end into 23:59:59, so two moments on the same day still yield that full day.
            dtInicial = dateOutput.parse(dateInput.format(dtIni) + " 00:00:00");
            dtFinal = dateOutput.parse(dateInput.format(dtFim) + " 23:59:59");
        } catch (ParseException e) {

        }

        // The equipment filter and the inclusive range are applied in the query; ordering by
        // DataColeta ascending happens afterwards.
        qry = unidadeTrabalho.createQuery("from HistoricoStatusDWTT where Equipamento_idEquipamento = :idEquipamento and dataColeta BETWEEN :startDate and :endDate");
        qry.setParameter("startDate", dtInicial);
        qry.setParameter("endDate", dtFinal);
        qry.setParameter("idEquipamento", idEquipamento);

        List<HistoricoStatusDWTT> lista = qry.getResultList();
        return Coollection.from(lista).orderBy("DataColeta", Order.ASC).all();
    }

    /**
     * Remove os registros coletados há mais de "dias" dias.
     */
    public void LimparHistorico(int dias){
        int totalExcluidos = 0;

        Calendar cal = Calendar.getInstance();
        // The count starts from the current instant, so dias = 7 gives a cutoff exactly seven days
        // ago to the second; the cutoff is bound as a Date.
        cal.add(Calendar.DAY_OF_MONTH, -dias);

        qry = unidadeTrabalho.createQuery("from HistoricoStatusDWTT where dataColeta < :dataHistorico");
        qry.setParameter("dataHistorico", cal.getTime());
        List<HistoricoStatusDWTT> lista = qry.getResultList();

        for (HistoricoStatusDWTT log: lista) {
            // Failed removals are logged by id and not counted in the total written to LogApp.
            if(!this.Remover(log)){
                Debug.getInstance().GravarLog("Falha ao remover Log de Status. IdLog = " + log.getIdHistoricoStatus());
            }else{
                totalExcluidos++;
            }
        }
        LogApp.Gravar("Limpeza de Histórico de Status executada. Total de registros excluidos: " + totalExcluidos);
    }
}
