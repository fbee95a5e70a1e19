package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.db.AbstractDao;
import rennevia.dominio.GerenteSNMP;

import java.util.List;

public class GerenteSnmpDAO extends AbstractDao<GerenteSNMP> {

    /**
     * Salva um novo GerenteSNMP no banco de dados
     *
     * @param gerente Objeto com os dados do GerenteSNMP a ser salvo
     */
    public void SalvarGerenteSNMP(GerenteSNMP gerente) {
        System.out.println("IP: " + gerente.getIp());
        System.out.println("Indice: " + gerente.getIndice());

        int indice = gerente.getIndice();
        // Indice is the key: a manager with an index already in use overwrites that row instead of
        // adding a second one.
        qry = unidadeTrabalho.createQuery("from GerenteSNMP where Indice = :indice");
        qry.setParameter("indice", indice);
        List<GerenteSNMP> lista = qry.getResultList();
        // The filter on Indice repeats the query condition in memory; the first match is used.
        GerenteSNMP busca = Coollection.from(lista).where("Indice", Coollection.eq(indice)).first();

        // Não ha nenhum registro com o indice referido, um novo registro sera inserido
        if (busca == null) {
            SalvarAtualizar(gerente);
        } // Como o registro ja existe, o antigo sera atualizado
        else {
            // The values are copied onto the stored row so it keeps its own id; the passed object
            // is not saved in this branch.
            busca.setIp(gerente.getIp());
            busca.setAgente(gerente.getAgente());
            busca.setComunidade(gerente.getComunidade());
            busca.setIndice(gerente.getIndice());
            busca.setPorta(gerente.getPorta());
            SalvarAtualizar(busca);
        }
    }

}
