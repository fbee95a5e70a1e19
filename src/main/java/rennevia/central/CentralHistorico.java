/*
 * Builds one HistoricoStatusDWTT status record for the managed equipment and saves it when due.
 * The record is filled either from a StatusEquipamento or from a map of named readings. Each
 * constructor captures the current time, loads the equipment's last stored record as a baseline,
 * fills the new record and creates the persistence-control DAO. The caller must construct first
 * and then call run(), which saves if the scheduled next-persistence time has passed or if
 * novoStatus reports a difference from the baseline. Most readings are stored as strings scaled to
 * integer units, tenths times 10 and hundredths times 100.
 */
package rennevia.central;

import rennevia.constante.ModoOperacao;
import rennevia.constante.TipoAcao;
import rennevia.dao.ControlePersistenciaHistoricoDAO;
import rennevia.dao.HistoricoStatusDwttDAO;
import rennevia.dao.ParametrosDAO;
import rennevia.dominio.ControlePersistenciaHistorico;
import rennevia.dominio.Equipamento;
import rennevia.dominio.HistoricoStatusDWTT;
import rennevia.dominio.Parametros;
import rennevia.dominio.StatusEquipamento;
import rennevia.singleton.Debug;
import rennevia.singleton.Gerenciado;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CentralHistorico {

	/**
	 * Only controls whether a message is printed after a successful save.
	 */
	private boolean DEBUG = false;
	
	// Variaveis
	private ControlePersistenciaHistoricoDAO cph;
	/**
	 * Captured once at construction and used both as the collection time and as the "now" that
	 * run() compares with the next persistence date, so a delay between construction and run() is
	 * not reflected.
	 */
	private final Date DtAgora;
	private HistoricoStatusDWTT historico;
	/**
	 * Baseline the new record is compared with in run(); it is replaced by an empty record when
	 * nothing is stored yet, so novoStatus always gets a non-null argument.
	 */
	private HistoricoStatusDWTT ultimoHistorico;
	private HistoricoStatusDwttDAO hsDao;

	private Equipamento EquipGerenciado;

	private ControlePersistenciaHistorico controle;
	
	/**
	 * One decimal place; the separator follows the default locale, which is why every formatted
	 * result below swaps ',' for '.'.
	 */
	private NumberFormat formatterCasaDecimal = new DecimalFormat("#0.0");
	
	private static final SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	private StatusEquipamento StatusEquip;
	private Map<String, String> pacoteGrandezas;
	/**
	 * Starts at 1 and is overwritten from the equipment and, in the map path, from NUM_FASES; it
	 * is read only by CalcularPotenciaSaidaAtiva.
	 */
	private int numeroFases = 1;
	private ParametrosDAO paramDao;
	

	/**
	 * paramDao must be created before popularHistoricoRS232, because the SPW branch reads the
	 * selector-switch parameter through it. cph is always set here, so run() always reaches the
	 * persistence check.
	 */
	public CentralHistorico(StatusEquipamento status) {
		DtAgora = new Date();
		StatusEquip = status;
		this.EquipGerenciado = Gerenciado.getEquipamentoGerenciado(); 
		ultimoHistorico = HistoricoStatusDwttDAO.obterHistoricoEquipamento(EquipGerenciado);
		if(ultimoHistorico == null){
			ultimoHistorico = new HistoricoStatusDWTT();
		}
		ultimoHistorico.iniciarHistorico(TipoAcao.Alteracao);
		paramDao = new ParametrosDAO(); 
		popularHistoricoRS232();
		cph = new ControlePersistenciaHistoricoDAO();
	}

	/**
	 * When there is no managed equipment, nothing past the time and map is initialised: historico
	 * and cph stay null, and run() does nothing.
	 */
	public CentralHistorico(Map<String, String> pacoteGrandezas) {
		DtAgora = new Date();
		this.pacoteGrandezas = pacoteGrandezas;
		this.EquipGerenciado = Gerenciado.getEquipamentoGerenciado();
		if(EquipGerenciado != null){
			ultimoHistorico = HistoricoStatusDwttDAO.obterHistoricoEquipamento(EquipGerenciado);
			if(ultimoHistorico == null){
				ultimoHistorico = new HistoricoStatusDWTT();
			}
			ultimoHistorico.iniciarHistorico(TipoAcao.Alteracao);
			popularHistorico();
			cph = new ControlePersistenciaHistoricoDAO();
		}
	}


	public void run() {
		if (cph != null) {
			// Loads the control entry kept under the key "HistoricoStatus"; its next-persistence
			// date drives the periodic save.
			controle = cph.PersistenciaHistorico("HistoricoStatus");

			Date dtProximaPersistencia = controle.getProximaPersistencia();

			// Either condition alone triggers a save, the elapsed schedule or a changed status.
			// historico is non-null here, because cph is only assigned after a populate method has
			// run.
			if (DtAgora.after(dtProximaPersistencia) || historico.novoStatus(ultimoHistorico)) {
				PersistirHistorico();
			}
		}
	}

	private void PersistirHistorico() {
		hsDao = new HistoricoStatusDwttDAO();
		// A false result is not reported; it only means the debug line is skipped.
		if(hsDao.SalvarAtualizar(historico)){
			if(DEBUG) System.out.println("Historico salvo. Equipamento("+historico.getEquipamento().getIdEquipamento()+")");
		}
		
	}
	
	
	/**
	 * Each numeric key is parsed on its own, so one bad value is logged and keeps its zero default
	 * without affecting the others. String readings are copied as received.
	 */
	private void popularHistorico(){
		if(EquipGerenciado != null)
			numeroFases = EquipGerenciado.getNumeroFases();
		
		historico = new HistoricoStatusDWTT();

		
		int autonomia = 0;
		Float temperatura = Float.parseFloat("0");
		Float tensaoBateria = Float.parseFloat("0");
		Float correnteCarga = Float.parseFloat("0");
		Float correnteDescarga = Float.parseFloat("0");
		Float potenciaCarga = Float.parseFloat("0");
		
		// A parseable NUM_FASES overrides the phase count taken from the equipment; if it fails to
		// parse, the equipment's value stands.
		if(pacoteGrandezas.containsKey("NUM_FASES")){
			try {
				String valor = pacoteGrandezas.get("NUM_FASES");
				numeroFases = Integer.parseInt(valor);
			} catch (Exception e1) {
				e1.printStackTrace();
				Debug.getInstance().GravarLog(e1.getMessage(), e1);
			}
		}
		
		if(pacoteGrandezas.containsKey("TEMPERATURA_INTERNA")){
			try {
				String valor = pacoteGrandezas.get("TEMPERATURA_INTERNA");
				temperatura = Float.parseFloat(valor);
			} catch (Exception e1) {
				e1.printStackTrace();
				Debug.getInstance().GravarLog(e1.getMessage(), e1);
			}
			
		}
		
		if(pacoteGrandezas.containsKey("AUTONOMIA")){
			try {
				String valor = pacoteGrandezas.get("AUTONOMIA");
				autonomia = Integer.parseInt(valor);
			} catch (Exception e1) {
				e1.printStackTrace();
				Debug.getInstance().GravarLog(e1.getMessage(), e1);
			}
		}
		
		if(pacoteGrandezas.containsKey("BATERIA_TENSAO")){
			try {
				String valor = pacoteGrandezas.get("BATERIA_TENSAO");
				tensaoBateria = Float.parseFloat(valor);
			} catch (Exception e1) {
				e1.printStackTrace();
				Debug.getInstance().GravarLog(e1.getMessage(), e1);
			}
		}
		
		if(pacoteGrandezas.containsKey("BATERIA_CORRENTE_CARGA")){
			try {
				String valor = pacoteGrandezas.get("BATERIA_CORRENTE_CARGA");
				correnteCarga = Float.parseFloat(valor);
			} catch (Exception e1) {
				e1.printStackTrace();
				Debug.getInstance().GravarLog(e1.getMessage(), e1);
			}
		}
		
		if(pacoteGrandezas.containsKey("BATERIA_CORRENTE_DESCARGA")){
			try {
				String valor = pacoteGrandezas.get("BATERIA_CORRENTE_DESCARGA");
				correnteDescarga = Float.parseFloat(valor);
			} catch (Exception e1) {
				e1.printStackTrace();
				Debug.getInstance().GravarLog(e1.getMessage(), e1);
			}
		}
		
		if(pacoteGrandezas.containsKey("BATERIA_POTENCIA_CARGA")){
			try {
				String valor = pacoteGrandezas.get("BATERIA_POTENCIA_CARGA");
				potenciaCarga = Float.parseFloat(valor);
			} catch (Exception e1) {
				e1.printStackTrace();
				Debug.getInstance().GravarLog(e1.getMessage(), e1);
			}
		}
		
		
		historico.setTemperaturaInterna(temperatura);
		historico.setAutonomia(autonomia);
		historico.setTensaoBateria(tensaoBateria);
		historico.setCorrenteCargaBateria(correnteCarga);
		historico.setCorrenteDescargaBateria(correnteDescarga);
		historico.setPotenciaCargaBateria(potenciaCarga);
		
		
		/**
		 * Correcao do horario de inicio do horario de verao.
		 */
		try{
			// Date.toString() carries the zone abbreviation. When it shows BRST, the hour is moved
			// back one and the string is parsed again, so the stored time is one hour earlier than
			// DtAgora.
			String data_registro = DtAgora.toString();
			if (data_registro.contains("BRST")) {

				// Group 1 is weekday, month and day, group 2 is the two-digit hour, and group 3 is
				// minutes, seconds, zone and year; only group 2 is rewritten.
				String regex = "(\\w{3} \\w{3} \\d{2} )(\\d{2})(:\\d{2}:\\d{2} [\\w\\/-_+\\d]+ \\d{4})";

				int hora = 0;
				Date date = new Date();

				Pattern pattern = Pattern.compile(regex,
						Pattern.MULTILINE);
				Matcher matcher = pattern.matcher(data_registro);

				if (matcher.find()) {
					// Example: an hour of 14 gives 13, and 09 gives 8, because Integer.toString
					// drops the leading zero. The parse pattern's HH still reads a single digit.
					hora = Integer.parseInt(matcher.group(2)) - 1;
				}

				String subst = "$1" + Integer.toString(hora) + "$3";

				subst = matcher.replaceAll(subst);

				SimpleDateFormat formatter = new SimpleDateFormat(
						"EEE MMM d HH:mm:ss ZZZ yyyy", Locale.ENGLISH);

				try {
					date = formatter.parse(subst);
					historico.setDataColeta(date);
				} catch (ParseException e) {
					Debug.getInstance().GravarLog(
							"Erro na conversão de data de falha Central Histórico. "
									+ data_registro,
							e);
					// The rethrow is caught by the outer catch below, which logs again, so
					// dataColeta is left unset when parsing fails.
					throw new Exception(
							"Erro na conversão de data de falha Central Histórico."
									+ data_registro);
				}
			} else {
				historico.setDataColeta(DtAgora);
			}
		}catch (Exception e) {
			Debug.getInstance().GravarLog("Erro na reversão do horário de verão Central Histórico. ", e);
		}		
		
		historico.setEquipamento(EquipGerenciado);
		// These defaults matter when the map lacks the keys: SAIDA_POTENCIA_ATIVA below can
		// replace the first, and nothing in this path replaces the operating time.
		historico.setPotenciaSaidaAtiva("0");
		historico.setTempoEmOperacao("0 0 0");
		
		if(pacoteGrandezas.containsKey("MODO_OPERACAO")){
			try {
				int modoOperacao = 1;
				String valor = pacoteGrandezas.get("MODO_OPERACAO");
				
				// valueOf throws for a name that is not a ModoOperacao constant; the catch logs it
				// and no mode is stored. For any of the six listed names the stored value is that
				// constant's ordinal.
				if(ModoOperacao.DUPLA_CONVERSAO == ModoOperacao.valueOf(valor)){
					modoOperacao = ModoOperacao.DUPLA_CONVERSAO.ordinal();
				}else if(ModoOperacao.BATERIA == ModoOperacao.valueOf(valor)){
					modoOperacao = ModoOperacao.BATERIA.ordinal();
				}else if(ModoOperacao.BYPASS == ModoOperacao.valueOf(valor)){
					modoOperacao = ModoOperacao.BYPASS.ordinal();
				}else if(ModoOperacao.BYPASS_AUTOMATICO == ModoOperacao.valueOf(valor)){
					modoOperacao = ModoOperacao.BYPASS_AUTOMATICO.ordinal();
				}else if(ModoOperacao.ECO_MODE == ModoOperacao.valueOf(valor)){
					modoOperacao = ModoOperacao.ECO_MODE.ordinal();
				}else if(ModoOperacao.REDE == ModoOperacao.valueOf(valor)){
					modoOperacao = ModoOperacao.REDE.ordinal();
				}
				
				historico.setModoOperacao(modoOperacao);
			} catch (Exception e1) {
				e1.printStackTrace();
				Debug.getInstance().GravarLog(e1.getMessage(), e1);
			}
		}
		
		if(pacoteGrandezas.containsKey("STATUS_UPS")){
			
			try {
				String valor = pacoteGrandezas.get("STATUS_UPS");
				
				// Only the exact string "L" means on; any other value stores off.
				if(valor.equals("L")){
					historico.setLigado(true);
				}else{
					historico.setLigado(false);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				Debug.getInstance().GravarLog(e1.getMessage(), e1);
			}
		}
		
		if(pacoteGrandezas.containsKey("ENTRADA_CORRENTE")){
			String valor = pacoteGrandezas.get("ENTRADA_CORRENTE");
			historico.setCorrenteEntrada(valor);
		}
		if(pacoteGrandezas.containsKey("ENTRADA_TENSAO")){
			String valor = pacoteGrandezas.get("ENTRADA_TENSAO");
			historico.setTensaoEntrada(valor);
		}
		if(pacoteGrandezas.containsKey("ENTRADA_FREQUENCIA")){
			String valor = pacoteGrandezas.get("ENTRADA_FREQUENCIA");
			historico.setFrequenciaEntrada(valor);
		}
		
		Float resultado = 0f; 
		String resultadoTexto = "0";
		
		try{
			// If either input key was absent, the getter yields a value that fails to parse, and
			// the power stays "0".
			Float tensaoEntrada = Float.parseFloat(historico.getTensaoEntrada());  
			Float correnteEntrada = Float.parseFloat(historico.getCorrenteEntrada()); 
			
			// Current arrives in tenths. Example: voltage "220" and current "45" give 220 * 4.5 =
			// 990, stored as "990" with no decimals.
			resultado = tensaoEntrada * (correnteEntrada/10f);
			resultadoTexto = new DecimalFormat("#0").format(resultado).replace(',', '.');  
		}catch(Exception e){
			e.printStackTrace();
		}
		
		historico.setPonteciaEntrada(resultadoTexto); 
		
		if(pacoteGrandezas.containsKey("SAIDA_TENSAO")){
			String valor = pacoteGrandezas.get("SAIDA_TENSAO");
			historico.setTensaoSaida(valor);
		}
		if(pacoteGrandezas.containsKey("SAIDA_FREQUENCIA")){
			String valor = pacoteGrandezas.get("SAIDA_FREQUENCIA");
			historico.setFrequenciaSaida(valor);
		}
		if(pacoteGrandezas.containsKey("SAIDA_POTENCIA")){
			String valor = pacoteGrandezas.get("SAIDA_POTENCIA");
			historico.setPotenciaSaida(valor);
		}
		if(pacoteGrandezas.containsKey("SAIDA_CORRENTE")){
			String valor = pacoteGrandezas.get("SAIDA_CORRENTE");
			historico.setCorrenteSaida(valor);
		}
		if(pacoteGrandezas.containsKey("SAIDA_PERCENTUAL_CARGA")){
			String valor = pacoteGrandezas.get("SAIDA_PERCENTUAL_CARGA");
			historico.setCargaSaida(valor);
		}
		if(pacoteGrandezas.containsKey("SAIDA_POTENCIA_APARENTE")){
			String valor = pacoteGrandezas.get("SAIDA_POTENCIA_APARENTE");
			historico.setPotenciaAparente(valor);
		}
		if(pacoteGrandezas.containsKey("SAIDA_FATOR_POTENCIA")){
			String valor = pacoteGrandezas.get("SAIDA_FATOR_POTENCIA");
			historico.setFatorPotencia(valor);
		}
		if(pacoteGrandezas.containsKey("SAIDA_FATOR_CRISTA")){
			String valor = pacoteGrandezas.get("SAIDA_FATOR_CRISTA");
			historico.setFatorCrista(valor);
		}
		if(pacoteGrandezas.containsKey("SAIDA_POTENCIA_ATIVA")){
			String valor = pacoteGrandezas.get("SAIDA_POTENCIA_ATIVA");
			historico.setPotenciaSaidaAtiva(valor);
		}
		
	}
	
	/**
	 * Copies and rescales the StatusEquipamento readings, then for SPW hardware on a SAFESERVER
	 * model may recompute input voltage, current and power from the selector-switch position.
	 * Apparent output power is computed per phase at the end.
	 */
	private void popularHistoricoRS232(){
		// Turns ratios in percent used below: 183 scales a 110 V reading up to the 220 V side and
		// 55 scales a 220 V reading down, plus a load-dependent regulation term of up to 5
		// percent.
		int REL_ESPIRA_SPW_220_110 = 183;
		int REL_ESPIRA_SPW_110_220 = 55;
		int REGULACAO_SPW = 5;
		
		List<String> listaFirmwareSPW = new ArrayList<>();
		listaFirmwareSPW.add("887");
		listaFirmwareSPW.add("888");
		listaFirmwareSPW.add("973");
		listaFirmwareSPW.add("974");
		listaFirmwareSPW.add("975");
		
		if(EquipGerenciado != null)
			numeroFases = EquipGerenciado.getNumeroFases();
		
		historico = new HistoricoStatusDWTT();
		
		try {
			// On a parse failure the trace is printed but nothing is logged, and autonomy keeps
			// the record's default.
			int autonomia = Integer.parseInt(StatusEquip.getAutonomia());
			historico.setAutonomia(autonomia);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String valorSalvaBanco = "";
		
		// Battery values are multiplied by 10 to store them in tenths, matching the scaled strings
		// below.
		historico.setCorrenteCargaBateria(StatusEquip.getCorrenteCargaBateria() * 10f);
		historico.setCorrenteDescargaBateria(StatusEquip.getCorrenteDescargaBateria() * 10f);
		
		// Per-phase lists keep their ';' layout. Currents and frequencies are stored in tenths,
		// crest and power factors in hundredths.
		valorSalvaBanco = recuperaValoresMultiplicado(StatusEquip.getCorrenteEntrada(), 10);
		historico.setCorrenteEntrada(valorSalvaBanco);
		valorSalvaBanco = recuperaValoresMultiplicado(StatusEquip.getCorrenteSaida(), 10);
		historico.setCorrenteSaida(valorSalvaBanco);
		valorSalvaBanco = recuperaValoresMultiplicado(StatusEquip.getFatorCrista(), 100);
		historico.setFatorCrista(valorSalvaBanco);
		valorSalvaBanco = recuperaValoresMultiplicado(StatusEquip.getFatorPotencia(), 100);
		historico.setFatorPotencia(valorSalvaBanco);
		valorSalvaBanco = recuperaValoresMultiplicado(StatusEquip.getFrequenciaEntrada(), 10);
		historico.setFrequenciaEntrada(valorSalvaBanco);
		valorSalvaBanco = recuperaValoresMultiplicado(StatusEquip.getFrequenciaSaida(), 10);
		historico.setFrequenciaSaida(valorSalvaBanco);
		
		historico.setPonteciaEntrada(StatusEquip.getPonteciaEntrada());
		historico.setPotenciaCargaBateria(StatusEquip.getPotenciaCargaBateria() * 10f);
		historico.setPotenciaSaida(StatusEquip.getPotenciaSaida());
		historico.setPotenciaSaidaAtiva(StatusEquip.getPotenciaSaidaAtiva());
		
		try {
			String valor = StatusEquip.getTemperaturaInterna();
			float temperatura = Float.parseFloat(valor);
			historico.setTemperaturaInterna(temperatura);
		} catch (Exception e) {
			e.printStackTrace();
			Debug.getInstance().GravarLog(e.getMessage(), e);
		}
		
		historico.setTensaoBateria(StatusEquip.getTensaoBateria() * 10f);
		
		// The non-null check here also protects getModelo() below: hardwareSPW can only be true
		// when EquipGerenciado exists, because an absent equipment yields "" which matches none of
		// the codes.
		String hardware = EquipGerenciado != null ? EquipGerenciado.getHardware() : "";
		boolean hardwareSPW = false;
		if(hardware.contains("887") || hardware.contains("888") || hardware.contains("973") || hardware.contains("974")
				|| hardware.contains("975")){
			hardwareSPW = true;
		}
		
		// Ajuste da tensao de entrada conforme a posicao da chave seletora
		if(hardwareSPW && EquipGerenciado.getModelo().equals("SAFESERVER")){
			int chaveSeletora = 110;
			String vi = StatusEquip.getTensaoEntrada();
			float viCalculada = 0f;
			float iiCalculada = 0f;
			// These parses are outside any try, so a non-numeric reading, such as a ';' list,
			// throws out of the constructor.
			float viLida = Float.parseFloat(vi);
			float voLida = Float.parseFloat(StatusEquip.getTensaoSaida());
			float poW = Float.parseFloat(StatusEquip.getPotenciaSaidaAtiva());
			float pnVa = Float.parseFloat(StatusEquip.getPotenciaNominalAparente());
			float pi = Float.parseFloat(StatusEquip.getPonteciaEntrada());
			
			try {
				// Any failure to read or parse the parameter keeps the 110 default.
				Parametros par = paramDao.GetParametro("ChaveSeletoraSPW");
				String valorParametro = par.getValor();
				chaveSeletora = Integer.parseInt(valorParametro);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// A zero input reading is stored as received, with no adjustment.
			if(viLida != 0f){
				// Above 50 V the output is taken as live and used to judge the switch position;
				// otherwise only the input reading is checked.
				if(voLida > 50f){
					// Output voltage consistent with the switch position means the input reading
					// is used as is. Otherwise the input is recomputed from the output and the
					// load fraction poW/pnVa. Example: switch 110, output 220, poW 100, pnVa 1000
					// gives 220 * (55 + 0.5) / 100 = 122.1.
					if(chaveSeletora == 110 && voLida <= 150f || chaveSeletora == 220 && voLida >= 150f){
						historico.setTensaoEntrada(StatusEquip.getTensaoEntrada());
					}else{
						// The final else handles a switch value other than 110 or 220, which keeps
						// the raw input.
						boolean ajustarCorrentePotencia = false;
						if(chaveSeletora == 110 && voLida > 150f){
							viCalculada = voLida * (REL_ESPIRA_SPW_110_220 + REGULACAO_SPW * poW / pnVa) / 100f;
							historico.setTensaoEntrada(formatterCasaDecimal.format(viCalculada).replace(',', '.'));
							ajustarCorrentePotencia = true;
						}else if(chaveSeletora == 220 && voLida < 150f){
							viCalculada = voLida * (REL_ESPIRA_SPW_220_110 + REGULACAO_SPW * poW / pnVa) / 100f;
							historico.setTensaoEntrada(formatterCasaDecimal.format(viCalculada).replace(',', '.'));
							ajustarCorrentePotencia = true;
						}else{
							historico.setTensaoEntrada(StatusEquip.getTensaoEntrada());
							ajustarCorrentePotencia = false;
						}
						
						// Current is derived as input power over the computed voltage. Example:
						// 600 W at 120 V gives 5.0 A, stored as "50.0" in tenths. The power is
						// then recomputed from the one-decimal current and truncated to an int,
						// here 600.
						if(ajustarCorrentePotencia){
							iiCalculada = pi / viCalculada;
							historico.setCorrenteEntrada(formatterCasaDecimal.format(iiCalculada * 10f).replace(',', '.'));
							float iiCom1CasaDecimal = Float.parseFloat(formatterCasaDecimal.format(iiCalculada).replace(',', '.'));
							int piAjustada = (int) (viCalculada * iiCom1CasaDecimal);
							historico.setPonteciaEntrada(String.valueOf(piAjustada));
						}
					}
				}else{
					// With no live output, the input reading alone is rescaled by the plain turns
					// ratio, without the load term.
					boolean ajustarCorrentePotencia = false;
					if(chaveSeletora == 110 && viLida > 150f){
						// Example: switch 110 reading 220 V gives 220 * 55 / 100 = 121.0; switch
						// 220 reading 120 V gives 120 * 183 / 100 = 219.6.
						viCalculada = viLida * REL_ESPIRA_SPW_110_220 / 100f;
						historico.setTensaoEntrada(formatterCasaDecimal.format(viCalculada).replace(',', '.'));
						ajustarCorrentePotencia = true;
					}else if(chaveSeletora == 220 && viLida < 150f){
						viCalculada = viLida * REL_ESPIRA_SPW_220_110 / 100f;
						historico.setTensaoEntrada(formatterCasaDecimal.format(viCalculada).replace(',', '.'));
						ajustarCorrentePotencia = true;
					}else{
						historico.setTensaoEntrada(StatusEquip.getTensaoEntrada());
						ajustarCorrentePotencia = false;
					}
					
					if(ajustarCorrentePotencia){
						iiCalculada = pi / viCalculada;
						historico.setCorrenteEntrada(formatterCasaDecimal.format(iiCalculada * 10f).replace(',', '.'));
						float iiCom1CasaDecimal = Float.parseFloat(formatterCasaDecimal.format(iiCalculada).replace(',', '.'));
						int piAjustada = (int) (viCalculada * iiCom1CasaDecimal);
						historico.setPonteciaEntrada(String.valueOf(piAjustada));
					}
				}
			}else{
				historico.setTensaoEntrada(StatusEquip.getTensaoEntrada());
			}
		}else{
			historico.setTensaoEntrada(StatusEquip.getTensaoEntrada());
		}
		
		historico.setTensaoSaida(StatusEquip.getTensaoSaida());
		historico.setLigado(StatusEquip.isLigado());
		historico.setTempoEmOperacao(StatusEquip.getTempoLigado());
		historico.setEquipamento(EquipGerenciado);
		historico.setDataColeta(DtAgora);
		// Marks the new record with the same action type as the baseline in the constructor.
		historico.iniciarHistorico(TipoAcao.Alteracao);
		historico.setModoOperacao(StatusEquip.getModoOperacao());
		historico.setCargaSaida(StatusEquip.getCargaSaida());
		
		Float resultado = 0f;
		String resultadoTexto = "0";
		
		// Uses the raw StatusEquipamento values, not the currents already scaled by 10 above. The
		// phase count comes from StatusEquip, not from the numeroFases field.
		if(StatusEquip.getNumeroFases() == 1){
			try{
				Float tensaoSaida = Float.parseFloat(StatusEquip.getTensaoSaida());
				Float correnteSaida = Float.parseFloat(StatusEquip.getCorrenteSaida());
				resultado = tensaoSaida * correnteSaida;
				resultadoTexto = formatterCasaDecimal.format(resultado).replace(',', '.');
			}catch(Exception e){}
			historico.setPotenciaAparente(resultadoTexto);
		}else if(StatusEquip.getNumeroFases() == 3){
			// Example: voltages "220;221;219" and currents "1.0;2.0;3.0" give "220.0;442.0;657.0".
			// Parse errors inside this loop are not caught.
			String[] valoresTensaoSaida = StatusEquip.getTensaoSaida().split(";");
			String[] valoresCorrenteSaida = StatusEquip.getCorrenteSaida().split(";");
			// If either list does not have exactly three entries, or the phase count is neither 1
			// nor 3, apparent power is left unset.
			if(valoresCorrenteSaida.length == 3 && valoresTensaoSaida.length == 3){
				for(int i = 0; i < 3; i++){
					Float tensaoSaida = Float.parseFloat(valoresTensaoSaida[i]);
					Float correnteSaida = Float.parseFloat(valoresCorrenteSaida[i]);
					resultado = tensaoSaida * correnteSaida;
					resultadoTexto = formatterCasaDecimal.format(resultado).replace(',', '.');
					if(i == 0){
						historico.setPotenciaAparente(resultadoTexto);
					}else{
						historico.setPotenciaAparente(historico.getPotenciaAparente() + ";" + resultadoTexto);
					}
				}
			}
		}
	}
	
	/**
	 * Exibe o fator de potencia e a potencia aparente de saida.
	 */
	private void CalcularPotenciaSaidaAtiva() {
		try{
			// Only prints diagnostics; nothing in the record is changed.
			if(numeroFases != 3){
				String fator = historico.getFatorPotencia();
				System.out.println("******** CONVESAO POT. FATOR >> " + fator);
				String fa = historico.getPotenciaAparente();
				System.out.println("******** CONVESAO POT. APARENTE >> " + fa);
			}
		}catch (Exception e) {	
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Scales every ';'-separated number and rejoins the results in order, using float's toString.
	 * Example: "5;2.5" times 10 gives "50.0;25.0". If any element fails to parse, the whole result
	 * is "0". The split runs before the try, so a null value is not handled here.
	 */
	private String recuperaValoresMultiplicado(String valor, int valorMultiplicar) {

		String resultado  = "";
		
		String[] valores = valor.split(";");
		
		try {
			for (int i=0; i<valores.length; i++) { 
				float valorResposta = 0f;
				
				valorResposta = Float.parseFloat(valores[i].trim()); 
				
				valorResposta = valorResposta * valorMultiplicar;
				
				if (i < valores.length - 1) {
					resultado += valorResposta + ";";
				} else if (i == valores.length - 1) {
					resultado += valorResposta;
				} 
			}
			return resultado;
		} catch (Exception e) {
			return "0";
		}
	}
		
}
