/*
 * A plain, non-persisted holder of an equipment's identity: its id, description, active flag,
 * location, serial number, rated powers, version, model, phase count and hardware. It is built
 * either from fixed defaults or by copying values from an Equipamento entity. It carries no
 * behaviour beyond getters and setters, some of which use other names for the fields (getId for
 * idEquipamento, getNome for descricao).
 */
package rennevia.dominio;

/**
 * No JPA annotations are present, so instances live only in memory.
 */
public class IdentidadeEquipamento {
	/**
	 * Exposed as getId/setId rather than under its own name.
	 */
	private Integer idEquipamento;
	/**
	 * Exposed as getNome/setNome.
	 */
	private String descricao;
	private Boolean ativo;
	private String localizacao;
	private String numeroSerie;
	private String potenciaNominal;
	private String versao;
	private String modelo;
	private String potenciaNominalW;
	private String potenciaNominalVA;
	private int numeroFases;
	private String hardware;
	
	
	/**
	 * Gives id 0, a fixed description, active true, one phase and "" for every text field, so no
	 * getter returns null on a default-built instance until a setter stores one.
	 */
	public IdentidadeEquipamento() {
		this.idEquipamento = 0;
		this.descricao = "NOBREAK INTELIGENTE RENNEVIA";
		this.ativo = true;
		this.localizacao = "";
		this.numeroSerie = "";
		this.potenciaNominal = "";
		this.versao = "";
		this.modelo = "";
		this.potenciaNominalVA = "";
		this.potenciaNominalW = "";
		this.numeroFases = 1;
		this.hardware = "";
	}
	/**
	 * Copies the identity from an Equipamento. A null argument throws NullPointerException at the
	 * first getter call.
	 */
	public IdentidadeEquipamento(Equipamento equipamento){
		this.idEquipamento = equipamento.getIdEquipamento();
		this.descricao = equipamento.getDescricao();
		// Active becomes true only when getAtivo() equals "S"; any other value gives false, and a
		// null from getAtivo() throws NullPointerException.
		this.ativo = equipamento.getAtivo().equals("S")? true: false;
		// Location is always reset to "" here, whatever the source holds.
		this.localizacao = "";
		this.numeroSerie =  equipamento.getNumeroSerie();
		this.potenciaNominal =  equipamento.getPotenciaNominal();
		this.versao = equipamento.getVersao();
		this.modelo = equipamento.getModelo();
		this.potenciaNominalVA = equipamento.getPotenciaNominalVA();
		this.potenciaNominalW = equipamento.getPotenciaNominalW();
		// hardware is never assigned by this constructor, so it stays null on instances built from
		// an Equipamento.
		this.numeroFases = equipamento.getNumeroFases();
	}
	
	public Integer getId() {
		return idEquipamento;
	}
	public void setId(Integer id) {
		this.idEquipamento = id;
	}
	/**
	 * Returns a Boolean object, so it can be null if setAtivo(null) was called.
	 */
	public Boolean isAtivo() {
		return ativo;
	}
	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}
	public String getNome() {
		return descricao;
	}
	public void setNome(String nome) {
		this.descricao = nome;
	}
	public String getLocalizacao() {
		return localizacao;
	}
	public void setLocalizacao(String localizacao) {
		this.localizacao = localizacao;
	}
	public String getNumeroSerie() {
		return numeroSerie;
	}
	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}
	public String getPotenciaNominal() {
		return potenciaNominal;
	}
	public void setPotenciaNominal(String potenciaNominal) {
		this.potenciaNominal = potenciaNominal;
	}
	public String getVersao() {
		return versao;
	}
	public void setVersao(String versao) {
		this.versao = versao;
	}
	public String getModelo() {
		return modelo;
	}
	public void setModelo(String modelo) {
		this.modelo = modelo;
	}
	public String getPotenciaNominalW() {
		return potenciaNominalW;
	}
	public void setPotenciaNominalW(String potenciaNominalW) {
		this.potenciaNominalW = potenciaNominalW;
	}
	public String getPotenciaNominalVA() {
		return potenciaNominalVA;
	}
	public void setPotenciaNominalVA(String potenciaNominalVA) {
		this.potenciaNominalVA = potenciaNominalVA;
	}
	public int getNumeroFases() {
		return numeroFases;
	}
	public void setNumeroFases(int numeroFases) {
		this.numeroFases = numeroFases;
	}
	public String getHardware() {
		return hardware;
	}
	public void setHardware(String hardware) {
		this.hardware = hardware;
	} 
	
}
