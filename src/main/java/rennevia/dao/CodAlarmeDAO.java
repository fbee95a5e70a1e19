package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.db.AbstractDao;
import rennevia.dominio.CodAlarme;

import java.util.List;

public class CodAlarmeDAO extends AbstractDao<CodAlarme> {

   
    /**
     * Consulta alarme pelo código HEXA
     *
     * @param codigo Código do alarme
     * @return Objeto com todas as informações do alarme consultado
     */
    public CodAlarme ConsultarPorCodigoHexa(String codigo) {
        // Reads every CodAlarme and filters on CodHexa in memory; the first match wins and the
        // result is null when there is none.
        List<CodAlarme> lista = ConsultarTodos(CodAlarme.class);
        return Coollection.from(lista).where("CodHexa", Coollection.eq(codigo)).first();
    }
  
}
