package rennevia.central;

import rennevia.dao.AlarmeAtivoDAO;
import rennevia.dao.AlarmeDAO;
import rennevia.dao.EmailDAO;
import rennevia.dao.EmailSMTPDAO;
import rennevia.dao.HistoricoAlarmeDAO;
import rennevia.dao.HistoricoFaltasDAO;
import rennevia.dao.LogEmailEnviadoDAO;
import rennevia.dao.MapaOidDAO;
import rennevia.dominio.Alarme;
import rennevia.dominio.AlarmeAtivo;
import rennevia.dominio.Email;
import rennevia.dominio.EmailSMTP;
import rennevia.dominio.HistoricoAlarme;
import rennevia.dominio.HistoricoFaltas;
import rennevia.dominio.LogEmailEnviado;
import rennevia.dominio.MapaOID;
import rennevia.singleton.Debug;
import rennevia.singleton.Gerenciado;
import rennevia.singleton.LogApp;
import rennevia.util.ConstantesAlarmes;
import rennevia.util.Funcoes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CentralAlarme {
	/**
	 * When true, trap and removal steps are traced to standard error.
	 */
	private boolean DEBUG = false;
	// Lista de alarmes que estão ativos no momentos no banco de dados
	private List<AlarmeAtivo> listaAlarmesAtivos;
	// DAO para manipular alarmes ativos na BD
	private AlarmeAtivoDAO aaDao;
	private EmailSMTPDAO smtpDao;
	private HistoricoAlarmeDAO haDao;
	private HistoricoFaltasDAO hfDao;
	private MapaOidDAO moDao;
	// Objeto que contem informacoes sobre o servidorSMTP
	private EmailSMTP smtp = null;
	// Objeto para envio de emails
	private CentralEmail email;
	// DAO para manipular tabela email na tabela - endereços
	private final EmailDAO eDao;
	private final SimpleDateFormat ft;
	private long Codigo;
	/**
	 * Stored as the notification type in LogEmailEnviado.
	 */
	private static final String ALARME_REMOVIDO = "REMOVIDO";
	private static final String ALARME_DETECTADO = "DETECTADO";
	private Map<String, String> alarmesRennevia; // mapas com trap's rennevia a serem lidas

	// Flag para indicar se e' para gerenciar alarmes pela tecnica SNMP ou TCP
	private boolean gerenciamentoSNMP = false;
	private AlarmeDAO aDao;

	/**
	 * Sets SNMP mode without an OID map. runTraps and the communication-failure methods do not
	 * read alarmesRennevia.
	 */
	public CentralAlarme() {

		gerenciamentoSNMP = true;
		ft = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		aaDao = new AlarmeAtivoDAO();
		smtpDao = new EmailSMTPDAO();
		haDao = new HistoricoAlarmeDAO();
		hfDao = new HistoricoFaltasDAO();
		eDao = new EmailDAO();
		moDao = new MapaOidDAO();
		aDao = new AlarmeDAO();

	}

	/**
	 * Selects the TCP path in run(), where codigo is decoded bit by bit. moDao is not created
	 * here.
	 */
	public CentralAlarme(long codigo) {
		Codigo = codigo;
		listaAlarmesAtivos = null;
		ft = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		aaDao = new AlarmeAtivoDAO();
		aDao = new AlarmeDAO();
		smtpDao = new EmailSMTPDAO();
		eDao = new EmailDAO();
		haDao = new HistoricoAlarmeDAO();
		hfDao = new HistoricoFaltasDAO();

		gerenciamentoSNMP = false;
	}

	/**
	 * Selects SNMP polling against the given OID map.
	 */
	public CentralAlarme(Map<String, String> alarmes) {

		gerenciamentoSNMP = true;
		alarmesRennevia = alarmes;
		aaDao = new AlarmeAtivoDAO();
		smtpDao = new EmailSMTPDAO();
		haDao = new HistoricoAlarmeDAO();
		hfDao = new HistoricoFaltasDAO();
		eDao = new EmailDAO();
		moDao = new MapaOidDAO();
		aDao = new AlarmeDAO();
		ft = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	}

	/**
	 * Active alarms must be loaded and the mailer built before reconciliation. Both passes read
	 * listaAlarmesAtivos, and InsereAlarme and RemoveAlarme use email.
	 */
	public void run() {
		try {
			// Carrega lista de todos os alarmes ativos do banco de dados
			CarregarAlarmesAtivos();
			// Configurações do servidor SMTP para envio do e-mail
			ConfiguracoesEmail();

			if (gerenciamentoSNMP) {
				GerenciarAlarmesSNMP();
			} else {
				GerenciarAlarmes();
			}

		} catch (Exception e) {
			Debug.getInstance().GravarLog("Erro geral na Central de alarmes.", e);
		}
	}
	
	/**
	 * Handles one trap, whose OID is under key "1". A mapping with removeAlarme 0 raises its alarm
	 * unless it is already active for the equipment, so repeated traps do not duplicate it. Any
	 * other value clears the alarm of the paired mapping found by alarm id and OID. Exceptions are
	 * logged, not propagated.
	 */
	public void runTraps(Map<String, String> trap) {

		try {
			// Carrega lista de todos os alarmes ativos do banco de dados
			CarregarAlarmesAtivos();
			// Configurações do servidor SMTP para envio do e-mail
			ConfiguracoesEmail();
			String oid = trap.get("1");
			MapaOID mapaTrapRecebida = MapaOidDAO.GetMapaByOID(oid.trim());
			
			if (DEBUG) System.err.println("===========>> Tip da Trap: [ " + mapaTrapRecebida.getTipo() + " ]");

			if (mapaTrapRecebida.getRemoveAlarme() == 0) {
				if (DEBUG) System.err.println("===========>> Trap alarme detectado");
				if (DEBUG) System.err.println("===========>> Alarme " + mapaTrapRecebida.getAlarme().getDescricao());
				AlarmeAtivo ativo = aaDao.ConsultarPorAlarme(mapaTrapRecebida.getAlarme().getIdAlarme(), Gerenciado.getIdEquipamento());
				if (ativo == null) {
					if (Gerenciado.getEquipamentoGerenciado() != null
							&& Gerenciado.getEquipamentoGerenciado().getIdEquipamento() > 0) {
						if (DEBUG) System.err.println("===========>> Inserindo alarme ativo: " + mapaTrapRecebida.getMetadado());
						InsereAlarme(mapaTrapRecebida.getAlarme(), mapaTrapRecebida.getMetadado());
					}
				} else {
					if (DEBUG) System.err.println("===========>> Ja tem alarme ativo: " + ativo.getIdAlarmeAtivo());
				}
			} else {
				if (DEBUG) System.err.println("===========>> Trap alarme removido");
				MapaOID mapaTrapPar = MapaOidDAO.GetMapaByIdAlarme(mapaTrapRecebida.getAlarme().getIdAlarme(), oid.trim());
				if (DEBUG) System.err.println("===========>> Trap OID Par " + mapaTrapPar.getValorOID());
				if (mapaTrapPar != null) {
					AlarmeAtivo ativo = aaDao.ConsultarPorAlarme(mapaTrapPar.getAlarme().getIdAlarme(), Gerenciado.getIdEquipamento());
					if (ativo != null) {
						if (DEBUG) System.err.println("===========>> Removendo alarme " + ativo.getAlarme().getDescricao());
						RemoveAlarme(ativo);
					}
				}

			}

		} catch (Exception e) {
			Debug.getInstance().GravarLog("Erro geral na Central de alarmes.", e);
		}
	}

	private void GerenciarAlarmesSNMP() {

		try {

			PossuiAlarmeAtivo();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * TCP path. Codigo is a status word in which each set bit 0..31 maps to an alarm code, written
	 * as eight hex digits of that bit's value. For example, Codigo 5 sets bits 0 and 2 and yields
	 * "00000001" and "00000004". Bits above 31 are not read. -1 stands for communication failure.
	 * Zero or any other negative value clears all active alarms without calling PossuiAlarmeAtivo.
	 */
	private void GerenciarAlarmes() {

		long hex = Codigo;
		ArrayList<String> listaAlarmes = new ArrayList<String>();
		if (hex > 0) {
			if (ConstantesAlarmes.getBit(hex, 0)) {
				listaAlarmes.add("00000001");
			}
			if (ConstantesAlarmes.getBit(hex, 1)) {
				listaAlarmes.add("00000002");
			}
			if (ConstantesAlarmes.getBit(hex, 2)) {
				listaAlarmes.add("00000004");
			}
			if (ConstantesAlarmes.getBit(hex, 3)) {
				listaAlarmes.add("00000008");
			}
			if (ConstantesAlarmes.getBit(hex, 4)) {
				listaAlarmes.add("00000010");
			}
			if (ConstantesAlarmes.getBit(hex, 5)) {
				listaAlarmes.add("00000020");
			}
			if (ConstantesAlarmes.getBit(hex, 6)) {
				listaAlarmes.add("00000040");
			}
			if (ConstantesAlarmes.getBit(hex, 7)) {
				listaAlarmes.add("00000080");
			}

			if (ConstantesAlarmes.getBit(hex, 8)) {
				listaAlarmes.add("00000100");
			}
			if (ConstantesAlarmes.getBit(hex, 9)) {
				listaAlarmes.add("00000200");
			}
			if (ConstantesAlarmes.getBit(hex, 10)) {
				listaAlarmes.add("00000400");
			}
			if (ConstantesAlarmes.getBit(hex, 11)) {
				listaAlarmes.add("00000800");
			}

			if (ConstantesAlarmes.getBit(hex, 12)) {
				listaAlarmes.add("00001000");
			}
			if (ConstantesAlarmes.getBit(hex, 13)) {
				listaAlarmes.add("00002000");
			}
			if (ConstantesAlarmes.getBit(hex, 14)) {
				listaAlarmes.add("00004000");
			}
			if (ConstantesAlarmes.getBit(hex, 15)) {
				listaAlarmes.add("00008000");
			}

			if (ConstantesAlarmes.getBit(hex, 16)) {
				listaAlarmes.add("00010000");
			}
			if (ConstantesAlarmes.getBit(hex, 17)) {
				listaAlarmes.add("00020000");
			}
			if (ConstantesAlarmes.getBit(hex, 18)) {
				listaAlarmes.add("00040000");
			}
			if (ConstantesAlarmes.getBit(hex, 19)) {
				listaAlarmes.add("00080000");
			}

			if (ConstantesAlarmes.getBit(hex, 20)) {
				listaAlarmes.add("00100000");
			}
			if (ConstantesAlarmes.getBit(hex, 21)) {
				listaAlarmes.add("00200000");
			}
			if (ConstantesAlarmes.getBit(hex, 22)) {
				listaAlarmes.add("00400000");
			}
			if (ConstantesAlarmes.getBit(hex, 23)) {
				listaAlarmes.add("00800000");
			}

			if (ConstantesAlarmes.getBit(hex, 24)) {
				listaAlarmes.add("01000000");
			}
			if (ConstantesAlarmes.getBit(hex, 25)) {
				listaAlarmes.add("02000000");
			}
			if (ConstantesAlarmes.getBit(hex, 26)) {
				listaAlarmes.add("04000000");
			}
			if (ConstantesAlarmes.getBit(hex, 27)) {
				listaAlarmes.add("08000000");
			}

			if (ConstantesAlarmes.getBit(hex, 28)) {
				listaAlarmes.add("10000000");
			}
			if (ConstantesAlarmes.getBit(hex, 29)) {
				listaAlarmes.add("20000000");
			}
			if (ConstantesAlarmes.getBit(hex, 30)) {
				listaAlarmes.add("40000000");
			}
			if (ConstantesAlarmes.getBit(hex, 31)) {
				listaAlarmes.add("80000000");
			}

		} else if (hex == -1) {
			// Caso falha de comunicacao
			listaAlarmes.add("-1");
		} else {
			// Código zero ou negativo diferente de -1:
			// remove todos os alarmes ativos
			VerificarParaRemoverTodosAlarmes();
			return;
		}

		// Reconciles the codes against the active alarms loaded in run(). Codes without an active
		// alarm are inserted, and active alarms whose code is absent are removed.
		PossuiAlarmeAtivo(listaAlarmes);
	}

	/**
	 * Raises the communication-failure alarm (code "-1") only if it is not already active for the
	 * managed equipment. Loads no active-alarm list, and InsereAlarme sends no mail for this
	 * alarm.
	 */
	public void runFalhaComunicacao() {

		try {
			// Configurações do servidor SMTP para envio do e-mail
			ConfiguracoesEmail();

			Alarme alarme = aDao.ConsultarPorCodigoHexa("-1");

			if (alarme != null) {

				AlarmeAtivo ativo = aaDao.ConsultarPorAlarme(alarme.getIdAlarme(), Gerenciado.getIdEquipamento());

				if (ativo == null) {
					if (Gerenciado.getEquipamentoGerenciado() != null
							&& Gerenciado.getEquipamentoGerenciado().getIdEquipamento() > 0) {
						InsereAlarme(alarme, "");
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the communication-failure alarm. The lookup is by alarm id alone, without the
	 * equipment filter used on insertion. The mail rules of RemoveAlarme still apply.
	 */
	public void runRemoveFalhaComunicacao() {

		try {
			// Configurações do servidor SMTP para envio do e-mail
			ConfiguracoesEmail();

			Alarme alarme = aDao.ConsultarPorCodigoHexa("-1");

			if (alarme != null) {
				if (DEBUG) System.err.println("===========>> Removendo alarme: " + alarme.getDescricao());

				AlarmeAtivo ativo = aaDao.ConsultarPorIdAlarme(alarme.getIdAlarme());
				if (ativo != null) {
					// Remove o alarme devido a falha de comunicacao
					RemoveAlarme(ativo);
					if (DEBUG) System.err.println("===========>> Alarme ativo (" + ativo.getIdAlarmeAtivo() + ")");
				} else {
					if (DEBUG) System.err.println("===========>> Nao tinha alarme " + alarme.getDescricao());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private void InsereAlarme(Alarme alarme, String metadado) {
		Date dt = new Date();
		AlarmeAtivo novo = new AlarmeAtivo();
		novo.setAlarme(alarme);
				
		try {
			String data_registro = dt.toString();
			
			// Em horário de verão (BRST) a hora registrada é recuada em uma hora
			if(data_registro.contains("BRST")) {
				// Date.toString() always renders as "EEE MMM dd HH:mm:ss zzz yyyy" with English
				// day and month names, which is why the parse uses Locale.ENGLISH. Group 2 is the
				// hour. The replacement rebuilds the string with that hour minus one, so an hour
				// of 14 is parsed back as 13.
				String regex = "(\\w{3} \\w{3} \\d{2} )(\\d{2})(:\\d{2}:\\d{2} [\\w\\/-_+\\d]+ \\d{4})";
				String substituicao = null;
				
				int hora = 0;				
				Date date = new Date();
				
				Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);
				Matcher matcher = pattern.matcher(data_registro);
				
				if(matcher.find()) {
					hora = (Integer.parseInt(matcher.group(2))) - 1;
				}
				
				substituicao = "$1" + Integer.toString(hora) + "$3";
				substituicao = matcher.replaceAll(substituicao);
				
				SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM d HH:mm:ss ZZZ yyyy", Locale.ENGLISH);
				
				try {
					date = formatter.parse(substituicao);
					novo.setData(date);
				} catch (ParseException e) {
	                Debug.getInstance().GravarLog("Erro na conversão de data de falha " + data_registro, e);
	                // A parse failure is logged here and rethrown to the outer catch, which logs
	                // it again. In that case setData is never called for this record.
	                throw new Exception("Erro na conversão de data de falha " + data_registro);
	            }
				
			}else {
				novo.setData(dt);
			}			
		} catch (Exception e) {	            
			Debug.getInstance().GravarLog("Erro na reversão do horário de verão. ", e);
	    }
		
		novo.setEquipamento(Gerenciado.getEquipamentoGerenciado());
		novo.setNotificado('N');
		novo.setMetadado(metadado);
		
		// The mail is sent before the first save, so a successful send is persisted with
		// notificado 'S'. The communication-failure alarm is matched by its description text and
		// left to the 30-second rule in PossuiAlarmeAtivo and RemoveAlarme.
		if (alarme.getEnviarEmail() == 'S' && !alarme.getDescricao().equals("Falha de comunica\u00e7\u00e3o")) {
			ConfiguraMensagemAlarmeDetectado(novo, dt);
			
			if (email.EnviarEmail()) {
				novo.setNotificado('S');
				LogEmailEnviado(ALARME_DETECTADO, alarme, dt);
				LogApp.Gravar("E-mail de Alarme Detectado enviado");
				Debug.getInstance().GravarLog("E-mail de alarme detectado enviado com sucesso. Equip(" + novo.getEquipamento().getIdEquipamento() + ")");
			} else {
				LogApp.Gravar("Falha ao enviar de E-mail");
			}
		}
		
		// Salva o alarme ativo e seu ID
		aaDao.SalvarAtualizar(novo);

		// Cria novo histórico para o alarme detectado
		HistoricoAlarme hist = new HistoricoAlarme();
		hist.setAlarme(novo.getAlarme());
		hist.setDetectado(novo.getData());
		hist.setEquipamento(novo.getEquipamento());

		// Salva o histórico no banco, se salvar associa o ID do histórico ao Alarme ativo e atualiza o alarme
		if(haDao.SalvarAtualizar(hist)) {
			novo.setHistoricoAlarme(hist);
			// The second save links the history record to the active alarm. The first save already
			// stored the alarm, so the alarm exists even if the history save fails.
			aaDao.SalvarAtualizar(novo);
		}
		
		
		// Caso seja um SafeServer e falta de energia , cria e salva uma nova Falta
		if(Gerenciado.getEquipamentoGerenciado().getModelo().equals("SAFESERVER")) {
			if(alarme.getDescricao().equals("Falta de energia")) {
			
				// A power-failure record is opened only for SAFESERVER equipment. RemoveAlarme
				// later fills in its duration.
				HistoricoFaltas falta = new HistoricoFaltas();
				try {
					String data_registro = dt.toString();
					
					if(data_registro.contains("BRST")) {
						String regex = "(\\w{3} \\w{3} \\d{2} )(\\d{2})(:\\d{2}:\\d{2} [\\w\\/-_+\\d]+ \\d{4})";
						String substituicao = null;
						
						int hora = 0;				
						Date date = new Date();
						
						Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);
						Matcher matcher = pattern.matcher(data_registro);
						
						if(matcher.find()) {
							hora = (Integer.parseInt(matcher.group(2))) - 1;
						}
						
						substituicao = "$1" + Integer.toString(hora) + "$3";
						substituicao = matcher.replaceAll(substituicao);
						
						SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM d HH:mm:ss ZZZ yyyy", Locale.ENGLISH);
						
						try {
							date = formatter.parse(substituicao);
							falta.setDataFalta(date);
						    
						} catch (ParseException e) {
			                Debug.getInstance().GravarLog("Erro na conversão de data de falha " + data_registro, e);
			                throw new Exception("Erro na conversão de data de falha " + data_registro);
			            }
						
					}else{					
						falta.setDataFalta(dt);
					}
							
				} catch (Exception e) {	            
					Debug.getInstance().GravarLog("Erro na reversão do horário de verão. ", e);
				}
				

				falta.setEquipamento(Gerenciado.getEquipamentoGerenciado());
				
				if(!hfDao.SalvarAtualizar(falta)){
					Debug.getInstance().GravarLog("Falha ao persistir Falta. "
									+ new SimpleDateFormat("dd/MM/yy HH:mm:ss").format(falta.getDataFalta()) + " - "
									+ falta.getDuracao());
				}				
			}
		}
	  
	}

	private void RemoveAlarme(AlarmeAtivo ativo) {
		Date dt = new Date();
		Alarme alarme = ativo.getAlarme();
				
		// Active time in whole seconds, used for the 30-second threshold on communication
		// failures.
		long duracao_alarme = ((dt.getTime() - ativo.getData().getTime()) / 1000L);

		// Mail, history and outage updates happen only when the active alarm row was actually
		// removed.
		if (aaDao.Remover(ativo)) {

			// A communication-failure alarm that lasted under 30 seconds is removed silently.
			// Neither a detected nor a removed mail goes out for it.
			if (alarme.getEnviarEmail() == 'S' && !(alarme.getDescricao().equals("Falha de comunica\u00e7\u00e3o") && duracao_alarme < 30)) {
				// Verifica se o alarme já foi notificado, se não envia o Alarme Detectado
				// antes de
				// enviar o de alarme removido
				if (alarme.getDescricao().equals("Falha de comunica\u00e7\u00e3o") && duracao_alarme >= 30  && ativo.getNotificado() == 'N') {
					ConfiguraMensagemAlarmeDetectado(ativo, ativo.getData());

					if (email.EnviarEmail()) {
						ativo.setNotificado('S');

						LogEmailEnviado(ALARME_DETECTADO, alarme, ativo.getData());
						LogApp.Gravar("E-mail de Alarme Detectado enviado");
						Debug.getInstance().GravarLog(
								"E-mail de alarme detectado enviado com sucesso. Equip(" + ativo.getEquipamento().getIdEquipamento() + ")");

					} else {
						LogApp.Gravar("Falha ao enviar de E-mail");
					}
				}
				
				ConfiguraMensagemAlarmeRemovido(ativo, dt);
				if (email.EnviarEmail()) {
					LogEmailEnviado(ALARME_REMOVIDO, alarme, dt);
					LogApp.Gravar("E-mail de Alarme Removido enviado");
					Debug.getInstance()
							.GravarLog("E-mail de alarme removido enviado com sucesso!! Equip(" + ativo.getEquipamento().getIdEquipamento() + ")");
				} else {
					LogApp.Gravar("Falha ao enviar de E-mail");
				}
			}

			// Atualiza o histórico do alarme persistindo o horário que foi removido
			HistoricoAlarme histAlarme = HistoricoAlarmeDAO.getUltimoHistoricoAlarme(ativo.getEquipamento().getIdEquipamento(), alarme.getIdAlarme());
			
			/*
			 * Verifica se o histórico inicial foi encontrado; se sim, atualiza o histórico inicial.
			 * Do contrario, apenas registra no log.
			 */
			if(histAlarme != null) {
				try {
					String data_registro = dt.toString();
					
					if(data_registro.contains("BRST")) {
						String regex = "(\\w{3} \\w{3} \\d{2} )(\\d{2})(:\\d{2}:\\d{2} [\\w\\/-_+\\d]+ \\d{4})";
						String substituicao = null;
						
						int hora = 0;				
						Date date = new Date();
						
						Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);
						Matcher matcher = pattern.matcher(data_registro);
						
						if(matcher.find()) {
							hora = (Integer.parseInt(matcher.group(2))) - 1;
						}
						
						substituicao = "$1" + Integer.toString(hora) + "$3";
						substituicao = matcher.replaceAll(substituicao);
						
						SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM d HH:mm:ss ZZZ yyyy", Locale.ENGLISH);
						
						try {
							date = formatter.parse(substituicao);
							histAlarme.setRemovido(date);
						} catch (ParseException e) {
			                Debug.getInstance().GravarLog("Erro na conversão de data de falha " + data_registro, e);
			                throw new Exception("Erro na conversão de data de falha " + data_registro);
			            }
						
					}else{					
						histAlarme.setRemovido(dt);
					}							
				} catch (Exception e) {	            
					Debug.getInstance().GravarLog("Erro na reversão do horário de verão. ", e);
				}
				
				haDao.SalvarAtualizar(histAlarme);
			} else {
				Debug.getInstance().GravarLog("Não foi encontrado histórico de origem do alarme.");
			}
			
			
			// Atualiza a duração da falta
			//Verifica se o equip é um safeserver e se o alarme é de falta de energia
			if(Gerenciado.getEquipamentoGerenciado().getModelo().equals("SAFESERVER")) {
				if(alarme.getDescricao().equals("Falta de energia")) {
				
				
					// Obtém o primeiro histórico de falta do equipamento
					HistoricoFaltas falta = hfDao.GetTodosEventosPorEquipamento(ativo.getEquipamento().getIdEquipamento()).get(0);
					
					/*
					 * Verifica se o histórico foi encontrado, se sim atualiza o histórico com a diferença entre a data atual e a 
					 * data de origem setando a duração. Do contrario, apenas registra no log.
					 */
					if(falta != null) {						
						// Atribui duração ao histórico de falta de energia e salva					
						long dur = (dt.getTime() - falta.getDataFalta().getTime());				
						// Splits the elapsed milliseconds into hours, minutes and seconds. For
						// example, 3,725,000 ms gives 1 h, 2 min and 5 s, written as "01:02:05".
						// Hours are not wrapped, so 100 hours or more print with three digits.
						String seg = Long.toString(((dur % 3600000) % 60000 / 1000));
						String min = Long.toString(((dur % 3600000) / 60000));
						String hor = Long.toString((dur / 3600000));
						
						String duracao = (hor.length() < 2 ? "0" : "") + hor + ":" + (min.length() < 2 ? "0" : "") + min + ":" + (seg.length() < 2 ? "0" : "") + seg;
						
						falta.setDuracao(duracao);
						falta.setDataColeta(dt);
						
						if(!hfDao.SalvarAtualizar(falta)){
							Debug.getInstance().GravarLog("Falha ao persistir Falta. "
											+ new SimpleDateFormat("dd/MM/yy HH:mm:ss").format(falta.getDataFalta()) + " - "
											+ falta.getDuracao());							
						} else {
							System.out.println("Persistiu falta de energia");
						}					
					} else {
						Debug.getInstance().GravarLog("Não foi encontrado histórico de origem da falta.");
					}
				}
			}										
		}
		
	}

	/**
	 * Persists the flag so later cycles do not send the detected mail again.
	 */
	private void AlarmeNotificado(AlarmeAtivo ativo) {
		ativo.setNotificado('S');
		aaDao.SalvarAtualizar(ativo);
	}

	/**
	 * Active alarms come from listaAlarmesAtivos, loaded before this pass, so alarms inserted in
	 * the first loop are not revisited in the second. Their mail was already attempted in
	 * InsereAlarme. Codes with no matching Alarme row are skipped.
	 */
	private void PossuiAlarmeAtivo(ArrayList<String> listaAlarmes) {

		// Verifica se possui algum alarme ativo ainda
		// 1) Percorre a lista de alarmes do HEX e verifica em seguida:
		// a) Se o alarme do HEX não possui alarme ativo, então insere um alarme

		// Percorre os alarmes que estão indicados na variável HEX dos médodos
		// GerenciarAlarme
		for (String codHexa : listaAlarmes) {

			// Obtem o alarme correspondente ao alarme do bit HEX
			Alarme alarme = aDao.ConsultarPorCodigoHexa(codHexa);

			if (alarme != null) {

				// Recebe o alarme ativo correspondente
				AlarmeAtivo ativo = aaDao.ConsultarPorAlarme(alarme.getIdAlarme(), Gerenciado.getIdEquipamento());
				// Caso o alarme ativo seja nulo, foi atribuido o equipamento de monitoramento e
				// o id do equipamento for maior que zero então insere um novo alarme ativo
				if (ativo == null) {
					if (Gerenciado.getEquipamentoGerenciado() != null
							&& Gerenciado.getEquipamentoGerenciado().getIdEquipamento() > 0) {
						// Insere o alarme sinalizado como ativo
						InsereAlarme(alarme, "");
					}
				}

			}
		}
		
		
		// 2) Percorre a lista de alarmes ativos e para cada alarme ativo verifica:
		// a) Se o alarme do HEX tem o mesmo código do alarme ativo no banco, então nada
		// é feito
		// b) Caso o contrário, o alarme deve ser removido automaticamente, pois o bit
		// não esta mais sinalizado no HEX
		for (AlarmeAtivo alarmeAtivo : listaAlarmesAtivos) {

			// Obtem o alarme correspondente ao alarme ativo
			Alarme alarme = alarmeAtivo.getAlarme();

			// Armazena o tempo ativo do alarme
			long tempo_ativo = ((System.currentTimeMillis() - alarmeAtivo.getData().getTime()) / 1000L);

			// Verifico agora se o alarme efetivo existe na lista de alarmes HEX
			if (listaAlarmes.contains(alarme.getCodHexa())) {
				// Sends the detected mail for an alarm already stored but not yet notified. A
				// communication failure waits until it has been active for 30 seconds. Other
				// alarms are retried on every cycle until a send succeeds.
				if (alarmeAtivo.getNotificado() == 'N' && alarme.getEnviarEmail() == 'S' && !(alarmeAtivo.getAlarme().getDescricao()
						.equals("Falha de comunica\u00e7\u00e3o") && tempo_ativo < 30)) {
					ConfiguraMensagemAlarmeDetectado(alarmeAtivo, alarmeAtivo.getData());

					if (email.EnviarEmail()) {
						AlarmeNotificado(alarmeAtivo);
						LogApp.Gravar("E-mail de Alarme Detectado enviado");
						System.out.println("[PWSO] E-mail de alarme detectado enviado com sucesso!!");
						Debug.getInstance().GravarLog(
								"E-mail de alarme detectado enviado com sucesso!! Equip(" + alarmeAtivo.getEquipamento().getIdEquipamento() + ")");

					} else {
						LogApp.Gravar("Falha ao enviar de E-mail");
					}
				}
							
			} else {
				RemoveAlarme(alarmeAtivo);
			}
		}

	}

	/**
	 * SNMP polling variant, where the values of alarmesRennevia are OIDs. Each OID that maps to an
	 * Alarme is inserted if not already active. An active alarm stays only while the OID of its
	 * metadado is still among those values and it belongs to the managed equipment. Requires the
	 * map constructor, since alarmesRennevia is set only there.
	 */
	private void PossuiAlarmeAtivo() {

		try {
			// Verifica se possui algum alarme ativo ainda
			// 1) Percorre a lista de OIDs das Traps
			// a) Se o alarme do OID não possui alarme ativo, então insere um alarme
			for (Map.Entry<String, String> oid : alarmesRennevia.entrySet()) {
				// Obtem o alarme correspondente ao OID
				Alarme alarme = aDao.ConsultarPorOID(oid.getValue().trim());

				if (Gerenciado.getEquipamentoGerenciado() != null && alarme != null) {
					// Recebe o alarme ativo correspondente
					AlarmeAtivo ativo = aaDao.ConsultarPorAlarme(alarme.getIdAlarme(), Gerenciado.getEquipamentoGerenciado().getIdEquipamento());

					// Caso o alarme ativo seja nulo e o id do equipamento for maior que zero
					// então insere um novo alarme ativo
					if (ativo == null) {						
						if (Gerenciado.getEquipamentoGerenciado().getIdEquipamento() > 0) {
							MapaOID mapa = MapaOidDAO.GetMapaByOID(oid.getValue().trim());

							// Insere o alarme sinalizado como ativo
							InsereAlarme(alarme, mapa.getMetadado());
						}
					}
				}
			}

			// 2) Percorre a lista de alarmes ativos e para cada alarme ativo verifica:
			// a) Se o OID do alarme ativo ainda está na lista e é do equipamento gerenciado, então nada é feito
			// b) Caso o contrário, o alarme deve ser removido automaticamente
			for (AlarmeAtivo alarmeAtivo : listaAlarmesAtivos) {

				// Obtem o alarme correspondente ao alarme do OID
				Alarme alarme = alarmeAtivo.getAlarme();
				// Active alarms are matched back to an OID through their stored metadado, which
				// InsereAlarme takes from MapaOID.
				MapaOID mapa = MapaOidDAO.GetMapaByIdMetadado(alarmeAtivo.getMetadado());
				// Alarms with no MapaOID row (the communication failure) are not part of the walk.
				if (mapa == null) {
					continue;
				}
			
				// Verificamos agora se o valor da trap recebida existe na lista de Traps que devem ser recebidas (mapa rennevia)
				if (alarmesRennevia.containsValue(mapa.getValorOID()) && alarmeAtivo.getEquipamento().getIdEquipamento() == Gerenciado.getEquipamentoGerenciado().getIdEquipamento()) {
					if (alarmeAtivo.getNotificado() == 'N' && alarme.getEnviarEmail() == 'S') { 
							
						ConfiguraMensagemAlarmeDetectado(alarmeAtivo, alarmeAtivo.getData());				
						if (email.EnviarEmail()) {
							AlarmeNotificado(alarmeAtivo);
							LogApp.Gravar("E-mail de Alarme Detectado enviado");
							System.out.println("[PWSO] E-mail de alarme detectado enviado com sucesso!!");
							Debug.getInstance().GravarLog(
									"E-mail de alarme detectado enviado com sucesso!! Equip(" + alarmeAtivo.getEquipamento().getIdEquipamento() + ")");				
						} else {
							LogApp.Gravar("Falha ao enviar de E-mail");
						}
					}											
				} else { 
					RemoveAlarme(alarmeAtivo); 
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every alarm in the loaded list, regardless of equipment.
	 */
	private void VerificarParaRemoverTodosAlarmes() {
		if (listaAlarmesAtivos.size() > 0) {
			for (AlarmeAtivo alarmeAtivo : listaAlarmesAtivos) {
				RemoveAlarme(alarmeAtivo);
			}
		}
	}

	private void CarregarAlarmesAtivos() {
		listaAlarmesAtivos = aaDao.ConsultarTodos(AlarmeAtivo.class);
	}

	/**
	 * Prepara a mensagem que deve ser enviada para o servidor de email para
	 * notificar ao usuario sobre o alarme detectado
	 * 
	 * @param alarmeAtivo Alarme ativo a ser notificado
	 * @param dt          Horário da geração do alarme
	 */
	private void ConfiguraMensagemAlarmeDetectado(AlarmeAtivo alarmeAtivo, Date dt) {
		// If building fails, the subject may already be set and the body stays empty.
		String msg = "";
		try {
			
			// É criado o assunto da msg
			email.setAssunto("PSO: " + alarmeAtivo.getAlarme().getDescricao() + " - Detectado");
			
			// É montado a mensagem com o status de detectado
			msg = alarmeAtivo.getEquipamento().getDescricao() + " - " + alarmeAtivo.getEquipamento().getPotenciaNominal().toUpperCase() + "\n"
					+ "Alarme: " + alarmeAtivo.getAlarme().getDescricao() + "\n" + "Status: " + "detectado em " + ft.format(dt);

		} catch (Exception e) {
			e.printStackTrace();
		}
		email.setMessagem(msg);
	}

	/**
	 * Prepara a mensagem que deve ser enviada para o servidor de email para
	 * notificar ao usuario sobre o alarme removido
	 * 
	 * @param alarmeAtivo Alarme ativo a ser notificado
	 * @param dt          Horário da remoção do alarme
	 */
	private void ConfiguraMensagemAlarmeRemovido(AlarmeAtivo alarmeAtivo, Date dt) {
		String msg = "";
		try {
			// É criado o assunto da msg
			email.setAssunto("PSO: " + alarmeAtivo.getAlarme().getDescricao() + " - Removido");
			
			// É montado a mensagem com o status de removido
			msg = alarmeAtivo.getEquipamento().getDescricao() + " - " + alarmeAtivo.getEquipamento().getPotenciaNominal().toUpperCase() + "\n"
					+ "Alarme: " + alarmeAtivo.getAlarme().getDescricao() + "\n" + "Status: " + "removido em " + ft.format(dt);

		} catch (Exception e) {
			e.printStackTrace();
		}
		email.setMessagem(msg);
	}

	/**
	 * If no SMTP row exists, an empty one is created and saved so later lookups find one.
	 * Authentication and TLS are always on, SSL follows the stored flag, and the stored password
	 * is decrypted before use. Rebuilt on each call, so configuration changes take effect on the
	 * next run.
	 */
	private void ConfiguracoesEmail() {
		// Configurações do servidor SMTP
		smtp = smtpDao.Consultar();
		if (smtp == null) {
			smtp = new EmailSMTP();
			smtpDao.SalvarAtualizar(smtp);
		}

		// Inicializando o objeto e-mail para enviar o email
		email = new CentralEmail(smtp.getServidor(), smtp.getPorta(), 0);
		email.setEmailOrigem(smtp.getRemetente());
		email.setAutenticarUsuario(true);
		email.setUsuario(smtp.getLogon());
		email.setSenha(Funcoes.Descriptografar(smtp.getSenha()));
		email.setAtivarSSL(smtp.isHabilitarSsl());
		email.setAtivarTLS(true);
		CarregarDestinatarios();
	}

	/**
	 * Every registered address receives every alarm mail. With no addresses, the recipient list is
	 * empty.
	 */
	private void CarregarDestinatarios() {
		// Obtem a lista de todos os endereços cadastrados
		List<Email> lista = eDao.ConsultarTodos(Email.class);
		ArrayList<String> enderecos = new ArrayList<>();
		for (Email dest : lista) {
			enderecos.add(dest.getEndereco());
		}
		email.setVariosDestinatarios(enderecos);
	}

	/**
	 * Records the date passed in. For a delayed detected mail this is the detection time, not the
	 * send time.
	 */
	private void LogEmailEnviado(String tipo, Alarme alarme, Date dataEnvio) {
		// Registra o envio do e-mail
		LogEmailEnviadoDAO leeDao = new LogEmailEnviadoDAO();
		LogEmailEnviado novoLog = new LogEmailEnviado();
		novoLog.setDataEnvio(dataEnvio);
		novoLog.setTipoNotificacao(tipo);
		novoLog.setAlarme(alarme);
		leeDao.SalvarAtualizar(novoLog);
	}
}
