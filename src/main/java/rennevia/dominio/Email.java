/*
 * JPA entity for an email recipient with name and address, stored in table Email and tracked by
 * ClasseBase history.
 */
package rennevia.dominio;

import rennevia.db.ClasseBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "Email")
public class Email extends ClasseBase implements Serializable {


    /**
     * The key is drawn from the seqEmail sequence when persisted.
     */
    @Id
    @SequenceGenerator(name = "seqEmail")
    @GeneratedValue(generator = "seqEmail")
    @Column(name = "IdEmail")
    private int IdEmail;
    @Column(name = "Nome", length = 150, nullable = false)
    private String Nome;
    @Column(name = "Endereco", length = 150, nullable = false)
    private String Endereco;

    public int getIdEmail() {
        return IdEmail;
    }

    public void setIdEmail(int IdEmail) {
        this.IdEmail = IdEmail;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String Nome) {
        this.Nome = Nome;
    }

    public String getEndereco() {
        return Endereco;
    }

    public void setEndereco(String Endereco) {
        this.Endereco = Endereco;
    }

    @Override
    protected void comporHistorico() {
        // The snapshot covers every field, so id 3 renamed from A to B gives 3;A;x versus 3;B;x,
        // and any edit is logged.
        historico = getIdEmail() + ";" + getNome() + ";" + getEndereco();
    }
}
