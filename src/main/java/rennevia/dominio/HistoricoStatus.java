/*
 * A JPA entity that stores one sampled reading of an equipment's electrical state and links it
 * many-to-one to an Equipamento. The readings are input and output voltage, current, power and
 * frequency, plus battery, autonomy, power and crest factors, temperature, on/off flag and
 * operating time, all kept as numbers. comporHistorico overrides a ClasseBase hook and builds the
 * inherited `historico` string from these fields, each number formatted to two decimals and joined
 * by ";". novoStatus compares that string with the one on another record to tell whether the
 * reading changed. So `historico` must already be filled on both records before novoStatus is
 * called, because it is dereferenced directly.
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
 * Mapped to the HistoricoStatus table, one row per collected sample.
 */
@Entity
@Table(name = "HistoricoStatus")
public class HistoricoStatus extends ClasseBase implements Serializable {

    /**
     * The key comes from a generator named seqIdHistoricoStatus, which is the same generator name
     * and column name that HistoricoStatusDWTT declares.
     */
    @Id
    @SequenceGenerator(name = "seqIdHistoricoStatus")
    @GeneratedValue(generator = "seqIdHistoricoStatus")
    @Column(name = "idHistoricoStatus")
    private int IdHistoricoStatus;
    /**
     * Many samples point to one Equipamento, and no nullable constraint is declared on the link.
     */
    @ManyToOne(targetEntity=Equipamento.class)
    private Equipamento Equipamento;
    /**
     * Every measurement column is non-null and starts at 0, so a reading that is never set is
     * persisted as 0 rather than as null.
     */
    @Column(name="tensaoEntrada", nullable=false)
    private float TensaoEntrada = 0f;
    @Column(name="correnteEntrada", nullable=false)
    private float CorrenteEntrada = 0f;
    @Column(name="ponteciaEntrada", nullable=false)
    private float PonteciaEntrada = 0f;
    @Column(name="frequenciaEntrada", nullable=false)
    private float FrequenciaEntrada = 0f;
    @Column(name="tensaoSaida", nullable=false)
    private float TensaoSaida = 0f;
    @Column(name="correnteSaida", nullable=false)
    private float CorrenteSaida = 0f;
    @Column(name="potenciaSaida", nullable=false)
    private float PotenciaSaida = 0f;
    @Column(name="frequenciaSaida", nullable=false)
    private float FrequenciaSaida = 0f;
    @Column(name="potenciaSaidaAtiva", nullable=false)
    private float PotenciaSaidaAtiva = 0f;
    @Column(name="tensaoBateria", nullable=false)
    private float TensaoBateria = 0f;
    @Column(name="correnteCargaBateria", nullable=false)
    private float CorrenteCargaBateria = 0f;
    @Column(name="potenciaCargaBateria", nullable=false)
    private float PotenciaCargaBateria = 0f;
    @Column(name="correnteDescargaBateria", nullable=false)
    private float CorrenteDescargaBateria = 0f;
    /**
     * Unlike the other measurements this is an int, but comporHistorico still formats it with two
     * decimals, so 45 becomes "45.00".
     */
    @Column(name="autonomia", nullable=false)
    private int Autonomia = 0;
    @Column(name="fatorPotencia", nullable=false)
    private float FatorPotencia = 0f;
    @Column(name="fatorCrista", nullable=false)
    private float FatorCrista = 0f;
    @Column(name="temperaturaInterna", nullable=false)
    private float TemperaturaInterna = 0f;
    /**
     * Defaults to the moment the object is constructed. TIMESTAMP keeps both date and time, and
     * this field is left out of historico, so two samples taken at different times with equal
     * readings compare as equal.
     */
    @Column(name="dataColeta")
    @Temporal(TemporalType.TIMESTAMP)
    private Date DataColeta = new Date();
    /**
     * Written into historico as the text "true" or "false".
     */
    @Column(name = "ligado", nullable = false)
    private boolean Ligado = false; // caso o status seja off ou on
    /**
     * Stored as free text of up to 30 characters, starting as "0 0 0". It is appended unformatted
     * as the last historico field.
     */
    @Column(name = "tempoEmOperacao", length= 30, nullable = false)
    private String TempoEmOperacao = "0 0 0";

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

    public float getTensaoEntrada() {
        return TensaoEntrada;
    }

    public void setTensaoEntrada(float TensaoEntrada) {
        this.TensaoEntrada = TensaoEntrada;
    }

    public float getCorrenteEntrada() {
        return CorrenteEntrada;
    }

    public void setCorrenteEntrada(float CorrenteEntrada) {
        this.CorrenteEntrada = CorrenteEntrada;
    }

    public float getPonteciaEntrada() {
        return PonteciaEntrada;
    }

    public void setPonteciaEntrada(float PonteciaEntrada) {
        this.PonteciaEntrada = PonteciaEntrada;
    }

    public float getFrequenciaEntrada() {
        return FrequenciaEntrada;
    }

    public void setFrequenciaEntrada(float FrequenciaEntrada) {
        this.FrequenciaEntrada = FrequenciaEntrada;
    }

    public float getTensaoSaida() {
        return TensaoSaida;
    }

    public void setTensaoSaida(float TensaoSaida) {
        this.TensaoSaida = TensaoSaida;
    }

    public float getCorrenteSaida() {
        return CorrenteSaida;
    }

    public void setCorrenteSaida(float CorrenteSaida) {
        this.CorrenteSaida = CorrenteSaida;
    }

    public float getPotenciaSaida() {
        return PotenciaSaida;
    }

    public void setPotenciaSaida(float PotenciaSaida) {
        this.PotenciaSaida = PotenciaSaida;
    }

    public float getFrequenciaSaida() {
        return FrequenciaSaida;
    }

    public void setFrequenciaSaida(float FrequenciaSaida) {
        this.FrequenciaSaida = FrequenciaSaida;
    }

    public float getPotenciaSaidaAtiva() {
        return PotenciaSaidaAtiva;
    }

    public void setPotenciaSaidaAtiva(float PotenciaSaidaAtiva) {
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

    public float getFatorPotencia() {
        return FatorPotencia;
    }

    public void setFatorPotencia(float FatorPotencia) {
        this.FatorPotencia = FatorPotencia;
    }

    public float getFatorCrista() {
        return FatorCrista;
    }

    public void setFatorCrista(float FatorCrista) {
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

    /**
     * The dataColeta column is not declared non-null, so a null passed here can be stored.
     */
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
     * Returns true when the two composed strings differ. Because of two-decimal rounding, a
     * TensaoEntrada change from 220.001 to 220.004 gives "220.00" both times and returns false. A
     * null ultimo throws NullPointerException.
     */
    public boolean novoStatus(HistoricoStatus ultimo){
        return !this.historico.equals(ultimo.historico);
    }
    /**
     * Builds the 19-field comparison key in a fixed order: 17 numbers, then Ligado, then
     * TempoEmOperacao. Id, Equipamento and DataColeta are left out, so only the measured values
     * count.
     */
    @Override
    protected void comporHistorico() {
        // "#0.00" gives at least one integer digit and exactly two fractional digits with the
        // default half-even rounding, so 0.5f becomes "0.50" and 127.456f becomes "127.46". The
        // decimal separator follows the default locale, which may be a comma, and that does not
        // clash with the ";" separator.
        NumberFormat formatter = new DecimalFormat("#0.00");
        // Each float is widened to double before formatting, so 0.1f (about 0.1000000015) still
        // prints as "0.10". Reordering these terms changes every key, so records compared by
        // novoStatus must be built by this same sequence.
        this.historico =  formatter.format(this.TensaoEntrada)+";"+
                formatter.format(this.CorrenteEntrada) +";" +
                formatter.format(this.PonteciaEntrada) +";"+
                formatter.format(this.FrequenciaEntrada) +";"+
                formatter.format(this.TensaoSaida) +";"+
                formatter.format(this.CorrenteSaida) +";"+
                formatter.format(this.PotenciaSaida) +";"+
                formatter.format(this.FrequenciaSaida) +";" +
                formatter.format(this.PotenciaSaidaAtiva) +";" +
                formatter.format(this.TensaoBateria) +";"+
                formatter.format(this.CorrenteCargaBateria) +";"+
                formatter.format(this.PotenciaCargaBateria) +";"+
                formatter.format(this.CorrenteDescargaBateria) +";"+
                formatter.format(this.Autonomia) +";"+
                formatter.format(this.FatorPotencia) +";"+
                formatter.format(this.FatorCrista) +";"+
                formatter.format(this.TemperaturaInterna) +";"+
                Boolean.toString(this.Ligado)+";"+
                this.TempoEmOperacao
                ;
        }
}
