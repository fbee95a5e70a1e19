package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.db.AbstractDao;
import rennevia.dominio.AgenteSNMP;

import java.util.List;

public class AgenteSnmpDAO extends AbstractDao<AgenteSNMP> {

    /**
     * Carrega os dados do agente SNMP
     *
     * @return Objeto com os dados do agente SNMP
     */
    public AgenteSNMP GetAgente() {
        // Reads every AgenteSNMP row and keeps the first one; the result is null when none is
        // stored.
        List<AgenteSNMP> lista = ConsultarTodos(AgenteSNMP.class);
        return Coollection.from(lista).first();
    }
}
