/*
 * Deletes e-mail records while recording the deletion in their change history, and lists all
 * e-mails sorted by Nome.
 */
package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.constante.TipoAcao;
import rennevia.db.AbstractDao;
import rennevia.dominio.Email;
import rennevia.singleton.Debug;

import java.util.Collection;
import java.util.List;

public class EmailDAO extends AbstractDao<Email> {
	public boolean Excluir(int id) {
		// Stays false when no e-mail has this id; the history is opened with Exclusao before
		// removal and closed only if Remover succeeds.
		boolean retorno = false;
		Email email = Consultar(Email.class, id);

		if (email != null) {
			email.iniciarHistorico(TipoAcao.Exclusao);
			retorno = Remover(email);

			if (retorno)
				email.finalizarHistorico();
		}

		return retorno;
	}

	@Override
	public List<Email> ConsultarTodos(Class clazz) {
		Collection<Email> lista = null;

		try {
			// IniciaOperacao runs before the query; on failure the error is logged and Roolback is
			// called, leaving lista null.
			IniciaOperacao();
			qry = unidadeTrabalho.createQuery("from " + clazz.getName());

			lista = qry.getResultList();

		} catch (Exception e) {
			Debug.getInstance().GravarLog("Erro ao consultar registros.", e);
			Roolback();
		}

		return Coollection.from(lista).orderBy("Nome").all();
	}
}
