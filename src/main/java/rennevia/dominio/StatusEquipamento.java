/*
 * Holds one snapshot of an equipment's quantities, mostly as strings, plus a Swing list model of
 * alarm descriptions, exposed through plain getters and setters. The no-argument constructor fills
 * every quantity with zero-like defaults. The other two constructors copy readings from a
 * HistoricoStatusDWTT record through carregarGrandezas, taking nominal powers from the equipment
 * held by Gerenciado rather than from the record. The Equipamento constructor also queries the
 * database twice: once for the status history and once for active alarms, whose descriptions it
 * appends to the list model. GetCapacidadeUtilizada parses the string powers back into floats and
 * reports the larger of the active and apparent load fractions.
 */
package rennevia.dominio;

import rennevia.dao.AlarmeAtivoDAO;
import rennevia.dao.HistoricoStatusDwttDAO;
import rennevia.singleton.Gerenciado;

import java.util.List;

import javax.swing.DefaultListModel;

/**
 * Classe que define o status de um equipamento, aqui é indicado o valor
 * de todas as grandezas de um equipamento.
 * 
 */
public class StatusEquipamento {

	/**
	 * Nominal powers are stored as the strings returned by the managed equipment;
	 * GetCapacidadeUtilizada parses them, and a value that cannot be parsed counts as 0 there.
	 */
	private String PotenciaNominalAtiva;
	private String PotenciaNominalAparente;

	private String TensaoEntrada;
	private String CorrenteEntrada;
	private String PonteciaEntrada;
	private String FrequenciaEntrada;

	private String TensaoSaida;
	private String CorrenteSaida;
	private String PotenciaSaida;
	private String FrequenciaSaida;
	private String PotenciaSaidaAtiva;

	/**
	 * Battery quantities are kept as floats, unlike the string quantities around them, and are
	 * copied as-is from the history record.
	 */
	private float TensaoBateria;
	private float CorrenteCargaBateria;
	private float PotenciaCargaBateria;
	private float CorrenteDescargaBateria;
	private String Autonomia;
	
	private String FatorPotencia;
	private String FatorCrista;
	private String TemperaturaInterna;
	/**
	 * Holds the alarm description strings added by obterAlarmesAtivos; getAlarmList returns this
	 * same model object, so changes a caller makes to it show up here.
	 */
	private DefaultListModel AlarmeHexa;
	private String TempoLigado;
	private String NumeroFaltas;
	private boolean Ligado;
	private String Modelo;
	/**
	 * Only the no-argument constructor sets NumeroFases (to 1) and ModoOperacao (to 3); the
	 * history-based constructors leave both at the int default of 0.
	 */
	private int NumeroFases;
	
	private int ModoOperacao;
	
	/**
	 * No constructor sets CargaSaida, so it stays null until setCargaSaida is called.
	 */
	private String CargaSaida;	
	private String PotenciaAparente;

	/**
	 * Ao instanciar um status default, são definidos valores zerados a todas as grandezas
	 */
	public StatusEquipamento() {
		super();
		// String quantities start as "0" so GetCapacidadeUtilizada can parse them; with both
		// nominal powers at "0", its divisions are 0/0 = NaN, and NaN is what a default status
		// returns there.
		this.NumeroFases = 1;
		this.PotenciaNominalAtiva = "0";
		this.PotenciaNominalAparente = "0";
		this.TensaoEntrada = "0";
		this.CorrenteEntrada = "0";
		this.PonteciaEntrada = "0";
		this.FrequenciaEntrada = "0";
		this.TensaoSaida = "0";
		this.CorrenteSaida = "0";
		this.PotenciaSaida = "0";
		this.FrequenciaSaida = "0";
		this.PotenciaSaidaAtiva = "0";
		this.TensaoBateria = 0;
		this.CorrenteCargaBateria = 0;
		this.PotenciaCargaBateria = 0;
		this.CorrenteDescargaBateria = 0;
		this.Autonomia = "0";
		this.FatorPotencia = "0";
		this.FatorCrista = "0";
		this.TemperaturaInterna = "0";
		this.AlarmeHexa = new DefaultListModel();
		// Three space-separated zeros fill the field that the history's getTempoEmOperacao string
		// replaces later.
		this.TempoLigado = "0 0 0";
		this.NumeroFaltas = "0";
		this.Ligado = false;
		this.Modelo = "";
		this.ModoOperacao = 3;
		this.PotenciaAparente = "0";
	}

	/**
	 * Ao instanciar um status associado a um equipamento, são recuperados do banco de dados
	 * o histórico de status e os alarmes ativos do equipamento
	 * 
	 * @param equipamento
	 */
	public StatusEquipamento(Equipamento equipamento) {
		super();
		
		this.Modelo = equipamento.getModelo();
		// Reads this equipment's status history from the database and copies it into the fields;
		// the nominal powers come from the Gerenciado equipment, not from this argument.
		HistoricoStatusDWTT historico = HistoricoStatusDwttDAO.obterHistoricoEquipamento(equipamento);
		carregarGrandezas(historico);

		// The model must exist before obterAlarmesAtivos runs, because that method calls
		// addElement on it; creating it afterwards would cause a NullPointerException.
		this.AlarmeHexa = new DefaultListModel();
		obterAlarmesAtivos(equipamento.getIdEquipamento());
		// carregarGrandezas does not touch NumeroFaltas, so it is set here; CargaSaida stays null.
		this.NumeroFaltas = "0";		
	}
	
	/**
	 * Construtor associado a um equipamento(Com o modelo definido), a partir de um histórico de status
	 * @param historico
	 */
	public StatusEquipamento(HistoricoStatusDWTT historico) {
		super();
		// Unlike the Equipamento constructor, this one makes no alarm query and never creates the
		// list model, so getAlarmList returns null and NumeroFaltas stays null for a status built
		// this way.
		this.Modelo = historico.getEquipamento().getModelo();
		carregarGrandezas(historico);
	}
		
	/**
	 * Informa o modo de operação atual do equipamento
	 * @return
	 */
	public int getModoOperacao() {
		return ModoOperacao;
	}

	/**
	 * Define o modo de operação atual do equipamento
	 * @param ModoOperacao
	 */
	public void setModoOperacao(int ModoOperacao) {
		this.ModoOperacao = ModoOperacao;
	}

	public String getCargaSaida() {
		return CargaSaida;
	}

	public void setCargaSaida(String CargaSaida) {
		this.CargaSaida = CargaSaida;
	}

	public String getPotenciaAparente() {
		return PotenciaAparente;
	}

	public void setPotenciaAparente(String PotenciaAparente) {
		this.PotenciaAparente = PotenciaAparente;
	}

	public int getNumeroFases() {
		return NumeroFases;
	}

	public void setNumeroFases(int NumeroFases) {
		this.NumeroFases = NumeroFases;
	}

	public boolean isLigado() {
		return Ligado;
	}

	public void setLigado(boolean Ligado) {
		this.Ligado = Ligado;
	}

	public String getTensaoEntrada() {
		return TensaoEntrada;
	}

	public void setTensaoEntrada(String TensaoEntrada) {
		this.TensaoEntrada = TensaoEntrada;
	}

	public String getCorrenteEntrada() {
		return CorrenteEntrada;
	}

	public void setCorrenteEntrada(String CorrenteEntrada) {
		this.CorrenteEntrada = CorrenteEntrada;
	}

	public String getPonteciaEntrada() {
		return PonteciaEntrada;
	}

	public void setPotenciaEntrada(String PonteciaEntrada) {
		this.PonteciaEntrada = PonteciaEntrada;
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

	public String getAutonomia() {
		return Autonomia;
	}

	public void setAutonomia(String Autonomia) {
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

	public String getTemperaturaInterna() {
		return TemperaturaInterna;
	}

	public void setTemperaturaInterna(String TemperaturaInterna) {
		this.TemperaturaInterna = TemperaturaInterna;
	}

	public DefaultListModel getAlarmList() {
		return AlarmeHexa;
	}

	public void setAlarmList(DefaultListModel AlarmeHexa) {
		this.AlarmeHexa = AlarmeHexa;
	}

	public String getTempoLigado() {
		return TempoLigado;
	}

	public void setTempoLigado(String TempoLigado) {
		this.TempoLigado = TempoLigado;
	}

	public String getNumeroFaltas() {
		return NumeroFaltas;
	}

	public void setNumeroFaltas(String NumeroFaltas) {
		this.NumeroFaltas = NumeroFaltas;
	}

	public String getPotenciaNominalAtiva() {
		return PotenciaNominalAtiva;
	}

	public void setPotenciaNominalAtiva(String PotenciaNominalAtiva) {
		this.PotenciaNominalAtiva = PotenciaNominalAtiva;
	}

	public String getPotenciaNominalAparente() {
		return PotenciaNominalAparente;
	}

	public void setPotenciaNominalAparente(String PotenciaNominalAparente) {
		this.PotenciaNominalAparente = PotenciaNominalAparente;
	}
	
	/**
	 * Método que faz a leitura do histórico de status do equipamento, e converte para as propriedades que representam
	 * cada grandeza
	 * 
	 * @param historico
	 */
	private void carregarGrandezas(HistoricoStatusDWTT historico) {
		// Copies every quantity except NumeroFaltas, NumeroFases, ModoOperacao, CargaSaida, Modelo
		// and the alarm list, which the callers handle or leave unset.
		this.TensaoEntrada = historico.getTensaoEntrada();
		this.CorrenteEntrada = historico.getCorrenteEntrada();
		this.PonteciaEntrada = historico.getPonteciaEntrada();
		this.FrequenciaEntrada = historico.getFrequenciaEntrada();
		this.TensaoSaida = historico.getTensaoSaida();
		this.CorrenteSaida = historico.getCorrenteSaida();
		this.PotenciaSaida = historico.getPotenciaSaida();
		this.PotenciaSaidaAtiva = historico.getPotenciaSaidaAtiva();
		this.FrequenciaSaida = historico.getFrequenciaSaida();
		this.TensaoBateria = historico.getTensaoBateria();
		this.CorrenteCargaBateria = historico.getCorrenteCargaBateria();
		this.CorrenteDescargaBateria = historico.getCorrenteDescargaBateria();
		this.PotenciaCargaBateria = historico.getPotenciaCargaBateria();
		// Autonomia arrives as an int and TemperaturaInterna as a float, and both become strings;
		// for example, 15 becomes "15" and 31.5f becomes "31.5".
		this.Autonomia = Integer.toString(historico.getAutonomia());
		this.FatorPotencia = historico.getFatorPotencia();
		this.FatorCrista = historico.getFatorCrista();		
		// Ratings are read from the equipment held by Gerenciado, so a record for a different
		// equipment still gets the managed one's ratings. PotenciaAparente also receives the
		// nominal VA string rather than a value from the record.
		this.PotenciaNominalAtiva = Gerenciado.getEquipamentoGerenciado().getPotenciaNominalW();
		this.PotenciaNominalAparente = Gerenciado.getEquipamentoGerenciado().getPotenciaNominalVA();
		this.PotenciaAparente = Gerenciado.getEquipamentoGerenciado().getPotenciaNominalVA();
		this.TemperaturaInterna = Float.toString(historico.getTemperaturaInterna());
		this.TempoLigado = historico.getTempoEmOperacao();
		this.Ligado = historico.isLigado();
	}
	
	/**
	 * Método que calcula a fração da capacidade utilizada do equipamento, considerando o VA, e W do mesmo
	 * @return
	 */
	public float GetCapacidadeUtilizada() {
		float porcentagem = 0;
		float totalVA = 0;
		float totalW = 0;

		try {
			float potenciaSaidaAtiva = 0;
			float potenciaNomAtiva = 0;
			float potenciaSaida = 0;
			float potenciaNomAparente = 0;

			// Each parse has its own catch, so one unparseable or null string leaves only that
			// value at 0 while the others are still parsed.
			try{
				potenciaSaidaAtiva = Float.parseFloat(this.PotenciaSaidaAtiva); 
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				potenciaNomAtiva = Float.parseFloat(this.PotenciaNominalAtiva);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Float division does not throw: a nominal of 0 makes totalW Infinity when the output
			// is positive, or NaN when the output is 0 too.
			totalW = (potenciaSaidaAtiva / potenciaNomAtiva);
			
			try{
				potenciaSaida = Float.parseFloat(this.PotenciaSaida);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				potenciaNomAparente = Float.parseFloat(this.PotenciaNominalAparente);
			} catch (Exception e) {
				e.printStackTrace();
			}			
			totalVA = (potenciaSaida / potenciaNomAparente);
			
			// With PotenciaSaidaAtiva "800", nominal "1000", PotenciaSaida "900" and nominal
			// aparente "1500", totalW is 0.8 and totalVA is 0.6, so 0.8 is returned; 1.0 means
			// full rated load. When totalVA is NaN, the comparison is false and totalW is
			// returned.
			if (totalVA > totalW) {
				porcentagem = (totalVA);
			} else {
				porcentagem = (totalW);
			}
			
		} catch (NumberFormatException e) {
			System.out.println("[PWSO] Erro na conversão de potências " + e.getMessage());
		}

		return porcentagem;
	}

	/**
	 * Retorna o valor da potência nominal aparente, extraído da potência nominal do equipamento gerenciado.
	 * @return
	 */
	private float GetPotNominalAparente() {
		float potencia = 0;
		// Parses the apparent power out of the managed equipment's combined nominal-power text.
		// For "VOLT" it takes everything before " VA". For other models it takes the text between
		// " W " and " VA", so "600 W 1000 VA" yields 1000. If " VA" is absent, indice2 is -1 and
		// substring throws StringIndexOutOfBoundsException, which propagates; only a non-numeric
		// number falls back to 0.
		String potencialAparente = Gerenciado.getEquipamentoGerenciado().getPotenciaNominal();
		int indice1 = potencialAparente.indexOf(" W ");
		int indice2 = potencialAparente.indexOf(" VA");

		try {
			if(this.Modelo.equals("VOLT")){
				potencia = Float.parseFloat(potencialAparente.substring(0, indice2).trim());	
			}
			else{
				potencia = Float.parseFloat(potencialAparente.substring(indice1 + 3, indice2).trim());
			}
			
		} catch (NumberFormatException e) {
			potencia = 0;
		}

		return potencia;
	}
	
	/**
	 * Retorna o valor da potência nominal ativa, extraído da potência nominal do equipamento gerenciado.
	 * @return
	 */
	private float GetPotNominalAtiva() {
		float potencia = 0;
		// Parses the active power from the same nominal text. For other models it takes the number
		// before " W ", so "600 W 1000 VA" yields 600. For "VOLT" it takes the text before the
		// first "VA", in any letter case, so "1000 VA" yields 1000, the same figure
		// GetPotNominalAparente returns.
		String potencialNominal = Gerenciado.getEquipamentoGerenciado().getPotenciaNominal();
		int indice1 = -1;
		
		try {
			if(this.Modelo.equals("VOLT")){
				indice1 = potencialNominal.toUpperCase().indexOf("VA");
			}
			else{
				indice1 = potencialNominal.indexOf(" W ");
			}			
			
			potencia = Float.parseFloat(potencialNominal.substring(0, indice1).trim());
		} catch (NumberFormatException e) {
			potencia = 0;
		}	
		
		return potencia;
	}
	
	/**
	 * Insere na lista de alarmes, todos os alarmes ativos do equipamento
	 * @param idEquipamento
	 */
	private void obterAlarmesAtivos(int idEquipamento) {
		// Each active alarm adds its description, in the order the DAO returns them. The model is
		// appended to, never cleared, so this relies on the constructor having just created an
		// empty one.
		List<AlarmeAtivo> alarmesAtivos = AlarmeAtivoDAO.obterAlarmesAtivos(idEquipamento);
		for (AlarmeAtivo alarme : alarmesAtivos) {
			AlarmeHexa.addElement(alarme.getAlarme().getDescricao());
		}
	}
	
}
