package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.com.br.coollection.query.order.Order;
import rennevia.db.AbstractDao;
import rennevia.dominio.HistoricoEventos;
import rennevia.singleton.Debug;
import rennevia.singleton.LogApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoricoEventosDAO extends AbstractDao<HistoricoEventos> {

    /**
     * Together these turn a date into whole-day bounds: dd/MM/yyyy drops the time, and the full
     * pattern parses it back with a fixed time.
     */
    private final SimpleDateFormat dateInput = new SimpleDateFormat("dd/MM/yyyy");
    private final SimpleDateFormat dateOutput = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");    

    /**
     * Consulta todos os logs de eventos no banco de dados
     * @param idEquipamento ID do equipamento na tabela HistoricoEventos
     * @return Lista com todos os registros de HistoricoEventos
     */
    public List<HistoricoEventos> GetTodosEventosPorEquipamento(int idEquipamento) {
        // All events of the equipment, newest DataEvento first.
        qry = unidadeTrabalho.createQuery("from HistoricoEventos where Equipamento_idEquipamento = " + idEquipamento);
        List<HistoricoEventos> lista = qry.getResultList();
        return Coollection.from(lista).orderBy("DataEvento", Order.DESC).all();
    }
    
    /**
     * Consulta determinado histórico no banco de dados
     *
     * @param idEquipamento ID do equipamento na tabela HistoricoEventos
     * @param desc Descrição do histórico
     * @param data Data do evento
     * @param tipo Tipo do evento
     * @return Histórico encontrado
     */
    public HistoricoEventos BuscaHistorico(int idEquipamento, String desc, Date data, String tipo) {

        try {

            Calendar cal = Calendar.getInstance();
            cal.setTime(data);
            
            // dataEvento must equal the given date exactly, down to the time, for a row to match.
            qry = unidadeTrabalho.createQuery("from HistoricoEventos where Equipamento_idEquipamento = :id and descricao = :desc and dataEvento = :data and tipo = :tipo");
            qry.setParameter("id", idEquipamento);
            qry.setParameter("desc", desc);
            qry.setParameter("data", cal);
            qry.setParameter("tipo", tipo);
            List<HistoricoEventos> lista = qry.getResultList(); 
            return Coollection.from(lista).first();
        } 
        catch (Exception e) {
            // Any error gives null, the same result as no match.
            Debug.getInstance().GravarLog("Falha ao remover consulta Log de Eventos. " + e.getMessage());
            return null;
        }        
    }

    /**
     * limpeza do histórico de eventos baseado na quantidade de dias determinado como parâmetro
     * @param dias Quantidade de dias para o historico de eventos
     */
    public void LimparHistorico(int dias) {
        int totalExcluidos = 0;
        Date dtAtual = new Date();
        // The cutoff is now minus dias, keeping the time of day. With dias = 30 at 10:00, events
        // before 10:00 thirty days earlier are removed.
        Calendar cal = Calendar.getInstance();
        cal.setTime(dtAtual);
        cal.add(Calendar.DATE, -dias);

        qry = unidadeTrabalho.createQuery("from HistoricoEventos where dataEvento < :dataHistorico");
        qry.setParameter("dataHistorico", cal);

        List<HistoricoEventos> lista = qry.getResultList();

        // Each row is removed separately. Failures are logged and skipped, so the reported total
        // counts only successful removals.
        for (HistoricoEventos log : lista) {
            if (!Remover(log)) {
                Debug.getInstance().GravarLog("Falha ao remover Log de Eventos. IdLog = " + log.getIdHistoricoEventos());
            } else {
                totalExcluidos++;
            }
        }

        LogApp.Gravar("Limpeza de Histórico de Eventos executada. Total de registros excluidos: " + totalExcluidos);
    }

    /**
     * Realiza consulta no banco de dados, baseado no período inicial e final determinado como parâmetro. 
     * A diferença entre a consulta deste método para os demais é que os registros são retornados em ordem CRESCENTE de data do evento. 
     * @param dtIni Data inicial do período a ser pesquisado
     * @param dtFim Data final do período a ser pesquisado
     * @return Lista com todos os registros entre as datas inicial e final
     */
    public List<HistoricoEventos> RelatorioPeriodo(Date dtIni, Date dtFim) {

        Date dtInicial = null;
        Date dtFinal = null;

        try {
            // Widens the period to whole days. 05/03 10:30 to 06/03 08:00 becomes 05/03 00:00:00
            // to 06/03 23:59:59, and BETWEEN includes both ends.
            dtInicial = dateOutput.parse(dateInput.format(dtIni) + " 00:00:00");
            dtFinal = dateOutput.parse(dateInput.format(dtFim) + " 23:59:59");
        } catch (ParseException e) {
        }

        qry = unidadeTrabalho.createQuery("from HistoricoEventos where dataEvento BETWEEN :startDate and :endDate");
        qry.setParameter("startDate", dtInicial);
        qry.setParameter("endDate", dtFinal);
        List<HistoricoEventos> lista = qry.getResultList();

        // Oldest first, unlike the other history queries.
        return Coollection.from(lista).orderBy("DataEvento", Order.ASC).all();
    }
}
