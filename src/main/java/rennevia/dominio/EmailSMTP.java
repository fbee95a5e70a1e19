/*
 * Persists SMTP account settings (server, port, logon, sender, password text and an SSL flag) in
 * the EmailSMTP table, with the id drawn from a named sequence generator. String setters trim
 * their input before storing it, and comporHistorico flattens every field into the historico
 * string inherited from ClasseBase.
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
@Table (name = "EmailSMTP")
public class EmailSMTP extends ClasseBase implements Serializable{ 
    
    @Id
    @SequenceGenerator (name = "seqIdEmailSMTP")
    @GeneratedValue (generator="seqIdEmailSMTP")
    @Column(name="idEmailSMTP")
    int idEmailSMTP;
    
    // The defaults on Servidor, Porta, Senha and HabilitarSsl apply only to instances made with
    // new; a loaded row replaces them with the stored column values.
    @Column(name="servidor", length = 250, nullable = true)
    String Servidor = "0.0.0.0";
    
    @Column(name="porta", nullable=true)
    int Porta = 25;
    
    @Column(name="senha", length = 250, nullable = true)
    String Senha = "5sccJaMHSnI=";
    
    @Column(name="logon", length = 250, nullable = true)
    String Logon;
    
    @Column(name="remetente", length = 250, nullable = true)
    String Remetente;    
    
    @Column(name="habilitarssl", nullable = true)
    boolean HabilitarSsl = false;

    public int getId() {
        return idEmailSMTP;
    }

    public void setId(int idEmailSMTP) {
        this.idEmailSMTP = idEmailSMTP;
    }

    public String getServidor() {
        return Servidor;
    }

    // Trims surrounding whitespace, so " smtp " is stored as "smtp". A null argument throws
    // NullPointerException because trim is called on it. The other String setters behave the same
    // way.
    public void setServidor(String Servidor) {
        this.Servidor = Servidor.trim();
    }

    public int getPorta() {
        return Porta;
    }

    public void setPorta(int Porta) {
        this.Porta = Porta;
    }

    public String getSenha() {
        return Senha;
    }

    public void setSenha(String Senha) {
        this.Senha = Senha.trim();
    }

    public String getLogon() {
        return Logon;
    }

    public void setLogon(String Logon) {
        this.Logon = Logon.trim();
    }

    public String getRemetente() {
        return Remetente;
    }

    public void setRemetente(String Remetente) {
        this.Remetente = Remetente.trim();
    }

    public boolean isHabilitarSsl() {
        return HabilitarSsl;
    }

    public void setHabilitarSsl(boolean HabilitarSsl) {
        this.HabilitarSsl = HabilitarSsl;
    }

    @Override
    protected void comporHistorico() {
        this.historico = getId() + ";" + getLogon() + ";" + getRemetente() + ";" + getSenha() + ";" + getServidor() + ";" + getPorta() + ";" + isHabilitarSsl();
    }
    
    
}
