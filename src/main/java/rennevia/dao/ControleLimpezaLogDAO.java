package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.db.AbstractDao;
import rennevia.dominio.ControleLimpezaLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ControleLimpezaLogDAO extends AbstractDao<ControleLimpezaLog> {
    
    /**
     * SimpleDateFormat keeps internal state, so each DAO instance holds its own formatter.
     */
    private final SimpleDateFormat dateInput = new SimpleDateFormat("dd/MM/yyyy");
    
    /**
     * Consulta informação de controle de limpeza do log
     * @param historico descrição do histórico
     * @return Objecto do controle de limpeza
     */
    public ControleLimpezaLog LimpezaHistorico(String historico) {
        
        // Get-or-create: a description with no control row gets one saved on the first call, so
        // the normal result is never null.
        List<ControleLimpezaLog> lista = ConsultarTodos(ControleLimpezaLog.class);
        ControleLimpezaLog controle = Coollection.from(lista).where("DescricaoHistorico", Coollection.eq(historico)).first();
        
        if (controle != null) {
            return controle;
        } else //cria novo controle caso não exista
        {
            return NovoControle(historico);
        }
    }
    
    /**
     * Cria novo controle de limpeza de log caso não exista
     * @param historico Descrição do histórico
     * @return Objeto criado com novo controle
     */
    private ControleLimpezaLog NovoControle(String historico) {
        Date dtNow = new Date();
        ControleLimpezaLog novo = new ControleLimpezaLog();
        novo.setDescricaoHistorico(historico);
        novo.setDataLimpeza(dtNow);

        try {
            // Formatting and parsing back with dd/MM/yyyy drops the time, so a control created at
            // 15:42 gets its next cleanup at 00:00 of the same day. If parsing fails,
            // ProximaLimpeza stays unset.
            novo.setProximaLimpeza(dateInput.parse(dateInput.format(dtNow)));
        } catch (ParseException e) {
        }

        // Salva registro no banco de dados
        SalvarAtualizar(novo); 
        return novo;
    }
}
