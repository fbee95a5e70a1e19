/*
 * Persists an SNMP endpoint record (IP, port, community, index) in the GerenteSNMP table, each
 * linked many-to-one to an AgenteSNMP. Application code builds one through the five-argument
 * constructor, which fills every field except the sequence-generated id. The provider uses the
 * protected no-argument constructor when it loads rows.
 */
package rennevia.dominio;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table (name = "GerenteSNMP")
public class GerenteSNMP implements Serializable
{    
    @Id
    @SequenceGenerator (name = "seqIdGerenteSNMP")
    @GeneratedValue(generator = "seqIdGerenteSNMP")
    @Column(name = "idGerenteSNMP")
    private int IdGerenteSNMP;

    // The IP is kept as text of up to 30 characters with no format check, so any string is stored
    // as given.
    @Column(name="Ip", length = 30, nullable = false)
    private String Ip;

    @Column(name="Porta", nullable = false)
    private int Porta;

    @Column(name="Comunidade", length = 50, nullable = false)
    private String Comunidade;
    
    @Column(name="Indice", nullable = false)
    private int Indice;

     // Maps to a foreign-key column that references AgenteSNMP's id, so several GerenteSNMP rows
     // can share one agent.
     @ManyToOne(targetEntity = AgenteSNMP.class)

    private AgenteSNMP Agente;
    // Protected so that only JPA and subclasses use it. The fields keep Java defaults (null, 0)
    // until the provider fills them.
    protected GerenteSNMP(){};

    public GerenteSNMP(String Ip, int Porta, String Comunidade, AgenteSNMP Agente, int Indice)
    {
        this.Ip = Ip;
        this.Porta = Porta;
        this.Comunidade = Comunidade;        
        this.Agente = Agente;
        this.Indice = Indice;
    }
    public String getComunidade() {
        return Comunidade;
    }

    public void setComunidade(String Comunidade) {
        this.Comunidade = Comunidade;
    }

    public int getIdGerenteSNMP() {
        return IdGerenteSNMP;
    }

    public void setIdGerenteSNMP(int IdGerenteSNMP) {
        this.IdGerenteSNMP = IdGerenteSNMP;
    }

    public String getIp() {
        return Ip;
    }

    public void setIp(String Ip) {
        this.Ip = Ip;
    }

    public int getPorta() {
        return Porta;
    }

    public void setPorta(int Porta) {
        this.Porta = Porta;
    }

    public AgenteSNMP getAgente() {
        return Agente;
    }

    public void setAgente(AgenteSNMP Agente) {
        this.Agente = Agente;
    }

    public int getIndice() {
        return Indice;
    }

    public void setIndice(int Indice) {
        this.Indice = Indice;
    }    
}
