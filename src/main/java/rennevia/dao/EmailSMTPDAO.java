package rennevia.dao;

import rennevia.com.br.coollection.Coollection;
import rennevia.db.AbstractDao;
import rennevia.dominio.EmailSMTP;

import java.util.Collection;

public class EmailSMTPDAO extends AbstractDao<EmailSMTP> {

    /**
     * Carrega os dados do servidor SMTP
     * 
     * @return Objeto com as informações do servidor
     */
    public EmailSMTP Consultar() {
        // Only the first stored SMTP configuration is used; the result is null when none exists.
        Collection<EmailSMTP> lista = ConsultarTodos(EmailSMTP.class);
        return Coollection.from(lista).first();
    }
}
