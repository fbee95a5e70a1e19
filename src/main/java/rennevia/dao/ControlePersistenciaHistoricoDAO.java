package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.db.AbstractDao;
import rennevia.dominio.ControlePersistenciaHistorico;

import java.util.Date;
import java.util.List;

public class ControlePersistenciaHistoricoDAO extends AbstractDao<ControlePersistenciaHistorico> {
    
    /**
     * Consulta informação de controle da persistência do histórico
     * @param historico descrição do histórico
     * @return Objecto do controle de persistencia
     */
    public ControlePersistenciaHistorico PersistenciaHistorico(String historico) {
        
        // Get-or-create by history description: a missing control is created and saved before it
        // is returned, so the normal result is never null.
        List<ControlePersistenciaHistorico> lista = ConsultarTodos(ControlePersistenciaHistorico.class);
        ControlePersistenciaHistorico controle = Coollection.from(lista).where("DescricaoHistorico", Coollection.eq(historico)).first();
        
        if (controle != null) {
            return controle;
        } else //cria novo controle caso não exista
        {
            return NovoControle(historico);
        }
    }
    
    /**
     * Cria novo controle de persistencia caso não exista
     * @param historico Descrição do histórico
     * @return Objeto criado com novo controle
     */
    private ControlePersistenciaHistorico NovoControle(String historico) {
        
        ControlePersistenciaHistorico novo = new ControlePersistenciaHistorico();
        novo.setDescricaoHistorico(historico);
        novo.setDataPersistencia(new Date());
        // Both dates are now. Unlike the cleanup control, the next persistence keeps the current
        // time of day instead of midnight.
        novo.setProximaPersistencia(new Date());

        // Salva registro no banco de dados
        SalvarAtualizar(novo); 
        return novo;
    }
}
