/*
 * Holds a static EntityManager from Conexao.ObterConexao and exposes begin, commit, rollback,
 * persist, remove and close to subclasses.
 */
package rennevia.db;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class Transacao {

    public static EntityManager unidadeTrabalho = null;
    public static Query qry = null;

    protected Transacao() {

        unidadeTrabalho = Conexao.ObterConexao();
    }

    protected void AbreTransacao() {

        if (!unidadeTrabalho.getTransaction().isActive()) {

            unidadeTrabalho.getTransaction().begin();
        }

    }

    protected void FecharTransacao() {
        // Closing makes the next Conexao.ObterConexao call build a new manager, but this field and
        // the one in AbstractDao keep the closed instance until a constructor reassigns them.
        unidadeTrabalho.close();
    }

    protected void Commit() {

        unidadeTrabalho.getTransaction().commit();

    }

    protected void Roolback() {
        unidadeTrabalho.getTransaction().rollback();
    }

    protected void Remove(Object obj) {
        unidadeTrabalho.remove(obj);

    }

    protected void InseriAtualiza(Object obj) {
        unidadeTrabalho.persist(obj);
    }
}
