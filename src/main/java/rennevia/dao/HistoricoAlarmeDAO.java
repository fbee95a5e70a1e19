package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.com.br.coollection.query.order.Order;
import rennevia.db.AbstractDao;
import rennevia.dominio.HistoricoAlarme;
import rennevia.singleton.Debug;
import rennevia.singleton.LogApp;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoricoAlarmeDAO extends AbstractDao<HistoricoAlarme> {

    /**
     * Retorna o ultimo histórico de um alarme especifico em um specifico equipamento.
     *
     * @param idEquipamento Id do equipamento do alarme
     * @param idAlarme Id do alarme a ser procurado
     * @return Historico do alarme especifico em um equipamento, se não encontrar retorna nulo.
     */
    public static HistoricoAlarme getUltimoHistoricoAlarme(int idEquipamento, int idAlarme) {
        // All history rows for the equipment and alarm pair are loaded and sorted in memory by
        // Detectado, newest first. Null when none exist.
        qry = unidadeTrabalho.createQuery("from HistoricoAlarme where Equipamento_idEquipamento = :idEquipamento  and Alarme_idAlarme = :idAlarme");
        qry.setParameter("idEquipamento", idEquipamento);
        qry.setParameter("idAlarme", idAlarme);
        List<HistoricoAlarme> lista = qry.getResultList();
        return Coollection.from(lista).orderBy("Detectado", Order.DESC).first();
    }

    /**
     * Consulta todos os logs de alarmes no banco de dados
     *
     * @param idEquipamento ID do equipamento na tabela HistoricoAlarme
     * @return Lista com todos os registros de HistoricoAlarme
     */
    public List<HistoricoAlarme> GetTodosEventosPorEquipamento(int idEquipamento) {
        qry = unidadeTrabalho.createQuery("from HistoricoAlarme where Equipamento_idEquipamento = " + idEquipamento);
        List<HistoricoAlarme> lista = qry.getResultList();
        // Rows are passed through refreshCollection before being sorted, newest Detectado first.
        lista = refreshCollection(lista);
        return Coollection.from(lista).orderBy("Detectado", Order.DESC).all();
    }

    /**
     * limpeza do histórico de alarmes baseado na quantidade de dias determinado como parâmetro
     *
     * @param dias Quantidade de dias para o historico de alarmes
     */
    public void LimparHistorico(int dias) {
        int totalExcluidos = 0;
        Date dtAtual = new Date();
        // The cutoff is now minus dias, keeping the time of day. With dias = 7 at 10:00, rows
        // detected before 10:00 seven days earlier are removed. With dias = 0, everything before
        // now is removed.
        Calendar cal = Calendar.getInstance();
        cal.setTime(dtAtual);
        cal.add(Calendar.DATE, -dias);

        qry = unidadeTrabalho.createQuery("from HistoricoAlarme where detectado < :dataHistorico");
        qry.setParameter("dataHistorico", cal);

        List<HistoricoAlarme> lista = qry.getResultList();

        // Rows are removed one at a time. A failed removal is logged and the loop continues, so
        // the total counts only the rows actually removed.
        for (HistoricoAlarme log : lista) {
            if (!Remover(log)) {
                Debug.getInstance().GravarLog("Falha ao remover Log de Alarmes. IdLog = " + log.getIdHistoricoAlarme());
            } else {
                totalExcluidos++;
            }
        }

        LogApp.Gravar("Limpeza de Histórico de Alarmes executada. Total de registros excluidos: " + totalExcluidos);
    }
}
