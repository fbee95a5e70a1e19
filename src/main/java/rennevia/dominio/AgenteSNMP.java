/*
 * JPA entity for one SNMP agent endpoint: address, port, read and write community strings,
 * protocol version and a free-text description, stored in table AgenteSNMP. It does not extend
 * ClasseBase, so edits produce no change history.
 */
package rennevia.dominio;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity()
@Table(name = "AgenteSNMP")
public class AgenteSNMP implements Serializable {

    /**
     * The key is drawn from the seqIdAgenteSNMP sequence generator when the entity is persisted,
     * so new instances need not set it.
     */
    @Id()
    @SequenceGenerator(name = "seqIdAgenteSNMP")
    @GeneratedValue(generator = "seqIdAgenteSNMP")
    @Column(name = "idAgenteSNMP")
    private int IdAgenteSNMP;
    /**
     * Column allows at most 30 characters and no null.
     */
    @Column(name = "Ip", length = 30, nullable = false)
    private String Ip;
    @Column(name = "Porta", nullable = false)
    private int Porta;
    /**
     * Both community strings are required and capped at 20 characters each.
     */
    @Column(name = "comunidadeLeitura", length = 20, nullable = false)
    private String ComunidadeLeitura;
    @Column(name = "comunidadeEscrita", length = 20, nullable = false)
    private String ComunidadeEscrita;
    /**
     * Primitive int, so a version never set is stored as 0.
     */
    @Column(name = "versaoSnmp")
    private int VersaoSnmp;
    @Column(name = "Descricao", length = 500)
    private String Descricao;

    public int getIdAgenteSNMP() {
        return IdAgenteSNMP;
    }

    public void setIdAgenteSNMP(int IdAgenteSNMP) {
        this.IdAgenteSNMP = IdAgenteSNMP;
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

    public String getComunidadeLeitura() {
        return ComunidadeLeitura;
    }

    public void setComunidadeLeitura(String ComunidadeLeitura) {
        this.ComunidadeLeitura = ComunidadeLeitura;
    }

    public String getComunidadeEscrita() {
        return ComunidadeEscrita;
    }

    public void setComunidadeEscrita(String ComunidadeEscrita) {
        this.ComunidadeEscrita = ComunidadeEscrita;
    }

    public int getVersaoSnmp() {
        return VersaoSnmp;
    }

    public void setVersaoSnmp(int VersaoSnmp) {
        this.VersaoSnmp = VersaoSnmp;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String Descricao) {
        this.Descricao = Descricao;
    }
}
