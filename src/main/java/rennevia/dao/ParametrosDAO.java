/*
 * Reads Parametros by loading the whole table and filtering it in memory with Coollection.
 */
package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.db.AbstractDao;
import rennevia.dominio.Parametros;

import java.util.List;

import static rennevia.com.br.coollection.Coollection.eq;

public class ParametrosDAO extends AbstractDao<Parametros> {

    public Parametros GetParametro(String parametro){
        List<Parametros> lista = ConsultarTodos(Parametros.class);
        // Returns the first entry whose Metadado equals the given name.
        return Coollection.from(lista).where("Metadado", eq(parametro)).first();
    }

    public List<Parametros> GetParametrosAplicacao(){
        List<Parametros> lista = ConsultarTodos(Parametros.class);
        // Only entries whose TipoParametro equals the character 'U'.
        return Coollection.from(lista).where("TipoParametro", eq('U')).all();
    }
}
