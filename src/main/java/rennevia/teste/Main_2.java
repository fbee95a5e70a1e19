/*
 * Declares a runnable that names its thread and runs the socket server's Init, which blocks in its
 * accept loop; main only builds an OID.
 */
package rennevia.teste;

import rennevia.supsdown.SupsdownSocketServer;

import org.snmp4j.smi.OID;

public class Main_2 { 

	public static void main(String[] args) {
		new OID(new int[] { 1, 3, 6, 1, 4, 1, 3677, 1, 1, 2 });
	}
	
	public static final Runnable servidorSocket = new Runnable() {
		@Override
		public void run() {
			
			try {
				Thread.currentThread().setName("ServiceSocket");
				SupsdownSocketServer.getInstance().Init();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
			
		}
	};

}
