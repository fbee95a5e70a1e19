/*
 * Lists, reports and purges LogAplicacao entries. Listing loads every entry through ConsultarTodos
 * and sorts newest first by DataLog. The report queries an inclusive whole-day range and sorts
 * oldest first. Purging deletes each entry older than a day-count cutoff and logs how many were
 * removed.
 */
package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.com.br.coollection.query.order.Order;
import rennevia.db.AbstractDao;
import rennevia.dominio.LogAplicacao;
import rennevia.singleton.Debug;
import rennevia.singleton.LogApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogAplicacaoDAO extends AbstractDao<LogAplicacao> {
    private final SimpleDateFormat dateInput = new SimpleDateFormat("dd/MM/yyyy");
    private final SimpleDateFormat dateOutput = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public LogAplicacaoDAO() {
    }

    public List<LogAplicacao> GetTodosOrdenado(){
        // All entries are loaded and sorted in memory, so the cost grows with the whole table.
        List<LogAplicacao> lista = ConsultarTodos(LogAplicacao.class);
        return Coollection.from(lista).orderBy("DataLog", Order.DESC).all();
    }

    public void LimparHistorico(int dias){
        int totalExcluidos = 0;

        // Obtendo data do histórico
        Date dtAtual = new java.util.Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(dtAtual);
        // With dias = 0 the cutoff is now, so every entry dated before this instant is removed.
        cal.add(Calendar.DAY_OF_MONTH, -dias);

        qry = unidadeTrabalho.createQuery("from LogAplicacao where dataLog < :dataHistorico");
        qry.setParameter("dataHistorico", cal);
        List<LogAplicacao> lista = qry.getResultList();

        for (LogAplicacao log: lista) {
            // A false from Remover means the entry stays; its id goes to the Debug log instead of
            // the count.
            if(!this.Remover(log)){
                Debug.getInstance().GravarLog("Falha ao remover Log de Aplicação. IdLog = " + log.getIdLogAplicacao());
            }else{
                totalExcluidos++;
            }
        }
        LogApp.Gravar("Limpeza de Log de Aplicação executada. Total de registros excluidos: " + totalExcluidos);
    }

    public List<LogAplicacao> RelatorioPeriodo(Date dtIni, Date dtFim){
        Date dtInicial = null;
        Date dtFinal = null;

        try {
            // The bounds become 00:00:00 of the start day and 23:59:59 of the end day, whatever
            // times the arguments carry.
            dtInicial = dateOutput.parse(dateInput.format(dtIni) + " 00:00:00");
            dtFinal = dateOutput.parse(dateInput.format(dtFim) + " 23:59:59");
        } catch (ParseException e) {

        }

        qry = unidadeTrabalho.createQuery("from LogAplicacao where dataLog BETWEEN :startDate and :endDate");
        qry.setParameter("startDate", dtInicial);
        qry.setParameter("endDate", dtFinal);

        List<LogAplicacao> lista = qry.getResultList();
        return Coollection.from(lista).orderBy("DataLog", Order.ASC).all();
    }
}
