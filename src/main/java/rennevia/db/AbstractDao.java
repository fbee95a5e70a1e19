/*
 * Generic data-access base that runs JPA persist, remove, find and whole-table queries over one
 * EntityManager held in a static field, so every DAO instance and subclass shares the same
 * persistence context and transaction. Each constructor call refreshes that field from
 * Conexao.ObterConexao and clears the second-level cache. Writes go IniciaOperacao, then the
 * EntityManager call, then Commit, with Roolback on any exception. Reads run outside a transaction
 * and refresh their results so they reflect the database rather than cached state.
 */
package rennevia.db;

import rennevia.com.br.coollection.Coollection;
import rennevia.singleton.AplicacaoAtual;
import rennevia.singleton.Debug;
import rennevia.util.Funcoes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class AbstractDao<T> {

    /**
     * Static, so the most recently constructed DAO decides which manager every instance uses;
     * Transacao fills its own static field from the same Conexao.ObterConexao.
     */
    public static EntityManager unidadeTrabalho = null;
    public static Query qry = null;
    /**
     * Per-instance result of the last write; each write resets it to true first, so an earlier
     * failure does not carry into the next call.
     */
    private boolean retorno = true;

    public AbstractDao() {

        unidadeTrabalho = Conexao.ObterConexao();
        // Evicting the whole shared cache on every construction means entities read afterwards are
        // loaded from the database.
        unidadeTrabalho.getEntityManagerFactory().getCache().evictAll();
    }

    /**
     * Executa a jpql Persist
     *
     * @param obj
     * @return
     */
    public boolean SalvarAtualizar(T obj) {

        retorno = true;

        try {

            // IniciaOperacao only begins a transaction when none is active, so if one is already
            // open this Commit commits that open transaction.
            IniciaOperacao();
            unidadeTrabalho.persist(obj);
            Commit();

        } catch (Exception e) {

            Debug.getInstance().GravarLog("Erro ao salvar/atualizar registro", Funcoes.tratarExcessao(e));
            System.err.println("SalvarAtualizar(Obj): " + e.getMessage());
            Roolback();
            retorno = false;

        }

        return retorno;

    }

    /**
     * Executa a jpql Remove
     *
     * @param obj
     * @return
     */
    public boolean Remover(T obj) {

        retorno = true;

        try {

            IniciaOperacao();
            unidadeTrabalho.remove(obj);
            Commit();

        } catch (Exception e) {

            Debug.getInstance().GravarLog("Erro ao remover registro", Funcoes.tratarExcessao(e));
            System.err.println("Remover(Obj): " + e.getMessage());
            Roolback();
            retorno = false;

        }

        return retorno;

    }

    /**
     * Recupera um objeto baseado no identificador deste
     *
     * @param clazz classe dos objetos que se procura
     * @param id identificador do objeto
     * @return
     */
    @SuppressWarnings("unchecked")
    public T Consultar(Class clazz, int id) {

        T objeto = null;

        try {

            // When no row has this id, find returns null and refresh then throws, so the catch
            // logs and null is returned; a found entity is refreshed to drop stale state.
            objeto = (T) unidadeTrabalho.find(clazz, id);
            unidadeTrabalho.refresh(objeto);

        } catch (Exception e) {

            Debug.getInstance().GravarLog("Falha ao consultar registro.");
            System.err.println("Consultar(clazz, id): " + e.getMessage());

        }

        return objeto;
    }

    /**
     * Recupera o primeiro objeto da classe informada
     *
     * @param clazz classe que se procura
     * @return
     */
    @SuppressWarnings("unchecked")
    public T Consultar(Class clazz) {

        T objeto = null;

        try {

            // Builds a query such as "from rennevia.dominio.Email" from the fully qualified class
            // name; no ordering is given, so which row comes first depends on the database.
            qry = unidadeTrabalho.createQuery("from " + clazz.getName());

            Collection<T> lista = (Collection<T>) qry.getResultList();

            objeto = Coollection.from(lista).first();

            // Refresh is skipped when no object came back.
            if (objeto != null) {
                unidadeTrabalho.refresh(objeto);
            }

        } catch (Exception e) {

            System.err.println("Consultar(clazz): " + e.getMessage());
            Debug.getInstance().GravarLog("Falha ao consultar registro.");

        }

        return objeto;
    }

    @SuppressWarnings("unchecked")
    public List<T> ConsultarTodos(Class clazz) {

        List<T> resultList = null;


        try {

            qry = unidadeTrabalho.createQuery("from " + clazz.getName());

            resultList = qry.getResultList();

            // A failing refresh is swallowed here, leaving resultList as the unrefreshed query
            // result; a failing query instead leaves it null.
            try {

                resultList = refreshCollection(resultList);

            } catch (Exception e) {
            }



        } catch (Exception e) {

            Debug.getInstance().GravarLog("Falha ao consultar registros.");
            System.err.println("ConsultarTodos(clazz): " + e.getMessage());

        }

        return resultList;

    }

    protected void IniciaOperacao() {
        if (!unidadeTrabalho.getTransaction().isActive()) {
            unidadeTrabalho.getTransaction().begin();

            // A successful begin marks the database server as reachable in the application-wide
            // flag.
            if (!AplicacaoAtual.isServidorBancoAtivo()) {
                AplicacaoAtual.setServidorBancoAtivo(true);
            }
        }
    }

    protected void Commit() {
        unidadeTrabalho.getTransaction().commit();
    }

    protected void Roolback() {
        unidadeTrabalho.getTransaction().rollback();
    }

    /**
     * Refreshes each entity in order and returns a new list, leaving the caller's list as it was;
     * any refresh exception stops the loop and propagates to the caller.
     */
    protected List<T> refreshCollection(List<T> entidadeColecao) {
        List<T> result = new ArrayList<T>();
        for (T entidade : entidadeColecao) {
            unidadeTrabalho.refresh(entidade);
            result.add(entidade);

        }
        return result;
    }
}
