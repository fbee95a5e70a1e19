/*
 * A JPA entity for one sampled reading of an equipment, like HistoricoStatus, but most electrical
 * values are kept as the strings they were given, with no parsing. Battery values, autonomy and
 * temperature stay numeric. PotenciaAparente, cargaSaida and ModoOperacao are extra fields.
 * comporHistorico joins the string fields verbatim and the numeric fields with two-decimal
 * formatting into the inherited `historico`, with ";" between them. novoStatus compares that key
 * against another record's. Because the text is compared as written, "220" and "220.0" count as
 * different readings, and `historico` must be set on both records before comparing.
 */
package rennevia.dominio;

import rennevia.db.ClasseBase;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Mapped to its own table, HistoricoStatusDWTT, one row per sample.
 */
@Entity
@Table(name = "HistoricoStatusDWTT")
public class HistoricoStatusDWTT extends ClasseBase implements Serializable {

    /**
     * Uses the same generator name, seqIdHistoricoStatus, and the same id column name as
     * HistoricoStatus.
     */
    @Id
    @SequenceGenerator(name = "seqIdHistoricoStatus")
    @GeneratedValue(generator = "seqIdHistoricoStatus")
    @Column(name = "idHistoricoStatus")
    private int IdHistoricoStatus;
    /**
     * Many samples point to one Equipamento.
     */
    @ManyToOne(targetEntity = Equipamento.class)
    private Equipamento Equipamento;
    /**
     * The text readings start as "" and their columns are non-null. Values are kept exactly as
     * set, so the formatting of the source text decides whether novoStatus sees a change.
     */
    @Column(name = "tensaoEntrada", nullable = false)
    private String TensaoEntrada = "";
    @Column(name = "correnteEntrada", nullable = false)
    private String CorrenteEntrada = "";
    @Column(name = "potenciaEntrada", nullable = false)
    private String PotenciaEntrada = "";
    @Column(name = "frequenciaEntrada", nullable = false)
    private String FrequenciaEntrada = "";
    @Column(name = "tensaoSaida", nullable = false)
    private String TensaoSaida = "";
    @Column(name = "correnteSaida", nullable = false)
    private String CorrenteSaida = "";
    @Column(name = "potenciaSaida", nullable = false)
    private String PotenciaSaida = "";
    @Column(name = "frequenciaSaida", nullable = false)
    private String FrequenciaSaida = "";
    @Column(name = "potenciaSaidaAtiva", nullable = false)
    private String PotenciaSaidaAtiva = "";
    /**
     * Has no default and a nullable column. While it is unset, string concatenation writes the
     * text "null" into historico.
     */
    @Column(name = "potenciaAparente")
    private String PotenciaAparente;
    /**
     * Declared non-null but starts as null until setCargaSaida is called. It is not part of
     * historico, so a change to it alone never makes novoStatus return true.
     */
    @Column(name = "cargaSaida", nullable = false)
    private String cargaSaida;
    /**
     * The battery readings remain floats and are formatted to two decimals in historico.
     */
    @Column(name = "tensaoBateria", nullable = false)
    private float TensaoBateria = 0f;
    @Column(name = "correnteCargaBateria", nullable = false)
    private float CorrenteCargaBateria = 0f;
    @Column(name = "potenciaCargaBateria", nullable = false)
    private float PotenciaCargaBateria = 0f;
    @Column(name = "correnteDescargaBateria", nullable = false)
    private float CorrenteDescargaBateria = 0f;
    /**
     * This int is formatted with "#0.00" in historico, so 30 becomes "30.00".
     */
    @Column(name = "autonomia", nullable = false)
    private int Autonomia = 0;
    /**
     * The power and crest factors are text here, copied verbatim into historico.
     */
    @Column(name = "fatorPotencia", nullable = false)
    private String FatorPotencia = "";
    @Column(name = "fatorCrista", nullable = false)
    private String FatorCrista = "";
    @Column(name = "temperaturaInterna", nullable = false)
    private float TemperaturaInterna = 0f;
    /**
     * Defaults to construction time and is not part of historico.
     */
    @Column(name = "dataColeta")
    @Temporal(TemporalType.TIMESTAMP)
    private Date DataColeta = new Date();
    @Column(name = "ligado", nullable = false)
    private boolean Ligado = false; // caso o status seja off ou on
    /**
     * Free text of up to 30 characters, starting as "0 0 0".
     */
    @Column(name = "tempoEmOperacao", length = 30, nullable = false)
    private String TempoEmOperacao = "0 0 0";
    /**
     * Starts at 1 and is appended as a plain integer as the last historico field, so 1 prints as
     * "1" and not "1.00".
     */
    @Column(name = "modoOperacao", nullable = false)
    private int ModoOperacao = 1;

    public int getIdHistoricoStatus() {
        return IdHistoricoStatus;
    }

    public void setIdHistoricoStatus(int IdHistoricoStatus) {
        this.IdHistoricoStatus = IdHistoricoStatus;
    }

    public Equipamento getEquipamento() {
        return Equipamento;
    }

    public void setEquipamento(Equipamento Equipamento) {
        this.Equipamento = Equipamento;
    }

    public String getTensaoEntrada() {
        return TensaoEntrada;
    }

    public void setTensaoEntrada(String TensaoEntrada) {
        this.TensaoEntrada = TensaoEntrada;
    }

    /**
     * cargaSaida is read and written only through this pair; no other member of the class uses it.
     */
    public String getCargaSaida() {
        return cargaSaida;
    }

    public void setCargaSaida(String cargaSaida) {
        this.cargaSaida = cargaSaida;
    }

    public String getCorrenteEntrada() {
        return CorrenteEntrada;
    }

    public void setCorrenteEntrada(String CorrenteEntrada) {
        this.CorrenteEntrada = CorrenteEntrada;
    }

    public String getPotenciaEntrada() {
        return PotenciaEntrada;
    }

    public void setPotenciaEntrada(String PotenciaEntrada) {
        this.PotenciaEntrada = PotenciaEntrada;
    }

    public String getFrequenciaEntrada() {
        return FrequenciaEntrada;
    }

    public void setFrequenciaEntrada(String FrequenciaEntrada) {
        this.FrequenciaEntrada = FrequenciaEntrada;
    }

    public String getTensaoSaida() {
        return TensaoSaida;
    }

    public void setTensaoSaida(String TensaoSaida) {
        this.TensaoSaida = TensaoSaida;
    }

    public String getCorrenteSaida() {
        return CorrenteSaida;
    }

    public void setCorrenteSaida(String CorrenteSaida) {
        this.CorrenteSaida = CorrenteSaida;
    }

    public String getPotenciaSaida() {
        return PotenciaSaida;
    }

    public void setPotenciaSaida(String PotenciaSaida) {
        this.PotenciaSaida = PotenciaSaida;
    }

    public String getFrequenciaSaida() {
        return FrequenciaSaida;
    }

    public void setFrequenciaSaida(String FrequenciaSaida) {
        this.FrequenciaSaida = FrequenciaSaida;
    }

    public String getPotenciaSaidaAtiva() {
        return PotenciaSaidaAtiva;
    }

    public void setPotenciaSaidaAtiva(String PotenciaSaidaAtiva) {
        this.PotenciaSaidaAtiva = PotenciaSaidaAtiva;
    }

    public float getTensaoBateria() {
        return TensaoBateria;
    }

    public void setTensaoBateria(float TensaoBateria) {
        this.TensaoBateria = TensaoBateria;
    }

    public float getCorrenteCargaBateria() {
        return CorrenteCargaBateria;
    }

    public void setCorrenteCargaBateria(float CorrenteCargaBateria) {
        this.CorrenteCargaBateria = CorrenteCargaBateria;
    }

    public float getPotenciaCargaBateria() {
        return PotenciaCargaBateria;
    }

    public void setPotenciaCargaBateria(float PotenciaCargaBateria) {
        this.PotenciaCargaBateria = PotenciaCargaBateria;
    }

    public float getCorrenteDescargaBateria() {
        return CorrenteDescargaBateria;
    }

    public void setCorrenteDescargaBateria(float CorrenteDescargaBateria) {
        this.CorrenteDescargaBateria = CorrenteDescargaBateria;
    }

    public int getAutonomia() {
        return Autonomia;
    }

    public void setAutonomia(int Autonomia) {
        this.Autonomia = Autonomia;
    }

    public String getFatorPotencia() {
        return FatorPotencia;
    }

    public void setFatorPotencia(String FatorPotencia) {
        this.FatorPotencia = FatorPotencia;
    }

    public String getFatorCrista() {
        return FatorCrista;
    }

    public void setFatorCrista(String FatorCrista) {
        this.FatorCrista = FatorCrista;
    }

    public float getTemperaturaInterna() {
        return TemperaturaInterna;
    }

    public void setTemperaturaInterna(float TemperaturaInterna) {
        this.TemperaturaInterna = TemperaturaInterna;
    }

    public Date getDataColeta() {
        return DataColeta;
    }

    public void setDataColeta(Date DataColeta) {
        this.DataColeta = DataColeta;
    }

    public boolean isLigado() {
        return Ligado;
    }

    public void setLigado(boolean Ligado) {
        this.Ligado = Ligado;
    }

    public String getTempoEmOperacao() {
        return TempoEmOperacao;
    }

    public void setTempoEmOperacao(String TempoEmOperacao) {
        this.TempoEmOperacao = TempoEmOperacao;
    }

    /**
     * This pair and getPotenciaEntrada/setPotenciaEntrada read and write the same PotenciaEntrada
     * field, so either pair sees the other's writes.
     */
    public String getPonteciaEntrada() {
        return PotenciaEntrada;
    }

    public void setPonteciaEntrada(String PonteciaEntrada) {
        this.PotenciaEntrada = PonteciaEntrada;
    }

    public int getModoOperacao() {
        return ModoOperacao;
    }

    public void setModoOperacao(int ModoOperacao) {
        this.ModoOperacao = ModoOperacao;
    }

    public String getPotenciaAparente() {
        return PotenciaAparente;
    }

    public void setPotenciaAparente(String PotenciaAparente) {
        this.PotenciaAparente = PotenciaAparente;
    }

    /**
     * Returns true when the composed keys differ. Because they are strings, a reading sent as "0"
     * one time and "" the next counts as a change. A null ultimo throws NullPointerException.
     */
    public boolean novoStatus(HistoricoStatusDWTT ultimo) {
        return !this.historico.equals(ultimo.historico);
    }

    /**
     * Builds a 21-field key: 10 text readings ending with PotenciaAparente, then 5 formatted
     * numbers, the two text factors, temperature, Ligado, TempoEmOperacao and ModoOperacao.
     * cargaSaida, DataColeta, Id and Equipamento are not included.
     */
    @Override
    protected void comporHistorico() {
        // Used only for the float fields and Autonomia. The text fields bypass it, so their
        // decimal style is whatever the caller stored.
        NumberFormat formatter = new DecimalFormat("#0.00");
        // For example, with TensaoEntrada "220" and TensaoBateria 13.456f, the key starts "220;"
        // and later contains "13.46;".
        this.historico = this.TensaoEntrada + ";"
                + this.CorrenteEntrada + ";"
                + this.PotenciaEntrada + ";"
                + this.FrequenciaEntrada + ";"
                + this.TensaoSaida + ";"
                + this.CorrenteSaida + ";"
                + this.PotenciaSaida + ";"
                + this.FrequenciaSaida + ";"
                + this.PotenciaSaidaAtiva + ";"
                + this.PotenciaAparente + ";"
                + formatter.format(this.TensaoBateria) + ";"
                + formatter.format(this.CorrenteCargaBateria) + ";"
                + formatter.format(this.PotenciaCargaBateria) + ";"
                + formatter.format(this.CorrenteDescargaBateria) + ";"
                + formatter.format(this.Autonomia) + ";"
                + this.FatorPotencia + ";"
                + this.FatorCrista + ";"
                + formatter.format(this.TemperaturaInterna) + ";"
                + Boolean.toString(this.Ligado) + ";"
                + this.TempoEmOperacao + ";"
                + this.ModoOperacao
                ;
    }
}
