/*
 * Supervises UPS units through a singleton that keeps a shared JSON list of monitored units,
 * starts one UpsGerenciado thread per unit IP and runs queued Tasks on a single background
 * consumer. iniciarGerenciamento must run first, because it creates the queue, the lists, both
 * semaphores and the ServerIoT client, and it starts the consumer before any discovery. The
 * consumer takes semaforoCaixa before each poll and executarCaixa releases it, so tasks run one
 * after another. ListaNobreakMonitorados is static and guarded by semaforoUpgradeStatus, because
 * instance and static synchronized methods hold different locks and cannot exclude each other.
 * pararGerenciamento clears the running flag to end the consumer loop.
 */
package rennevia.principal;

import rennevia.communication.ServerIoT;
import rennevia.dominio.PesquisaSNMP;
import rennevia.singleton.Debug;
import rennevia.util.App;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThreadPrincipal 
{		
	private final int DELAY = 10000;
		
	private Timer timerScannerNetwork;	
	
	private Timer timerInternet = new Timer("TemporizadorInternet");
	
	private List<UpsGerenciado> listThreads;
	
	/**
	 * IPs that already have a monitoring thread; GerenciarEquipamentos checks it so repeated runs
	 * do not start a second thread for the same IP.
	 */
	private static List<String>listaThreadsCriadas;
	
	private boolean estaEmExecucao;
	
	private String URL_RENNEVIA_IOT;
	
	private ServerIoT http;		
			
	/**
	 * Monitored units as JSON objects with keys such as IP, NUMERO_SERIE, HOST and HOST_PORTA;
	 * reads and writes go through semaforoUpgradeStatus.
	 */
	private static JSONArray ListaNobreakMonitorados;
	
	private Queue<Tasks> filaGerenciamento;
	
	/**
	 * One permit, held from just before a task is polled until the finally block of executarCaixa,
	 * so only one task runs at a time.
	 */
	private Semaphore semaforoCaixa;
	
	private static Semaphore semaforoUpgradeStatus;
	
	private String TOKEN_APP;
	
	/**
	 * Holder idiom: the JVM creates INSTANCE once, lazily, on the first getInstance call, without
	 * explicit locking.
	 */
	private static class PoolingHolder 
	{ 
		  private static final ThreadPrincipal INSTANCE = new ThreadPrincipal();
	}
	
	public static ThreadPrincipal getInstance()
	{
		return PoolingHolder.INSTANCE;
	}
	
	public boolean isEstaEmExecucao() 
	{
		return estaEmExecucao;
	}

	public void setEstaEmExecucao(boolean estaEmExecucao) 
	{
		this.estaEmExecucao = estaEmExecucao;				
	}
		
	/**
	 * The flag is set before the consumer starts because its loop checks it at once, and the queue
	 * and semaphores exist before the thread uses them. Discovery and equipment management then
	 * run on the caller's thread, and only when TOKEN_APP is non-empty.
	 */
	public void iniciarGerenciamento()
	{
		this.estaEmExecucao = true;
		this.filaGerenciamento = new ConcurrentLinkedQueue<>();
		ListaNobreakMonitorados = new JSONArray();
		ThreadPrincipal.listaThreadsCriadas = new ArrayList<>();
		this.semaforoCaixa = new Semaphore(1);
		ThreadPrincipal.semaforoUpgradeStatus = new Semaphore(1);
		http = new ServerIoT();
		new Thread(gerenciadorFila).start();
		CarregarConfiguracoes();
		if (TOKEN_APP != null && !TOKEN_APP.isEmpty())
		{
			DiscoverNetwork();
			GerenciarEquipamentos();
		}
	}
	
	private void CarregarConfiguracoes()
	{
	}

	/**
	 * Calls recarregarConfSNMP on each started thread; an exception from one ends the loop, is
	 * printed, and leaves the later threads unreloaded.
	 */
	private synchronized void RecarregarConfiguracaoThreads()
	{
		try
		{
			if(listThreads != null)
			{
				for (UpsGerenciado nbkGerenciado : listThreads) 
				{
					nbkGerenciado.recarregarConfSNMP();
				}				
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards the trap to the first monitoring thread whose agent IP equals ipAgente, then
	 * returns; an IP with no thread is ignored.
	 */
	public synchronized void AtivarModoAlarmado(String ipAgente,String oidTrap, boolean detectado)
	{
		try
		{
			if(listThreads != null)
			{
				for (UpsGerenciado nbkGerenciado : listThreads) 
				{
					if( nbkGerenciado.getIpAgente().equals(ipAgente) )
					{
						nbkGerenciado.recebeuTrap(oidTrap,detectado);
						return;
					}
				}				
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Variant without trap data: passes an empty OID and false.
	 */
	public synchronized void AtivarModoAlarmado(String ipAgente)
	{
		this.AtivarModoAlarmado(ipAgente, "", false);
	}
	
	/**
	 * Filters the agents found and merges each into ListaNobreakMonitorados through
	 * InserirNobreakEncontrado; a failure is printed with a method tag instead of propagating.
	 */
	private void DiscoverNetwork()
	{				
		long tempoInicial = 0;
		long tempoFinal = 0;

		try 
		{	
			String dataHoraInicioScan =new Date().toString();

			if (App.DEBUG)
			{
				System.out.println( "SCANNER IP Inciado em    " + dataHoraInicioScan);				
				System.out.println( "SCANNER IP Finalizado em " + (new Date()) );
			}
						
			if(App.DEBUG)
				System.out.println("######  BUSCA FINALIZADA ##########");
						
			JSONArray listaAgentesEncontrados = null;
			
			if (listaAgentesEncontrados != null) 
			{					
				for (int i = 0; i < listaAgentesEncontrados.length(); i++) 
				{					
					JSONObject obj = (JSONObject) listaAgentesEncontrados.get(i);
					
					if(App.DEBUG)
						System.out.println("Agentes encontrados >> " +  obj);
					
					// When internal units are not monitored, agents whose IP starts with "172.16"
					// are skipped; if reading the IP fails, the error is printed and the agent is
					// still inserted.
					if( !App.MONITORAR_NOBREAKS_INTERNOS )
					{						
						try
						{
							if (obj.getString("IP").startsWith("172.16"))
								continue;	
						} catch (Exception e) 
						{
							e.printStackTrace();
						}						
					}
					
					InserirNobreakEncontrado(obj);					
				}
			}
			
			listaAgentesEncontrados = null;
			System.gc();
		} 
		catch (Exception e) 
		{			
			System.out.println("[DiscoverNetwork] " + e.getMessage());
		}				
	}
	
	/**
	 * Updates a matching entry or appends a new one while holding semaforoUpgradeStatus, so it
	 * cannot interleave with the static status and version updates.
	 */
	private void InserirNobreakEncontrado(JSONObject ups) 
	{
		try 
		{
			boolean encontrou = false;			
			ThreadPrincipal.semaforoUpgradeStatus.acquire();
			for (int i = 0; i < ListaNobreakMonitorados.length(); i++) 
			{
				JSONObject busca = (JSONObject) ListaNobreakMonitorados.get(i);										
								
				if (busca.getString("NUMERO_SERIE").isEmpty()) 
				{
				}
				
				// With HOST present, a match needs equal HOST, NUMERO_SERIE and HOST_PORTA, or
				// just an equal IP; without HOST it needs equal IP and NUMERO_SERIE. Example: an
				// entry with IP X and serial S matches a HOST-less arrival with IP X and serial S,
				// so the entry is refreshed rather than duplicated.
				if( !(ups.isNull("HOST")) )
				{
					if( !(busca.isNull("HOST")) &&
					(((busca.get("HOST").equals(ups.get("HOST")) &&
					busca.get("NUMERO_SERIE").equals(ups.get("NUMERO_SERIE")) && 
					busca.get("HOST_PORTA").equals(ups.get("HOST_PORTA"))
					) || busca.get("IP").equals(ups.get("IP")))))					
					{						
						encontrou = true;					
					}
				}
				else
				{
					if (  busca.get("IP").equals(ups.get("IP")) && 
							busca.get("NUMERO_SERIE").equals(ups.get("NUMERO_SERIE")) )
					{
						encontrou = true;						
					}
				}
				
				// On a match, only the serial, UPS software version and name are refreshed; other
				// fields such as FALHA keep their values.
				if (encontrou)				
				{
					busca.put("NUMERO_SERIE", ups.get("NUMERO_SERIE"));
					busca.put("UPS_SOFTWARE_VERSION", ups.get("UPS_SOFTWARE_VERSION"));
					busca.put("NOME", ups.get("NOME"));
					break;
				}
			}			
			
			if (!encontrou)
			{
				// A new unit whose serial is "0" is logged as refused instead of being added.
				if(!(ups.getString("NUMERO_SERIE").equals("0")))
				{
					ListaNobreakMonitorados.put(ups);
				}else
					System.out.println("## >>> Recusado [ "+ups.get("IP") + " ] - [ "+ups.get("UPS_SOFTWARE_VERSION") + " ] - [ "+ups.get("NUMERO_SERIE") + " ] - [ "+ups.get("POTENCIA_ATIVA") + "]");
			}
		} 
		catch (Exception e) 
		{			
			e.printStackTrace();			
		}
		finally {
			semaforoUpgradeStatus.release();
		}
	}
	
	/**
	 * Starts a UpsGerenciado thread for each listed unit whose IP has none yet and records both
	 * the thread and the IP, so running this again after a scan only adds the new units.
	 */
	private void GerenciarEquipamentos()
	{
		try 
		{
			if (App.DEBUG)
			{
				System.out.println("************* Gerenciamento equipamento ************* ");
				System.out.println("@@@@@@@ >> GERENCIAMENTO INICIADO EM: "+ (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())) +" << @@@@@@");
				System.out.println("## Atendendo [ " + ListaNobreakMonitorados.length() + " ] equipamentos. ##");
			}
			if (App.DEBUG) 
			{
				Debug.getInstance().GravarLog("## Gerenciando "+ ListaNobreakMonitorados.length()+" equipamentos ##");
			}
			
			if( listThreads == null )
			{
				listThreads = new ArrayList<UpsGerenciado>();				
			}
						
			for (int w = 0; w < ListaNobreakMonitorados.length(); w++) 
			{
				JSONObject agente = ListaNobreakMonitorados.getJSONObject(w);
				String ipDoAgente = agente.getString("IP");
				if (!listaThreadsCriadas.contains(ipDoAgente)) 
				{					
					UpsGerenciado thread = new UpsGerenciado(agente, ipDoAgente);
					thread.start();
					listThreads.add(thread);
					listaThreadsCriadas.add(ipDoAgente);					
					try 
					{
						// Waits one second between thread starts, so N new units hold up the
						// calling thread for about N seconds.
						Thread.sleep(1000);
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}
			
			if (App.DEBUG)
			{
				System.out.println("@@@@@@@ >> GERENCIAMENTO FINALIZADO EM: "+ (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())) +" << @@@@@@");
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();			
			System.out.println("[Falha] " + e.getMessage());	
			Debug.getInstance().GravarLog("Falha na supervisao do nobreak. ",e);
		}
	}
	
	/**
	 * Runs as the VerificarInternet task; when connected it queues GerenciarEquipamento, so
	 * management resumes through the queue and not on this thread.
	 */
	private void VerificarConexaoInternet()
	{
		try
		{
			if( this.http.ConnectedInternet() )
			{
				Debug.getInstance().GravarLog("Conexão com internet reestabelecida.");
				this.adicionarTarefa(Tasks.GerenciarEquipamento);
			}else
				Debug.getInstance().GravarLog("Sem conexão com internet.");
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			Debug.getInstance().GravarLog("Erro ao verificar conex\ufffdo com internet. " + e.getMessage());
		}
	}
		
	/**
	 * Runs one task on the consumer thread and renames that thread after the task for logs.
	 * TOKEN_APP gates the management and scan tasks, and tasks without a case do nothing.
	 */
	private void executarCaixa(Tasks tarefa)
	{
		try 
		{
			Thread.currentThread().setName(String.format("Tarefa: %s",tarefa));			

			if (App.DEBUG)
				System.out.println(">>>>>>>>> Atendendo a fila Gerenciamento do Caixa - " + (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())));
									
			switch (tarefa) 
			{
				case VerificarInternet:
				{
					this.VerificarConexaoInternet();
					break;
				}
				case GerenciarEquipamento:
				{
					if( this.TOKEN_APP != null && !this.TOKEN_APP.isEmpty() )
						GerenciarEquipamentos();
					break;
				}
				case RecarregarConfiguracoesSNMP:
				{
					RecarregarConfiguracaoThreads();
					break;
				}
				case EscanearRede:
				{
					if( this.TOKEN_APP != null && !this.TOKEN_APP.isEmpty() )
					{
						DiscoverNetwork();
						GerenciarEquipamentos();
					}
					break;
				}
				default:
					break;
			}
		} 
		catch (Exception e) 
		{
			Debug.getInstance().GravarLog(String.format("Erro ao executar a Tarefa: %s",tarefa));
			System.out.println(e.getMessage());
		}
		finally {
			// This release pairs with the acquire in gerenciarFila; without it the next acquire
			// would block the consumer for good.
			try 
			{
				this.semaforoCaixa.release();
			} catch (Exception e) {
				Debug.getInstance().GravarLog("Erro ao liberar sem\ufffdforo: %s");
			}
		}
	}
	
	/**
	 * Polls only when the queue is non-empty and otherwise sleeps 500 ms, so an idle consumer
	 * picks up a new task, or notices pararGerenciamento, within about half a second.
	 */
	private void gerenciarFila() throws InterruptedException {
		
		Debug.getInstance().GravarLog("Iniciando o gerenciamento de fila.");
		Tasks tarefa = null;

		while (estaEmExecucao) 
		{
			if (this.filaGerenciamento.size() > 0) 
			{
				try 
				{
					tarefa = null;
					// Acquiring before the poll means a task is removed only after the previous
					// one has released the permit.
					this.semaforoCaixa.acquire();					
					tarefa = this.filaGerenciamento.poll();
					executarCaixa(tarefa);
					System.gc();
				} catch (Exception e) {
					Debug.getInstance().GravarLog(String.format("[gerenciarFila()] Erro ao executar a tarefa %s no Caixa.", tarefa), e);
				}
			} 
			else {
				Thread.sleep(500);
			}			
		}
		Debug.getInstance().GravarLog("Gerenciador de fila parado");
	}
	
	/**
	 * Body of the consumer thread; an exception escaping gerenciarFila, such as an interrupt
	 * during its sleep, ends the thread after its message is printed.
	 */
	private final Runnable gerenciadorFila = new Runnable()
	{
		@Override
		public void run() 
		{
			try
			{
				Thread.currentThread().setName("GerenciadorFila");
				gerenciarFila();
			} catch (Exception e) 
			{
				System.out.println(e.getMessage());
			}			
		}
	};

	/**
	 * Callable from any thread, but the queue is created in iniciarGerenciamento, so a call made
	 * earlier fails, is printed, and the task is dropped.
	 */
	public synchronized void adicionarTarefa(Tasks tarefa) 
	{
		try {
			filaGerenciamento.offer(tarefa);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Static and class-locked, so it relies on semaforoUpgradeStatus to exclude
	 * InserirNobreakEncontrado. It sets FALHA to 1 or 0 on the first entry matching both serial
	 * and IP, and the early return still passes through finally, which releases the permit.
	 */
	public synchronized static void AtualizarStatusNobreaksMonitorado(String numeroSerie, String ipAgente, boolean falha)
	{
		try 
		{
			semaforoUpgradeStatus.acquire();
			for (int i = 0; i < ListaNobreakMonitorados.length(); i++) {
				JSONObject busca = (JSONObject) ListaNobreakMonitorados.get(i);
				
				System.err.println("@@Busca: " +  busca.toString());
				
				if (busca.get("NUMERO_SERIE").equals(numeroSerie)
						&& busca.get("IP").equals(ipAgente)) 
				{					
					((JSONObject) ListaNobreakMonitorados.get(i)).put("FALHA",(falha ? 1 : 0));
					System.err.println("@@ Apos: " +  ((JSONObject) ListaNobreakMonitorados.get(i)).toString());
					System.err.println("@@Busca: " +  busca.toString());
					if (App.DEBUG)
						System.out.println(">>>> Atualizando status de falha: " + (falha ? " <falha comunicacao>" : "<comunicacao ok>"));					
					
				return;					
				}
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally {
			semaforoUpgradeStatus.release();
		}				
	}
	
	/**
	 * Same locking as the status update; matches by IP alone and stores versao as
	 * AGENT_SOFTWARE_VERSION on the first hit.
	 */
	public synchronized static void AtualizarVersaoAgenteSNMP(String versao, String ipAgente)
	{
		try 
		{
			semaforoUpgradeStatus.acquire();
			for (int i = 0; i < ListaNobreakMonitorados.length(); i++) {
				JSONObject busca = (JSONObject) ListaNobreakMonitorados.get(i);
				
				if (busca.get("IP").equals(ipAgente)) 
				{					
					((JSONObject) ListaNobreakMonitorados.get(i)).put("AGENT_SOFTWARE_VERSION",versao);
					if (App.DEBUG)
						System.out.println(">>> Atualizando versao do Agente: " + versao);					
					
				return;					
				}
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally {
			semaforoUpgradeStatus.release();
		}				
	}
	
	public synchronized MensagensServico RegistrarApp(String chave,String serial, String cnpj)
	{
		MensagensServico retorno = MensagensServico.FalhaAoAtivarAplicacao;		
		
		return retorno;
	}
	
	public synchronized boolean AtivacaoRealizada()
	{
		boolean ativado = true;
		return ativado;
	}
	
	public synchronized String BuscaSNMP( List<PesquisaSNMP> listaPesquisa ) 
	{
		return "";
	}
	
	/**
	 * Runs discovery and management directly on the caller's thread, bypassing the queue, and
	 * reports whether TOKEN_APP allowed it.
	 */
	public synchronized MensagensServico ForceSanNetwork()
	{
		if( this.TOKEN_APP != null && !this.TOKEN_APP.isEmpty() )
		{
			DiscoverNetwork();
			GerenciarEquipamentos();
			return MensagensServico.ScanerRealizadoComSucesso;
		}
		
		return MensagensServico.AplicacaoNaoFoiRegistrada;
	}
	
	/**
	 * Clearing the flag ends the consumer loop at its next check; each timer is cancelled and set
	 * to null, so a repeated call skips it.
	 */
	public void pararGerenciamento()
	{
		estaEmExecucao = false;
		
		if (timerScannerNetwork != null)
			timerScannerNetwork.cancel();
		timerScannerNetwork = null;
		if (timerInternet != null)
			timerInternet.cancel();
		timerInternet = null;
	}
}
