package rennevia.snmp;

import rennevia.communication.SNMPv3AuthAlgorithmEnum;
import rennevia.communication.SNMPv3PrivAlgorithmEnum;
import rennevia.communication.SNMPv3SecurityLevelEnum;
import rennevia.dominio.PesquisaSNMP;
import rennevia.singleton.Debug;
import rennevia.util.App;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Singleton that finds SNMP UPS agents, either by broadcast or with one thread per address in
 * given ranges, and collects them in a shared static list.
 */
public class SNMPDiscoverNetwork {
	private static SNMPDiscoverNetwork serviceInstance = null;
	private boolean serviceExecuting = false;
	
	// definicao de propriedades
	private static OID OID_SYS_DESC = new OID( new int[] { 1, 3, 6, 1, 2, 1, 1, 1, 0 } );// SysDesc
	private static OID OID_SYS_OBJECT_ID = new OID( new int[] { 1, 3, 6, 1, 2, 1, 1, 2, 0 } );// SysObjectID
	
	private static OID OID_FABRICANTE = new OID( new int[] { 1, 3, 6, 1, 2, 1, 33, 1, 1, 1, 0 } );// upsIdentManufacturer
	private static OID OID_NUM_SERIE = new OID( new int[] { 1, 3, 6, 1, 2, 1, 33, 1, 1, 5, 0 } );
	private static OID OID_FIRMWARE_UPS = new OID( new int[] { 1, 3, 6, 1, 2, 1, 33, 1, 1, 3, 0 } );// upsIdentUPSSoftwareVersion
	
	private static OID OID_FIRMWARE_AGENTE_SNMP = new OID( new int[] { 1, 3, 6, 1, 2, 1, 33, 1, 1, 4, 0 } );// upsIdentAgentSoftwareVersion
	
	private static OID OID_NUM_SERIE_APC = new OID( new int[] { 1, 3, 6, 1, 4, 1, 318, 1, 1, 1, 1, 2, 3, 0 } );
	private static OID OID_FIRMWARE_UPS_APC = new OID( new int[] { 1, 3, 6, 1, 4, 1, 318, 1, 1, 1, 1, 2, 1, 0 } );
	
	/**
	 * Static and shared by every listener. It is replaced by setDiscoverStarted and returned as
	 * the same object by GetListAgentFound.
	 */
	private static JSONArray ListaAgentes;
	
	/* Parametros de multi-thread */
	private int totalThreads = 0;
	private static int totalThreadsFinalizadas = 0;
	
	private SNMPDiscoverNetwork() {
		setServiceExecuting(false);
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized SNMPDiscoverNetwork getInstance() {
		if (serviceInstance == null) {
			// cria uma instância exclusiva desta classe (SINGLETON)
			serviceInstance = new SNMPDiscoverNetwork();
		}
		
		return serviceInstance;
	}
	
	private synchronized void setServiceExecuting(boolean executingNow) {
		serviceExecuting = executingNow;
	}
	
	private synchronized boolean isServiceExecuting() {
		return serviceExecuting;
	}
	
	/**
	 * Call before SearchAdditionalRange. It replaces the shared agent list and zeroes both
	 * counters.
	 */
	public void setDiscoverStarted() {
		// limpa a lista de agentes ao iniciar uma pesquisa
		ListaAgentes = new JSONArray();
		totalThreads = 0;
		totalThreadsFinalizadas = 0;
	}
	
	public boolean isDiscoverFinished() {
		// True once every started scan thread has called ThreadScanFinished. It is also true
		// before any search, when both counters are 0.
		return ( totalThreads == totalThreadsFinalizadas );
	}
	
	/**
	 * Listener callbacks for many addresses arrive concurrently. The static lock appends them to
	 * ListaAgentes one at a time. setDiscoverStarted must have run first, otherwise ListaAgentes
	 * is null and the put throws, which is caught here.
	 */
	private static synchronized void AddAgentFound(JSONObject agente, JSONObject agentePerfil) {
		try {
			if( App.DEBUG ){
				System.out.println("## AddAgentFound ##");
				System.out.println("NumSerie: {" + agente.getString("NUMERO_SERIE").trim() + "}");
				System.out.println("Fabricante: {" + agente.getString("FABRICANTE").trim() + "}");
			}
			
			ListaAgentes.put( agente );
			if( App.DEBUG ){
				System.out.println("## AddAgentFound ## ");
			}
			AdicionarAtualizarListaAgente( agente, agentePerfil );
		}
		catch( Exception e ){
			e.printStackTrace();
		}
	}
	
	private static synchronized void AdicionarAtualizarListaAgente(JSONObject dadosDoAgente, JSONObject agentePerfil) {
		// ####################################################
		// CONSIDERAR AQUI AS REGRAS DE ADICIONAR OS EQUIPAMENTOS ENCONTRADOS
		// ####################################################
	}
	
	private static synchronized void ThreadScanFinished() {
		// Static and synchronized so increments from concurrent scan threads are not lost.
		totalThreadsFinalizadas++;
	}
	
	public boolean SearchAdditionalRange(List<PesquisaSNMP> lista) {
		
		// guardara a faixa de enderecos que sera pesquisada e as regras para interpretar os agentes
		HashMap<InetAddress, Integer> mapaDeEnderecos = new HashMap<InetAddress, Integer>();
		
		try {
			
			/*
			 * CALCULA A QUANTIDADE DE ENDERECOS MAPEADOS PELAS FAIXAS DE ENDERECOS
			 */
			for( PesquisaSNMP pesquisa : lista){ // para cada faixa de endereco
				
				String parte4Inicial = "0";
				String parte4Final = "0";
				int primeiro = 0;
				int ultimo = 0;
				
				Pattern pattern = Pattern.compile( "(\\d{1,3}).(\\d{1,3}).(\\d{1,3}).(\\d{1,3})", Pattern.CASE_INSENSITIVE );
				Matcher matcher = pattern.matcher( pesquisa.getFaixaInicial() );
				if( matcher.find() ){
					if( App.DEBUG )
						System.out.println( "Full match: " + matcher.group( 0 ) );
					
					parte4Inicial = matcher.group( 4 ).trim();
					
					matcher = pattern.matcher( pesquisa.getFaixaFinal() );
					if( matcher.find() )
						parte4Final = matcher.group( 4 ).trim();
					
					try{
						primeiro = Integer.parseInt( parte4Inicial );
						ultimo = Integer.parseInt( parte4Final );
					}
					catch( Exception e ){
						e.printStackTrace();
					}
					
					// An unparsable octet leaves 0, and an end address with no match keeps "0".
					// Both fail the ultimo <= 0 test, so that range is logged and skipped.
					if( primeiro < 0 || ultimo <= 0 || ultimo < primeiro ){
						Debug.getInstance().GravarLog( "Não foi possível realizar a pesquisa com a faixa " + pesquisa.getFaixaInicial() + " - " + pesquisa.getFaixaFinal() );
						continue;
					}
					
					for( int i = primeiro; i <= ultimo; i++ ){
						String parcial = matcher.group( 1 ).trim() + "." + matcher.group( 2 ).trim() + "." + matcher.group( 3 ).trim();
						parcial += "." + primeiro;
						
						InetAddress novo = InetAddress.getByName( parcial );
						// The map is keyed by address, so an address listed in several ranges is
						// scanned once, with the port of the last range that contained it.
						mapaDeEnderecos.put( novo, pesquisa.getPortaSNMP() );
						
						// incremento o ultimo octeto para pegar o proximo IP
						primeiro++;
					}
				}
			}
			
			totalThreadsFinalizadas = 0; // valor de totalizacao da thread de busca
			// Both counters are set before any thread starts, so isDiscoverFinished stays false
			// during the launch. With no addresses, 0 == 0 reports finished at once.
			totalThreads = mapaDeEnderecos.size();// valor total de threads a serem executadas
			
			/*
			 * INICIA A BUSCA DOS AGENTES EM MULTIPLAS THREADS DE ACORDO COM A LISTA DE ENDERECO GERADA
			 */
			for( Map.Entry<InetAddress, Integer> inetAddress : mapaDeEnderecos.entrySet() ){ // para cada ip dentro da lista de ips de todas as
																								// faixas
				DiscoverNetwork scan = new DiscoverNetwork( inetAddress.getKey(), inetAddress.getValue() );
				scan.start();// inicia a thread
				// Thread starts are staggered, so 254 addresses take about 12.7 s just to launch.
				Thread.sleep( 50 );// pausa entre o inicio de cada thread
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	private synchronized JSONObject GetSettingsSNMPDefault() {
		
		// Perfil padrão: SNMPv1 com as comunidades padrão e os valores iniciais de SendIdentificationPackage.
		JSONObject defaultSNMP = new JSONObject();
		defaultSNMP.put( "versao", 0 );
		defaultSNMP.put( "retry", 1 );
		defaultSNMP.put( "timeout", 3000 );
		defaultSNMP.put( "comunidadeLeitura", "public" );
		defaultSNMP.put( "comunidadeEscrita", "private" );
		return defaultSNMP;
	}
	
	private synchronized JSONArray GetListProfile() {
		JSONArray listaPerfis = new JSONArray();		
		return listaPerfis;
	}
	
	private void SendIdentificationPackage(InetAddress addr, boolean broadcast, int portaComunicacao) {
		
		Snmp snmp = null;
		try {
			
			int versao = 0;
			int timeout = 3000;
			int retry = 1;
			
			String comunidadeEscrita = "";
			String comunidadeLeitura = "";
			String usuarioUsm = "";
			String algortAuth = "";
			String algortPriv = "";
			String senhaAuth = "";
			String senhaPriv = "";
			String nivelSeguranca = "";
			
			/*
			 * Abrir o Recurso SNMP
			 */
			TransportMapping<? extends Address> transport = new DefaultUdpTransportMapping();
			// One UDP transport and Snmp session serve every profile for this address.
			snmp = new Snmp( transport );
			transport.listen();
			PDU pdu = null;
			
			JSONArray listaPerfis = this.GetListProfile();
			// With no profiles configured, a single default profile is tried.
			if( listaPerfis == null || listaPerfis.length() == 0 ){
				listaPerfis = new JSONArray();
				JSONObject perfilPadrao = GetSettingsSNMPDefault();
				listaPerfis.put( perfilPadrao );
			}
			
			/*
			 * ITERA SOBRE OS PERFIS DEFINIDOS
			 */
			for( int i = 0; i < listaPerfis.length(); i++ ){
				JSONObject perfil = listaPerfis.getJSONObject( i );

				// Every profile must carry versao, retry and timeout, because getInt throws on a
				// missing key.
				versao = perfil.getInt( "versao" );
				// The profile object is modified in place. The same object goes to the listener
				// and then to AddAgentFound, which therefore sees the port actually used.
				perfil.put( "porta", portaComunicacao );// sobrescreve a porta padrao 161

				retry = perfil.getInt( "retry" );
				timeout = perfil.getInt( "timeout" );
				
				/*
				 * DETERMINAR O COMO SERA ENVIADA AS INFORMACOES DE SNMP
				 * Broadcast = true ou Targetaddress = false
				 */
				// se for feito broadcast, usar as informacoes da versao 1 e 2
				if( !broadcast || versao != 2 ){

				switch( versao ){
				case 2:
					nivelSeguranca = perfil.getString( "nivelSeguranca" );
					usuarioUsm = perfil.getString( "usuarioLeitura" );
					algortAuth = perfil.getString( "protocoloAuthLeitura" );
					senhaAuth = perfil.getString( "senhaAuthLeitura" );
					algortPriv = perfil.getString( "protocoloPrivLeitura" );
					senhaPriv = perfil.getString( "senhaPrivacidadeLeitura" );
					break;
				default:// case 0 e 1
					comunidadeLeitura = perfil.getString( "comunidadeLeitura" );
					comunidadeEscrita = perfil.getString( "comunidadeEscrita" );
					break;
				}

				// Build and send Get PDU
				if( versao == 0 || versao == 1 ){ // snmpv1,snmpv2., pdu não tem segurança
					pdu = new PDU();
				}
				else{
					// snmpv3, pdu tem segurança
					pdu = new ScopedPDU();
				}

				pdu.add( new VariableBinding( OID_SYS_DESC ) );// Descricao - Ok
				pdu.add( new VariableBinding( OID_SYS_OBJECT_ID ) );// Objeto - Ok

				pdu.add( new VariableBinding( OID_FABRICANTE ) );// Nome fabricante - Ok
				pdu.add( new VariableBinding( OID_NUM_SERIE ) );// Numero de serie - Ok
				pdu.add( new VariableBinding( OID_FIRMWARE_UPS ) );// Versao - Ok

				pdu.setType( PDU.GET );

				// cria o Listener... É chamado toda vez que um pacote é recebido.
				MyResponseListener listener = new MyResponseListener( perfil, broadcast );

					if( versao == 0 || versao == 1 ){
						snmp.send( pdu, GetTarget( comunidadeLeitura, addr.getHostAddress(), portaComunicacao, versao, retry, timeout ), null, listener );// versao 1 e 2
					}
					else{
						snmp.send( pdu, GetTargetSNMPv3( snmp, addr.getHostAddress(), portaComunicacao, nivelSeguranca, usuarioUsm, algortAuth, senhaAuth, algortPriv, senhaPriv, broadcast, retry, timeout ), null, listener );// versao 3
					}
					long tempoInicial = System.currentTimeMillis();
					long tempoFinal=0;
					// aguarda a resposta por ate 60 segundos
					while( !listener.isFinished() ){
						tempoFinal = System.currentTimeMillis();
						Thread.sleep( 100 );
						// Elapsed time is in whole seconds by integer division: 59999 ms gives 59
						// and keeps waiting, while 60000 ms gives 60 and breaks.
						if( ( tempoFinal - tempoInicial ) / 1000 < 60 )
							continue;
						
						if( App.DEBUG ){
							System.err.println("######  TIMEOUT Discover (SendIdentificationPackage) ########## " + (tempoFinal - tempoInicial));
						}
						Debug.getInstance().GravarLog( "###### Timeout DiscoverNetwork(SendIdentificationPackage) ######" );
						break;
					}
				}
				else{
					if( App.DEBUG )
						System.out.println( ">>> " + ( broadcast ? "broadcast" : "busca" ) + " nao disponivel para SNMPv" + ( versao + 1 ) + ". To: " + addr.getHostAddress() );
				}				
				
				pdu = null;
			}
			
			/*
			 * FINALIZA O RECURSOS UTILIZADOS PARA A PESQUISA
			 */
			snmp.close();
			transport = null;
			MyResponseListener listener = null;
			snmp = null;
			
			/*
			 * PEDE PARA O GARBAGE COLECTION LIBERAR MEMORIA RESERVADA
			 */
			System.gc();
		}
		catch (Exception e) {
			e.printStackTrace();
			try {
				if( snmp != null )
					snmp.close();
			} catch (IOException ex) {
			}
		}	
	}
	
	// query target with SNMPv3
	private UserTarget GetTargetSNMPv3(Snmp agente, String ip, int porta,
			String nivelSeguranca, String usuario, String algAuth,
			String pswAuth, String algPriv, String pswPriv, boolean broadcast,
			int retry, int timeout) {
		/*
		 * ####### CONFIGURACAO ################### algAuth - Algoritmos de Autenticacao:
		 * MD5,SHA algPriv - Algoritmos de Privacidade: DES, AES128,
		 * AES192, AES256 pswAuth - Senha de Autenticacao pswPriv -
		 * Senha de Privacidade nivelSeguranca - Nivel de Seguranca: noAuthNoPriv,
		 * authNoPriv, authPriv usuario - Usuario USM
		 */
		
		OID privProtocol = null;
		OctetString privPassphrase = null;
		OID authProtocol = null;
		OctetString authPassphrase = null;
		OctetString securityName = null;
		// Only the first 9 bytes of the generated local engine ID are used.
		OctetString localEngineId = new OctetString( MPv3.createLocalEngineID() ).substring( 0, 9 );
		USM usm = null;
		
		if( broadcast )
			usm = new USM( SecurityProtocols.getInstance(), new OctetString( "" ), 0 );
		else
			usm = new USM( SecurityProtocols.getInstance(), // default security protocols
					localEngineId, // a newly generated, arbitrary, unique engine id
					0 ); // time since boot
			
		// The USM is registered in the process-wide SecurityModels singleton, which every scan
		// thread shares.
		SecurityModels.getInstance().addSecurityModel( usm );
		
		UserTarget target = new UserTarget();
		
		if( nivelSeguranca.equals( SNMPv3SecurityLevelEnum.NO_AUTH_NO_PRIV.getValueStr() ) ){
			// SNMP4J security levels: 1 noAuthNoPriv, 2 authNoPriv, 3 authPriv. Here the user name
			// is empty and no keys are set.
			target.setSecurityLevel( 1 );
			securityName = new OctetString( "" );
		}
		else if( nivelSeguranca.equals( SNMPv3SecurityLevelEnum.AUTH_NO_PRIV.getValueStr() ) ){
			target.setSecurityLevel( 2 );
			// An unrecognised algorithm string leaves authProtocol null.
			if( algAuth.equals( SNMPv3AuthAlgorithmEnum.MD5.getValueStr() ) )
				authProtocol = AuthMD5.ID;
			else if( algAuth.equals( SNMPv3AuthAlgorithmEnum.SHA.getValueStr() ) )
				authProtocol = AuthSHA.ID;
				
			authPassphrase = new OctetString( pswAuth );
			securityName = new OctetString( usuario );
		}
		else if( nivelSeguranca.equals( SNMPv3SecurityLevelEnum.AUTH_PRIV.getValueStr() ) ){
			target.setSecurityLevel( 3 );
			
			if( algAuth.equals( SNMPv3AuthAlgorithmEnum.MD5.getValueStr() ) )
				authProtocol = AuthMD5.ID;
			else if( algAuth.equals( SNMPv3AuthAlgorithmEnum.SHA.getValueStr() ) )
				authProtocol = AuthSHA.ID;
				
			authPassphrase = new OctetString( pswAuth );
			securityName = new OctetString( usuario );
			
			if( algPriv.equals( SNMPv3PrivAlgorithmEnum.AES.getValueStr() ) )
				privProtocol = PrivAES128.ID;
			else if( algPriv.equals( SNMPv3PrivAlgorithmEnum.AES192.getValueStr() ) )
				privProtocol = PrivAES192.ID;
			else if( algPriv.equals( SNMPv3PrivAlgorithmEnum.AES256.getValueStr() ) )
				privProtocol = PrivAES256.ID;
			else if( algPriv.equals( SNMPv3PrivAlgorithmEnum.DES.getValueStr() ) )
				privProtocol = PrivDES.ID;
				
			privPassphrase = new OctetString( pswPriv );
		}
		
		// Registers the user on this session's USM. If nivelSeguranca matches none of the three
		// levels, securityName and all protocols stay null.
		agente.getUSM().addUser( securityName, new UsmUser( securityName, authProtocol, authPassphrase, privProtocol, privPassphrase ) );
		
		target.setSecurityName( securityName );
		target.setAddress( GenericAddress.parse( String.format( "udp:%s/%s", ip, porta ) ) );
		target.setVersion( 3 );
		target.setRetries( retry );
		target.setTimeout( timeout );
		
		return target;
	}
	
	// query target with SNMPv1 and v2
	// não considera versão 3, pois UserTarget e target(getTarget) são classes diferentes.
	private Target GetTarget(String comunidade, String ip, int porta, int versao, int retry, int timeout) {
		
		Address targetAddress = GenericAddress.parse( "udp:" + ip + "/" + porta );
		CommunityTarget target = new CommunityTarget();
		target.setCommunity( new OctetString( comunidade ) );
		target.setAddress( targetAddress );
		
		target.setRetries( retry );
		target.setTimeout( timeout );
		// versao is passed straight through as the SNMP4J version: 0 is SNMPv1 and 1 is SNMPv2c.
		target.setVersion( versao );
		
		return target;
	}
	
	// PARA PESQUISA BROADCAST
	public boolean ScanNetworkBroadcast() {
		 
		if( App.DEBUG )
			System.out.println( "Starting scan network" );

		setServiceExecuting(true);
		
		// Normally runs once, because the flag is cleared after all broadcast addresses are sent.
		// A SocketException while listing interfaces leaves the flag set, so the listing is tried
		// again.
		while (isServiceExecuting()) {
			try {
				List<InetAddress> list= listAllBroadcastAddresses();
				for( InetAddress addr : list ){
					if( App.DEBUG )
						System.out.println(">>> Scan broadcast in: " + addr.getHostAddress());
					// Broadcast always uses the standard SNMP port 161.
					SendIdentificationPackage( addr, true, 161 );
				}
				
				setServiceExecuting(false);
			} catch (IOException e1) {
				System.err.println("ScanNetwork() " + e1.getMessage());
				e1.printStackTrace();
			}
		} // end while
		
		if( App.DEBUG )
			System.out.println( "Finished scan network" );
		
		return true;
	}
	
	/**
	 * <p>
	 * This is the asynchronous PDU listener that gets called whenever a response PDU arrives from SNMP.
	 * </p>
	 */
	private static class MyResponseListener implements ResponseListener {
		
		boolean finished = false;
		boolean broadcast;
		JSONObject perfilAgente;
		
		public MyResponseListener(JSONObject perfil, boolean broadcast) {
			perfilAgente = perfil;
			this.broadcast = broadcast;
		}
		
		/**
		 * This method will be called whenever a pending SNMP get request is either responded to or times out.
		 * 
		 * @param event
		 *            ResponseEvent the response event.
		 */
		public void onResponse(ResponseEvent event) {
			if( event.getResponse() == null ){
				// sem resposta (timeout): encerra a espera
				if( App.DEBUG )
					System.out.println("Done <<  >> " + new Date());
				finished = true;
			}
			else{
				// parse the response, note if there were errors/exceptions
				int errorStatus = event.getResponse().getErrorStatus();
				String errorStatusText = event.getResponse().getErrorStatusText();
				
				if( errorStatus == PDU.noError ){
					if( App.DEBUG )
						System.out.println("Received response PDU is: " + event.getResponse() + " from " + event.getPeerAddress());
					
					InsertTable( event, perfilAgente );
				}
				else{
					if( App.DEBUG ){
						System.out.println("Invalid response from " + event.getPeerAddress());
						System.err.println("Message: " + errorStatusText);
					}
				}
				// A single agent answers once, so the wait ends; a broadcast waits for the timeout.
				finished = !broadcast;
			}
		}
		
		public boolean isFinished() {
			return finished;
		}
		
		/**
		 * <p>
		 * This method inserts the OID fields as specified in the event response returned MIB
		 * </p>
		 * 
		 * @param event
		 *            is the response, the return, the reply from the poll request
		 * @param perfilAgente
		 */
		private void InsertTable(ResponseEvent event, JSONObject perfilAgente) {
			try {
				PDU responsePDU = event.getResponse();
				String ip = event.getPeerAddress().toString();// trata para pegar o ip correto
				ip = ip.substring( 0, ip.indexOf( "/" ) );
				
				PacoteRecebidoUpsMib( event, responsePDU, ip );
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private void PacoteRecebidoUpsMib(ResponseEvent event, PDU responsePDU, String ip) {
			String numSerie;
			String versaoFirmware;
			String fabricante;
			String descricao;
			String versaoAgenteSNMP;
			
			try {
				// An agent is recorded only when the response carries both the manufacturer and
				// the serial number.
				if( responsePDU.getVariable( OID_FABRICANTE ) != null && responsePDU.getVariable( OID_NUM_SERIE ) != null ){

					versaoAgenteSNMP = "";

					fabricante = responsePDU.getVariable( OID_FABRICANTE ).toString();
					versaoFirmware = responsePDU.getVariable( OID_FIRMWARE_UPS ).toString();
					numSerie = responsePDU.getVariable( OID_NUM_SERIE ).toString();
					descricao = responsePDU.getVariable( OID_SYS_DESC ).toString();

					if( responsePDU.getVariable( OID_FIRMWARE_AGENTE_SNMP ) == null ){
						versaoAgenteSNMP = "";
					}
					else{
						versaoAgenteSNMP = responsePDU.getVariable( OID_FIRMWARE_AGENTE_SNMP ).toString();
					}

					if( App.DEBUG ){
						System.out.println( ">>>> Agente ---->>>> " + descricao );
						System.out.println( ">>>> IP Agente ---->>>> " + ip );
						System.out.println( ">>>> Versao Agente ---->>>> " + versaoAgenteSNMP );
						System.out.println( ">>>> Fabricante ---->>>> " + fabricante );
						System.out.println( ">>>> Firmware Ups ---->>>> " + versaoFirmware );
						System.out.println( ">>>> N.Serie ---->>>> " + numSerie );
					}
					// ########################################
					// REGRA PARTICULAR - Aplicada somente ao
					// request de UPSs EATON (pois o numero serie vêm no pacote junto c/ outros dados).
					// Regra: Caso o fabricante contenha a palavra EATON na string, tentar encontrar o
					// número serie. Formato: " [STaG][ ID: 00M300107A , Rev: OS][ Item: 9PX6KIRTN ][
					// Date: 2012/07/30 ] Em geral segue o formato por partes " ID: 00M300107A ," -
					// numero serie sempre antes da virgula <w+ :> dois pontos sempre depois ID, " ID:
					// " como uma pre-condição.
					// ########################################
					if( fabricante.toUpperCase().contains( "EATON" ) ){
						// Captures the token after "ID:" and before the comma. If nothing matches,
						// the full serial text is kept unchanged.
						Pattern pattern = Pattern.compile( "ID:\\s+([(\\w\\d)]+)\\s*\\,\\s*\\w+:\\s*\\w*", Pattern.CASE_INSENSITIVE );
						Matcher matcher = pattern.matcher( numSerie );
						if( matcher.find() ){
							numSerie = matcher.group( 1 ).trim();
						}
					}

					// ########################################

					JSONObject nobreak = new JSONObject();

					if( descricao != null && !descricao.isEmpty() ){
						// The length is checked before trimming. Longer descriptions keep the
						// first 29 characters of the trimmed text, so a 40-character name becomes
						// 29 characters.
						nobreak.put( "NOME", descricao.length() > 30 ? descricao.trim().substring( 0, 29 ) : descricao.trim() );
					}
					else{
						nobreak.put( "NOME", "" );
					}

					nobreak.put( "IP", ip.trim() );

					nobreak.put( "NUMERO_SERIE", numSerie.trim() );
					nobreak.put( "FABRICANTE", fabricante.trim() );
					nobreak.put( "UPS_SOFTWARE_VERSION", versaoFirmware.trim() );// Firmware
					nobreak.put( "AGENT_SOFTWARE_VERSION", versaoAgenteSNMP.trim() );// Agente SNMP

					nobreak.put( "FALHA", 0 );

					SNMPDiscoverNetwork.AddAgentFound( nobreak, perfilAgente );
				}
				else{
					// REPORT PDUs are SNMPv3 protocol replies rather than agent data, so they are
					// not logged as missing serial numbers.
					if( event.getResponse().getType() != PDU.REPORT ){ // ignora report
						Debug.getInstance().GravarLog( "Agente: " + ip + " não inserido. " );
						Debug.getInstance().GravarLog( "Número de série do equipamento não informado. Agente: " + ip );
					}
				}
				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private class DiscoverNetwork extends Thread {
		
		String nomeThread = "";
		
		InetAddress inetAddress;
		
		String host = "";
		
		int portaSNMP = 161;
		
		public DiscoverNetwork(InetAddress addr, int porta) {
			nomeThread = addr.getHostAddress();
			inetAddress = addr;
			portaSNMP = porta;
			
		}
		
		@Override
		public void run() {
			try {
				// The thread name is the scanned IP, which ImprimirConsole prints as a prefix.
				setName( nomeThread );// o nome da thread e' o IP pesquisado
				
				if( App.DEBUG )
					ImprimirConsole( "Rodando.... " + new Date() );
				
				SendIdentificationPackage( inetAddress, false, portaSNMP );
				
				if( App.DEBUG )
					ImprimirConsole( "Finalizando.... " + new Date() );
				// Counted only after SendIdentificationPackage returns, meaning all profiles for
				// this address were tried or timed out.
				ThreadScanFinished();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		private void ImprimirConsole(String texto) {		
			if( App.DEBUG )
				System.out.println( "DiscNetw[ " + currentThread().getName() + " ] - " + texto );
		}
	}
	
	private static List<InetAddress> listAllBroadcastAddresses() throws SocketException {
	    List<InetAddress> broadcastList = new ArrayList<>();
	    Enumeration<NetworkInterface> interfaces
	      = NetworkInterface.getNetworkInterfaces();
	    while (interfaces.hasMoreElements()) {
	        NetworkInterface networkInterface = interfaces.nextElement();
	    	
	        // Loopback and down interfaces are skipped. IPv6 addresses have no broadcast address
	        // and are dropped by the null check below.
	        if (networkInterface.isLoopback() || !networkInterface.isUp()) {
	            continue;
	        }
	        
	        for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
	            InetAddress broadcast = interfaceAddress.getBroadcast();
	            if (broadcast == null) {
	                continue;
	            }
	            try {
	                InetAddress novo = InetAddress.getByName(broadcast.getHostAddress());
	                broadcastList.add(novo);
	            } catch (UnknownHostException e) {
	                System.err.println("listAllBroadcastAddresses() " + e.getMessage());
	                e.printStackTrace();
	            }
	        }
	    }
	    return broadcastList;
	}
	
	public JSONArray GetListAgentFound(){
		return ListaAgentes;
	}
}
