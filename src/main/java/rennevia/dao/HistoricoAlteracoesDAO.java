/*
 * Gives HistoricoAlteracoes entities the inherited AbstractDao operations, adding nothing of its
 * own.
 */
package rennevia.dao;

import rennevia.db.AbstractDao;
import rennevia.dominio.HistoricoAlteracoes;

public class HistoricoAlteracoesDAO extends AbstractDao<HistoricoAlteracoes> {   
    
}
