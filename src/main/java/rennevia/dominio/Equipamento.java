/*
 * JPA entity for a piece of equipment in the Equipamento table, keyed by a sequence-generated id
 * and holding descriptive text fields, an active flag and a phase count. HistoricoAlarme,
 * HistoricoEventos and HistoricoFaltas point to it through many-to-one links, so its primary key
 * is the value their rows reference.
 */
package rennevia.dominio;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table ( name="Equipamento")
public class Equipamento implements Serializable
{
    @Id
    @SequenceGenerator(name="seqEquipamento")
    @GeneratedValue(generator = "seqEquipamento")
    @Column(name="idEquipamento")
    private int IdEquipamento = 0;

    @Column(name = "Descricao", length = 150, nullable = false)
    private String Descricao;

    // Held as a one-character string rather than a boolean, and the column allows at most one
    // character, so longer flag values will not fit.
    @Column(name="Ativo", length=1, nullable = false)
    private String Ativo;

    // Column names here differ from the field names (NumSerie, PotNominal, PotNominalW,
    // PotNominalVA). SQL against the table uses the column names, while JPQL uses the field names.
    @Column(name = "NumSerie", length = 50, nullable = false)
    private String NumeroSerie;

    @Column(name="PotNominal", length = 50, nullable=false)
    private String PotenciaNominal;

    @Column(name = "PotNominalW", length = 150)
    private String PotenciaNominalW;

    @Column(name = "PotNominalVA", length = 150)
    private String PotenciaNominalVA;
    
    @Column(name="Versao", length=50, nullable = false)
    private String Versao;

    @Column(name="Modelo", length=50, nullable = false )
    private String Modelo;
    
    // Defaults to 1 for new instances. Like the other nullable=false columns, a schema generated
    // from these mappings declares it NOT NULL.
    @Column(name="numeroFases", nullable = false)
    private int NumeroFases = 1;

    @Column(name="Hardware",length=250, nullable=true)
    private String Hardware;
    // JPA needs this no-argument constructor to create the instances it loads from rows.
    public Equipamento()
    {        
    }
    public int getIdEquipamento() {
        return IdEquipamento;
    }

    public void setIdEquipamento(int idEquipamento) {
        IdEquipamento = idEquipamento;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public String getAtivo() {
        return Ativo;
    }

    public void setAtivo(String ativo) {
        Ativo = ativo;
    }

   

    public String getNumeroSerie() {
        return NumeroSerie;
    }

    public void setNumeroSerie(String numeroSerie) {
        NumeroSerie = numeroSerie;
    }

    public String getPotenciaNominal() {
        return PotenciaNominal;
    }

    public void setPotenciaNominal(String potenciaNominal) {
        PotenciaNominal = potenciaNominal;
    }

    public String getVersao() {
        return Versao;
    }

    public void setVersao(String versao) {
        Versao = versao;
    }

    public String getModelo() {
        return Modelo;
    }

    public void setModelo(String Modelo) {
        this.Modelo = Modelo;
    }

    public int getNumeroFases() {
        return NumeroFases;
    }

    public void setNumeroFases(int NumeroFases) {
        this.NumeroFases = NumeroFases;
    }

    public String getPotenciaNominalW() {
        return PotenciaNominalW;
    }

    public void setPotenciaNominalW(String PotenciaNominalW) {
        this.PotenciaNominalW = PotenciaNominalW;
    }

    public String getPotenciaNominalVA() {
        return PotenciaNominalVA;
    }

    public void setPotenciaNominalVA(String PotenciaNominalVA) {
        this.PotenciaNominalVA = PotenciaNominalVA;
    }

    public String getHardware() {
        return Hardware;
    }

    public void setHardware(String Hardware) {
        this.Hardware = Hardware;
    }

    
}
