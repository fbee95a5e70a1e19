/*
 * Looks up single MapaOID entries by OID value, by alarm id or by Metadado, using static methods
 * on the shared static qry. Each method returns the first entry of its result list, or prints the
 * stack trace and returns null when anything in the query throws.
 */
package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.com.br.coollection.query.order.Order;
import rennevia.db.AbstractDao;
import rennevia.dominio.MapaOID;

import java.util.List;

public class MapaOidDAO extends AbstractDao<MapaOID> {
    
    public static MapaOID GetMapaByOID(String oid){
        try {
            qry = unidadeTrabalho.createQuery("from MapaOID WHERE ValorOID = :oid");
            qry.setParameter("oid", oid);
            List<MapaOID> lista = qry.getResultList();

            // No ordering is applied, so with several matches the first in query result order is
            // returned.
            return Coollection.from(lista).first();

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    public static MapaOID GetMapaByIdAlarme(int id, String oid){
        try {
            // Among the alarm's entries of Tipo Trap whose ValorOID differs from the given oid,
            // the one with the greatest ValorOID is returned.
            qry = unidadeTrabalho.createQuery("from MapaOID WHERE Alarme_idAlarme = :id and ValorOID != :oid and Tipo = :tipo");
            qry.setParameter("oid", oid);
            qry.setParameter("id", id);
            qry.setParameter("tipo", "Trap");
            List<MapaOID> lista = qry.getResultList();

            return Coollection.from(lista).orderBy("ValorOID", Order.DESC).first();

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    public static MapaOID GetMapaByIdMetadado(String metadado){
        try {
            qry = unidadeTrabalho.createQuery("from MapaOID WHERE Metadado = :metadado");
            qry.setParameter("metadado", metadado);
            List<MapaOID> lista = qry.getResultList();

            return Coollection.from(lista).first();

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }
}
