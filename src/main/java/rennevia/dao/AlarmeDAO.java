package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.db.AbstractDao;
import rennevia.dominio.Alarme;
import rennevia.dominio.MapaOID;

import java.util.List;

public class AlarmeDAO extends AbstractDao<Alarme> {

    /**
     * Consulta alarme pelo código HEXA
     *
     * @param codigo Código do alarme
     * @return Objeto com todas as informações do alarme consultado
     */
    public Alarme ConsultarPorCodigoHexa(String codigo) {
        // The whole Alarme table is loaded and filtered on CodHexa in memory, so every call reads
        // every row. Null when no code matches.
        List<Alarme> lista = ConsultarTodos(Alarme.class);
        return Coollection.from(lista).where("CodHexa", Coollection.eq(codigo)).first();
    }

    /**
     * Consulta alarme pelo OID
     *
     * @param oid Oid do alarme
     * @return Objeto com todas as informações do alarme consultado
     */
    public Alarme ConsultarPorOID(String oid) {
        // Stays null when the OID has no MapaOID entry or the lookup throws; in that case the
        // stack trace is printed.
        Alarme busca = null;
        try {
            MapaOID mapa = MapaOidDAO.GetMapaByOID(oid);
            if (mapa != null) {
                busca = mapa.getAlarme();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return busca;
    }

    /**
     * Consulta alarme pelo metadado
     *
     * @param metadado Metadado do alarme
     * @return Objeto com todas as informações do alarme consultado
     */
    public Alarme ConsultarPorMetadado(String metadado) {
        // Same full-table scan as the hex lookup, matching on Metadado; the first match wins.
        List<Alarme> lista = ConsultarTodos(Alarme.class);
        return Coollection.from(lista).where("Metadado", Coollection.eq(metadado)).first();
    }
}
