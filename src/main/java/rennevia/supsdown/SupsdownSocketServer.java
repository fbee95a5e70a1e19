package rennevia.supsdown;

import rennevia.dados.GerenciadorClientesSupsdown;
import rennevia.dao.ShutdownDAO;
import rennevia.dominio.Shutdown;
import rennevia.singleton.Debug;
import rennevia.singleton.LogApp;

import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * Singleton socket server that keeps one client thread per remote IP address and pings every
 * client every 60 seconds from a timer.
 */
public class SupsdownSocketServer {
	// ################# VARIAVEIS DE AMBIENTE #################//
	private final boolean DEBUG = false;
	protected boolean finalizou;
	// porta de escuta
	protected int porta;
	// lista para gerenciar as threads dos clientes(singleton)
	private static Semaphore semaforoCaixa;
	/**
	 * listThreads and listaThreadsCriadas are kept in step: an address is in listaThreadsCriadas
	 * while a client thread for it is in listThreads. Both are static and guarded by
	 * semaforoCaixa.
	 */
	private static List<SupsdownClient> listThreads;
	private static List<String> listaThreadsCriadas;
	// timer de keep alive
	private Timer timerAlive;
	// sinaliza se o servidor está em escuta
	protected boolean emExecucao;
	// server socket
	private volatile ServerSocket serverSocket;
	// formato da data
	@SuppressWarnings("unused")
	private final SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	private Shutdown shutdown;
	
	// construtor da classe
	protected SupsdownSocketServer() {
		emExecucao = false;
		finalizou = false;		
		// With a single permit, the semaphore acts as a mutual-exclusion lock around the two
		// client lists.
		semaforoCaixa = new Semaphore(1);
		gcs = new GerenciadorClientesSupsdown();
		
	}
	
	public static SupsdownSocketServer getInstance() {
		return SupsdownSocketServerHolder.INSTANCE;
	}
	
	private static class SupsdownSocketServerHolder {

		/**
		 * Holder idiom: the instance is built on the first getInstance call, and JVM class
		 * initialization makes that creation thread-safe.
		 */
		private static final SupsdownSocketServer INSTANCE = new SupsdownSocketServer();
	}
	
	
	// buscar os parâmetros de configuração do banco local e carregar na memória do sistemas
	private void carregarParametrosShutdown() {
		// consultar parâmetros de shutdown
		ShutdownDAO shutdownDAO = new ShutdownDAO();
		shutdown = shutdownDAO.Consultar(Shutdown.class);
		if (shutdown == null) {
			shutdown = new Shutdown();
			// se não havia configurações, grava a default
			shutdownDAO.SalvarAtualizar(shutdown);
		}
	}
	// inicializar a classe
	public void Init() {		
		// Parameters must be loaded before the port is read, because porta comes from shutdown.
		carregarParametrosShutdown();
		// ler a porta configurada
		try {
			porta = shutdown.getPortaSupsdown();
		} catch (Exception e){
			// Falls back to port 9020 when the configured port cannot be read.
			porta = 9020;
		}
		// limparLista cancels timerAlive as its first step, so the timer must already exist before
		// it is called. limparLista starts a new timer when it finishes.
		inicarTimer();
		limparLista();
		
		try {
			System.out.println(String.format("Iniciando servidor de socket na porta %d", porta));
			serverSocket = new ServerSocket(porta);
			// inicar em modo de escuta
			emExecucao = true;
			if (listThreads == null) {
				listThreads = new ArrayList<SupsdownClient>();
			}
			if (listaThreadsCriadas == null) {
				listaThreadsCriadas = new ArrayList<String>();
			}
					
			
			// The loop ends when PararEscuta clears emExecucao. The accept that then fails is
			// caught below, and the flag is rechecked after the 5 second pause.
			while (emExecucao) {
				try {
					// aguarda a conexao do cliente
					Socket clientSocket = serverSocket.accept();					
					// quando uma conexão é feita, e não existir nenhum cliente com esse IP na
					// lista
					// de threads, cria uma nova thread.
					// The address is checked and listed under the lock; the client is built after the
					// lock is released, since its constructor may call conexaoPerdida, which takes it.
					semaforoCaixa.acquire();
					boolean novoEndereco = !listaThreadsCriadas.contains(clientSocket.getInetAddress().getHostAddress());
					if (novoEndereco) {
						listaThreadsCriadas.add(clientSocket.getInetAddress().getHostAddress());
					}
					semaforoCaixa.release();
					if (novoEndereco) {
						// Only the first connection from an IP address gets a client thread. Later
						// sockets from the same address get no thread and are closed, but are still
						// logged below.
						SupsdownClient novoCliente = new SupsdownClient(clientSocket);
						novoCliente.start();
						// adiciona na lista de threads ativas
						semaforoCaixa.acquire();
						listThreads.add(novoCliente);
						semaforoCaixa.release();
						
					} else {
						clientSocket.close();
					}

					Debug.getInstance().GravarLog("{ Client connected " + clientSocket.getInetAddress().getHostAddress() + " }");

				} catch (Exception e) {
					e.printStackTrace();

					try {
						// O socket fechado por ReInitServidor só libera a porta quando esta thread sai
						// do accept, por isso o novo é criado aqui, na porta já relida.
						if (emExecucao && serverSocket.isClosed()) {
							serverSocket = new ServerSocket(porta);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					try {
						// Waits 5 seconds after a failed accept so that a persistent error does
						// not spin the loop.
						Thread.sleep(5 * 1000);
					} catch (Exception ex) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Erro no servidor de socket");
			System.out.println(e.getMessage());
		}
	}
	
	// encerrar os clientes ativos e reiniciar o temporizador de keep alive
	private void limparLista() {
		// cancelar o temporizador de keep alive
		timerAlive.cancel();
		timerAlive = null;
				
		try {
			List<String> listaCompleta = gcs.GetListaClientes();
			for (String host: listaCompleta) {
				gcs.RemoverCliente(host);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// se houverem threads ativos, encerrar-los e remover na lista
		try {
			if (listThreads != null) {
				// Stops every client and swaps in empty lists while holding the lock, so other
				// methods never see the two lists out of step.
				semaforoCaixa.acquire();
				
				for (SupsdownClient cliente : listThreads) {
					cliente.encerrar();
				}
				listThreads = new ArrayList<SupsdownClient>();
				listaThreadsCriadas = new ArrayList<String>();
				
				semaforoCaixa.release();
			}
		} catch (Exception e) {
			e.printStackTrace();								
			semaforoCaixa.release();
		}		
		inicarTimer();
	}

	// re-criar o servidor
	public void ReInitServidor() {
		carregarParametrosShutdown();
		// ler a porta configurada
		try {
			porta = shutdown.getPortaSupsdown();
		} catch (Exception e){
			porta = 9020;
		}
		// encerrar os clientes ativos
		limparLista();

		try {
			// Fecha o socket depois de ler a porta: o accept falha e a thread de escuta (Init) cria o
			// novo socket nessa porta.
			serverSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// enviar a todos os threads ativos
	private void dispararAlives() {
		try {
			// Copies the list under the lock and releases it before contacting any client, so slow
			// clients do not block the methods that change the list.
			semaforoCaixa.acquire();
			// copiar a lista
			List<SupsdownClient> listaAux = new ArrayList<SupsdownClient>();
			try {
				for (SupsdownClient cliente : listThreads) {
					listaAux.add(cliente);
				}
			} finally {
				semaforoCaixa.release();
			}

			// enviar a mensagem de keep alive para todos os clientes ativos
			for (SupsdownClient cliente : listaAux) {
				// run() is called directly, so every keep-alive executes one after another on the
				// timer thread.
				cliente.run();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// enviar a todos os threads ativos
	public synchronized void sinalizarShutdownTodosClientes(String alarme) {
		try {
			semaforoCaixa.acquire();
			for (SupsdownClient cliente : listThreads) {				
				cliente.sendShutdown(alarme);	
				LogApp.Gravar("Enviando sinalização de shutdown para "+cliente.getNomeThread());
				Debug.getInstance().GravarLog("Enviando sinalização de shutdown para "+cliente.getNomeThread());
			}
			semaforoCaixa.release();
		} catch (Exception e) {
			e.printStackTrace();
			semaforoCaixa.release();
		}
	}

	// enviar a todos os threads ativos
	public synchronized void cancelarShutdownTodosClientes() {
		try {
			semaforoCaixa.acquire();
			for (SupsdownClient cliente : listThreads) {
				cliente.sendCancelShutdown();
				LogApp.Gravar("Enviando cancelamento de shutdown para "+cliente.getNomeThread());
				Debug.getInstance().GravarLog("Enviando cancelamento de shutdown para "+cliente.getNomeThread());
			}
			semaforoCaixa.release();

		} catch (Exception e) {
			e.printStackTrace();
			semaforoCaixa.release();
		}
	}

	// inicar temporizador que ativa a thread de keep alive o safe shutdown 
	private void inicarTimer() {
		try {
			// The creation time in the name tells apart the timers created on each restart.
			timerAlive = new Timer("TemporizadorKeepAlive-" + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
			timerAlive.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					try {
						dispararAlives();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 60 * 1000, 60 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops and removes the client whose thread name equals the address, so the next connection
	 * from that IP gets a new thread. Addresses not in listaThreadsCriadas are ignored.
	 */
	public synchronized void conexaoPerdida(String enderecoCliente) {
		try {

			// indice da thread a ser removida
			boolean remover = false;
			int indiceThread = 0;
			// caso se a lista estiver diferente de null, remove o cliente da
			// lista
			if (listaThreadsCriadas.contains(enderecoCliente) && listThreads != null) {
				semaforoCaixa.acquire();

				// encontrar o cliente que irá parar e marcar a posição da
				// lista de threads ativas
				for (SupsdownClient cliente : listThreads) {
					if (cliente.getNomeThread().equals(enderecoCliente)) {
						cliente.encerrar();
						remover = true;
						break;
					}
					// Counts only the entries before the match, so when remover is set
					// indiceThread is the position of that client.
					indiceThread++;
				}
				if (remover) {
					// remove(int) removes by position here. The String overload on the next line
					// removes by value.
					listThreads.remove(indiceThread);
					listaThreadsCriadas.remove(enderecoCliente);
				}

				semaforoCaixa.release();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			semaforoCaixa.release();
		}
	}

	// enviar o comando de shutdown manualmente para um cliente
	public synchronized void desligarCliente(String host) {
		try {
			if (listaThreadsCriadas.contains(host) && listThreads != null) {
				semaforoCaixa.acquire();
				
				for (SupsdownClient cliente : listThreads) {
					if (cliente.getNomeThread().equals(host)) {
						cliente.sendShutdown("Comando de shutdown disparado manualmente.");
						Debug.getInstance().GravarLog("Comando de shutdown disparado manualmente para "+cliente.getNomeThread());
						break;
					}
				}
				semaforoCaixa.release();
			}
		} catch (Exception e) {
			e.printStackTrace();			
			semaforoCaixa.release();			
		}
	}

	// paralisar o servidor socket
	public void PararEscuta() {
		try {
			System.out.println("Parando o servidor de socket.");
			// Clears the flag before closing the socket, so the accept loop exits instead of
			// retrying.
			emExecucao = false;
			serverSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static GerenciadorClientesSupsdown gcs;

}
