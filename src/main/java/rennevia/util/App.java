/*
 * Global settings in static mutable fields, read and changed directly by the rest of the program.
 */
package rennevia.util;

public class App {
	public static String VERSION = "7.0.1";
	public static boolean DEBUG = true;
	public static boolean POST_SERVER = true;
	public static boolean MONITORAR_NOBREAKS_INTERNOS = true;
	public static boolean DEBUG_SNMP = false;
	/**
	 * Cycle timeouts are written as products of seconds: 15 * 60 = 900 seconds, and 24 * 60 * 60 =
	 * 86400 seconds.
	 */
	public static int TIMEOUT_CICLO_SEGUNDOS = 15 * 60;
	public static int TIMEOUT_SEGUNDOS_CICLO_SCANNER = 24 * 60 * 60;
	public static int TIMEOUT_SEGUNDOS_CICLO_INTERNET = 1 * 60;
	public static int TIMEOUT_SEGUNDOS_SCANER_REDE = 10 * 60;
	public static int TIMEOUT_SEGUNDOS_CHECK_HOST = 5 * 60;
	public static String URL_DOWNLOAD_SETUP_ATUALIZADOR = "https://www.vendor.example/portal/iot/SetupIoTUPS";
	public static String URL_DOWNLOAD_SETUP_ATUALIZADOR_LINUX = "https://www.vendor.example/portal/iot/iot-ups-linux";
	public static String URL_SETUP_ATUALIZADOR = "C:\\ProgramData\\Rennevia\\IoTUPS\\update\\SetupIoTUPS.exe";
	public static String URL_SETUP_ATUALIZADOR_LINUX = "/opt/Rennevia/IoTUPS/service/update/iot-ups-linux.deb";
	private static int QUANTIDADE_REGISTROS_ANTERIORES = 30;
	public static int PERIODO_SUPERVISAO_SCOPE_EM_SEGUNDOS = 60;
	/**
	 * Computed once, when the class is initialized: 30 * 60 = 1800 seconds. Changing
	 * PERIODO_SUPERVISAO_SCOPE_EM_SEGUNDOS later does not update this value.
	 */
	public static int TEMPO_LIMITE_SEGUNDOS_AMOSTRAGEM_SCOPE = QUANTIDADE_REGISTROS_ANTERIORES * PERIODO_SUPERVISAO_SCOPE_EM_SEGUNDOS;
	
}
