/*
 * Turns one upper-cased text status report into a StatusEquipamento by matching a tagged regular
 * expression per field, such as "VI: 220.5", and taking the captured number. Missing fields fall
 * back to "0", "" or 0.0f, depending on the helper used. Hex alarm codes are decoded into one
 * combined list. The AL code also runs a CentralAlarme and sets the operating mode. AdicionaStatus
 * feeds further reports into the same status object, appending per-phase values with ";". Every
 * getter reads the shared dadosEntrada field, so that field must hold the current report before
 * any getter runs.
 */
package rennevia.parse;

import rennevia.central.CentralAlarme;
import rennevia.constante.ModoOperacao;
import rennevia.dominio.StatusEquipamento;
import rennevia.singleton.Debug;
import rennevia.util.ConstantesAlarmes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;

public class StatusParse {

    /**
     * Only gates the extra log and console output at the end of GetCapacidadeUtilizada.
     */
    private boolean DEBUG = false;

    /**
     * Created once by the constructor; AdicionaStatus keeps mutating this same instance, so
     * getStatus returns the accumulated result.
     */
    private final StatusEquipamento status;

    public StatusEquipamento getStatus() {
        return status;
    }

    /**
     * Current report being parsed; replacing it in AdicionaStatus redirects every later Get*
     * lookup to the new text.
     */
    private String dadosEntrada = null;

    /**
     * Numeric patterns need the tag, at least one whitespace character, then digits with an
     * optional decimal part in group 1: "VI: 220.5" yields "220.5", while "VI:220" or "VI: -5" do
     * not match and fall back to the default.
     */
    private final String TensaoEntrada = "VI:\\s+(\\d+(?:\\.\\d+)?)";
    private final String CorrenteEntrada = "II:\\s+(\\d+(?:\\.\\d+)?)";
    private final String PotenciaEntrada = "PI:\\s+(\\d+(?:\\.\\d+)?)";
    private final String FrequenciaEntrada = "FI:\\s+(\\d+(?:\\.\\d+)?)";

    private final String TensaoSaida = "VO:\\s+(\\d+(?:\\.\\d+)?)";
    private final String CorrenteSaida = "IO:\\s+(\\d+(?:\\.\\d+)?)";
    private final String PotenciaSaida = "PO:\\s+(\\d+(?:\\.\\d+)?)";
    private final String FrequenciaSaida = "FO:\\s+(\\d+(?:\\.\\d+)?)";
    private final String PotenciaAtivaSaida = "POW:\\s+(\\d+(?:\\.\\d+)?)";

    private final String TensaoBateria = "VB:\\s+(\\d+(?:\\.\\d+)?)";
    private final String CorrenteCargaBateria = "IC:\\s+(\\d+(?:\\.\\d+)?)";
    private final String CorrenteDescargaBateria = "ID:\\s+(\\d+(?:\\.\\d+)?)";
    private final String PotenciaCargaBateria = "PC:\\s+(\\d+(?:\\.\\d+)?)";
    private final String Autonomia = "AUT:\\s+(\\d+(?:\\.\\d+)?)";
    private final String FatorPotencia = "FP:\\s+(\\d+(?:\\.\\d+)?)";
    private final String FatorCrista = "FC:\\s+(\\d+(?:\\.\\d+)?)";
    private final String TemperaturaInterna = "TI:\\s+(\\d+(?:\\.\\d+)?)";
    /**
     * Alarm patterns capture only uppercase hex digits; because the input is upper-cased first,
     * lowercase hex in the raw report still matches.
     */
    private final String AlarmeAlHexa = "AL:\\s+([0-9A-F]+)";
    private final String AlarmeAlHHexa = "ALH:\\s+([0-9A-F]+)";
    private final String AlarmeAlCHexa = "ALC:\\s+([0-9A-F]+)";
    /**
     * Captures three whitespace-separated integers as one string with its inner spaces kept, e.g.
     * "TO: 12 3 45" gives "12 3 45".
     */
    private final String TempoLigado = "TO:\\s+(\\d+\\s+\\d+\\s+\\d+)";
    private final String NumeroFaltas = "NF:\\s+(\\d+)";
    /**
     * Reads the single letter after the fault count: "NF: 3 L" gives "L"; any other letter there
     * makes the pattern fail.
     */
    private final String Ligado = "NF:\\s+\\d+\\s+([LD])";

    //Dados Ficha Técnica
    private final String PotenciaNominalAtiva = "PN:\\s+(\\d+(?:\\.\\d+)?)\\s*W";
    /**
     * Takes the VA figure that follows the W figure: for "PN: 3000W 3500VA" this gives "3500", and
     * the active pattern above gives "3000"; without the W part neither value matches.
     */
    private final String PotenciaNominalAparente = "PN:\\s+\\d+(?:\\.\\d+)?\\s*W\\s*(\\d+(?:\\.\\d+)?)\\s*VA";


    /**
     * Fields are set in order and the mode is decided last from the AL code; building the alarm
     * list here also runs CentralAlarme as a side effect. A null argument fails at toUpperCase.
     */
    public StatusParse(String dadosLidos) {
        this.dadosEntrada = dadosLidos.toUpperCase();

        status = new StatusEquipamento();

        status.setTensaoEntrada(GetTensaoEntrada());
        status.setCorrenteEntrada(GetCorrenteEntrada());
        status.setPotenciaEntrada(GetPotenciaEntrada());
        status.setFrequenciaEntrada(GetFrequenciaEntrada());
        status.setTensaoSaida(GetTensaoSaida());
        status.setCorrenteSaida(GetCorrenteSaida());
        status.setPotenciaSaida(GetPotenciaSaida());
        status.setFrequenciaSaida(GetFrequenciaSaida());
        status.setPotenciaSaidaAtiva(GetPotenciaSaidaAtiva());
        status.setTensaoBateria(GetTensaoBateria());
        status.setCorrenteCargaBateria(GetCorrenteCarga());
        status.setPotenciaCargaBateria(GetPotenciaCarga());
        status.setCorrenteDescargaBateria(GetCorrenteDescarga());
        status.setAutonomia(GetAutonomia());
        status.setFatorPotencia(GetFatorPotencia());
        status.setFatorCrista(GetFatorCrista());
        status.setTemperaturaInterna(GetTemperaturaInterna());
        status.setAlarmList(GetAlarmList());
        status.setTempoLigado(GetTempoLigado());
        status.setNumeroFaltas(GetNumeroFaltas());
        status.setLigado(GetStatusLigado());

        status.setPotenciaNominalAtiva(GetPotNominalAtiva());
        status.setPotenciaNominalAparente(GetPotNominalAparente());
        // Derived value: GetCapacidadeUtilizada re-reads four power fields from dadosEntrada
        // rather than using the values stored above.
        status.setCargaSaida(GetCapacidadeUtilizada());

        // Trata flags de alarmes para atribuir o modo operacional
        TratamentoModoOperacao();
    }

    /**
     * Merges a further report into the existing status, e.g. after the constructor and two calls
     * tensaoEntrada reads "220;221;219". Battery, autonomy, temperature, alarms, uptime, faults
     * and on-state are overwritten, so the last report wins. The operating mode is not recomputed
     * here.
     */
    public void AdicionaStatus(String dadosLidos) {

        this.dadosEntrada = dadosLidos.toUpperCase();

        // Fixed at 3 no matter how many reports have been added.
        status.setNumeroFases(3);

        status.setTensaoEntrada(status.getTensaoEntrada() + ";" + GetTensaoEntrada());
        status.setCorrenteEntrada(status.getCorrenteEntrada() + ";" + GetCorrenteEntrada());
        status.setPotenciaEntrada(status.getPonteciaEntrada() + ";" + GetPotenciaEntrada());
        status.setFrequenciaEntrada(status.getFrequenciaEntrada() + ";" + GetFrequenciaEntrada());
        status.setTensaoSaida(status.getTensaoSaida() + ";" + GetTensaoSaida());
        status.setCorrenteSaida(status.getCorrenteSaida() + ";" + GetCorrenteSaida());
        status.setPotenciaSaida(status.getPotenciaSaida() + ";" + GetPotenciaSaida());
        status.setFrequenciaSaida(status.getFrequenciaSaida() + ";" + GetFrequenciaSaida());
        status.setPotenciaSaidaAtiva(status.getPotenciaSaidaAtiva() + ";" + GetPotenciaSaidaAtiva());
        status.setTensaoBateria(GetTensaoBateria());
        status.setCorrenteCargaBateria(GetCorrenteCarga());
        status.setPotenciaCargaBateria(GetPotenciaCarga());
        status.setCorrenteDescargaBateria(GetCorrenteDescarga());
        status.setAutonomia(GetAutonomia());
        status.setFatorPotencia(status.getFatorPotencia() + ";" + GetFatorPotencia());
        status.setFatorCrista(status.getFatorCrista() + ";" + GetFatorCrista());
        status.setTemperaturaInterna(GetTemperaturaInterna());
        // Rebuilding the alarm list also runs CentralAlarme again for this report.
        status.setAlarmList(GetAlarmList());
        status.setTempoLigado(GetTempoLigado());
        status.setNumeroFaltas(GetNumeroFaltas());
        status.setLigado(GetStatusLigado());

        status.setPotenciaNominalAtiva(status.getPotenciaNominalAtiva() + ";" + GetPotNominalAtiva());
        status.setPotenciaNominalAparente(status.getPotenciaNominalAparente() + ";" + GetPotNominalAparente());
        status.setCargaSaida(status.getCargaSaida() + ";" + GetCapacidadeUtilizada());
    }

    /**
     * The pattern is compiled on every call and only the first match is used, so if a tag appears
     * twice the earlier value wins.
     */
    private String fetchGroup1(String regex, String input) {

        // Define the pattern (allow case-insensitive matching)
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(input);
        // Try to find the first occurrence of the pattern in the input

        if (matcher.find()) {
            return matcher.group(1); // Return group(1) (the value you want)
        }
        return null; // No match found
    }

    // ---- Helpers ----
    // GetStringOrZeroString: Returns "0" if all else fails so it doesn't
    // interrupt any math or prevent graph creation.
    private String GetStringOrZeroString(String regex) {
        String value = fetchGroup1(regex, this.dadosEntrada);

        if (value != null) {
            return value;
        }
        return "0";
    }

    // GetStringOrEmptyString: Returns an empty string "" if it doesn't find a match.
    // We will identify null by it being "" instead of "0".
    private String GetStringOrEmptyString(String regex) {
        String value = fetchGroup1(regex, this.dadosEntrada);

        if (value != null) {
            return value;
        }
        return "";
    }

    /**
     * A missing tag gives 0.0f; since the patterns only capture digits, a very long digit string
     * parses to Infinity rather than throwing.
     */
    private Float GetFloat(String regex) {
        String value = fetchGroup1(regex, this.dadosEntrada);

        try {
            if (value != null) {
                return Float.parseFloat(value);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return 0.0f;
    }

    private String GetTensaoEntrada() {
        return GetStringOrZeroString(TensaoEntrada);
    }

    private String GetCorrenteEntrada() {
        return GetStringOrZeroString(CorrenteEntrada);
    }

    private String GetPotenciaEntrada() {
        return GetStringOrZeroString(PotenciaEntrada);
    }

    private String GetFrequenciaEntrada() {
        return GetStringOrZeroString(FrequenciaEntrada);
    }

    private String GetTensaoSaida() {
        return GetStringOrZeroString(TensaoSaida);
    }

    private String GetCorrenteSaida() {
        return GetStringOrZeroString(CorrenteSaida);
    }

    private String GetPotenciaSaida() {
        return GetStringOrZeroString(PotenciaSaida);
    }

    private String GetFrequenciaSaida() {
        return GetStringOrZeroString(FrequenciaSaida);
    }

    private String GetPotenciaSaidaAtiva() {
        return GetStringOrZeroString(PotenciaAtivaSaida);
    }

    /**
     * GetFloat never returns null, so unboxing to float here cannot fail.
     */
    private float GetTensaoBateria() {
        return GetFloat(TensaoBateria);
    }

    private float GetCorrenteCarga() {
        return GetFloat(CorrenteCargaBateria);
    }

    private float GetPotenciaCarga() {
        return GetFloat(PotenciaCargaBateria);
    }

    private float GetCorrenteDescarga() {
        return GetFloat(CorrenteDescargaBateria);
    }

    private String GetAutonomia() {
        return GetStringOrZeroString(Autonomia);
    }

    private String GetFatorPotencia() {
        return GetStringOrZeroString(FatorPotencia);
    }

    private String GetFatorCrista() {
        return GetStringOrZeroString(FatorCrista);
    }

    private String GetTemperaturaInterna() {
        return GetStringOrZeroString(TemperaturaInterna);
    }

    /**
     * Alarms are combined in the order AL, ALH, ALC with no removal of duplicates. ALH and ALC
     * bits are mapped through their own tables.
     */
    private DefaultListModel GetAlarmList() {
        
        // Combined list for returning all alarmes
        DefaultListModel combinedList = new DefaultListModel();
                
        // Aux List
        DefaultListModel AlList = new DefaultListModel();
        DefaultListModel AlHList = new DefaultListModel();
        DefaultListModel AlCList = new DefaultListModel();

        // AL defaults to "0" and is always parsed, while ALH and ALC default to "" so their
        // parsing is skipped when their tag is absent and their lists stay empty.
        String codeAl = GetStringOrZeroString(AlarmeAlHexa);
        String codeAlH = GetStringOrEmptyString(AlarmeAlHHexa);
        String codeAlC = GetStringOrEmptyString(AlarmeAlCHexa);
        long hexAl, hexAlH, hexAlC;

        try {
            // Parse hexadecimal string into a long
            hexAl = Long.parseLong(codeAl, 16);
        } catch (NumberFormatException e) {
            Debug.getInstance().GravarLog("Could not process Al alarm value: " + codeAl);
            e.printStackTrace();
            // The captured text is always hex digits, so this path is reached when the value
            // exceeds the signed long range, e.g. 16 digits starting with 8 or higher; -1 is then
            // passed on to CentralAlarme and the AL table.
            hexAl = -1;
        }

        try {
            if (!codeAlH.isEmpty()) {
                // Parse hexadecimal string into a long
                hexAlH = Long.parseLong(codeAlH, 16);
                // Build the alarm list from the flag bits
                AlHList = ConstantesAlarmes.GetListaAlarmesAlH((int) hexAlH);
            }
        } catch (NumberFormatException e) {
            // If it fails, only ALH alarms will be absent.
            Debug.getInstance().GravarLog("Could not process AlH alarm value: " + codeAlH);
            e.printStackTrace();
        }

        try {
            if (!codeAlC.isEmpty()) {
                // Parse hexadecimal string into a long
                hexAlC = Long.parseLong(codeAlC, 16);
                // Build the alarm list from the flag bits
                AlCList = ConstantesAlarmes.GetListaAlarmesAlC((int) hexAlC);
            }
        } catch (NumberFormatException e) {
            // If it fails, only ALC alarms will be absent.
            Debug.getInstance().GravarLog("Could not process AlC alarm value: " + codeAlC);
            e.printStackTrace();
        }

        //Roda um alerta de Emergência
        CentralAlarme centralAlarmes = new CentralAlarme(hexAl);
        centralAlarmes.run();

        // Recupera a lista de alarmes com base no codeAl
        AlList = ConstantesAlarmes.GetListaAlarmesAl(hexAl);

        // Add elements from AlList to combinedList
        for (int i = 0; i < AlList.size(); i++) {
            combinedList.addElement(AlList.getElementAt(i));
        }

        // Add elements from AlHList to combinedList
        for (int i = 0; i < AlHList.size(); i++) {
            combinedList.addElement(AlHList.getElementAt(i));
        }

        // Add elements from AlCList to combinedList
        for (int i = 0; i < AlCList.size(); i++) {
            combinedList.addElement(AlCList.getElementAt(i));
        }

        return combinedList;
    }
    
    private String GetTempoLigado() {
        return GetStringOrZeroString(TempoLigado);
    }

    private String GetNumeroFaltas() {
        return GetStringOrZeroString(NumeroFaltas);
    }

    /**
     * A missing tag yields "0" and "D" yields "D", so both report off; only "L" reports on.
     */
    private boolean GetStatusLigado() {
        String ligado = GetStringOrZeroString(Ligado);
        return ligado.contains("L");
    }
    
    private String GetPotNominalAtiva() {
        return GetStringOrZeroString(PotenciaNominalAtiva);
    }

    private String GetPotNominalAparente() {
        return GetStringOrZeroString(PotenciaNominalAparente);
    }

    /**
     * Returns a load fraction, not a percentage: with POW 1500 and PN 3000W, totalW is 0.5; with
     * PO 2000 and 3500VA, totalVA is about 0.571, so "0.5714286" is returned. The larger ratio
     * wins, and a nominal value of 0 (missing tag) leaves its ratio at 0.
     */
    public String GetCapacidadeUtilizada() {

        float porcentagem = 0, totalVA = 0, totalW = 0;

        try {
            // Declare variables
            float potenciaSaidaAtiva = 0;
            float potenciaNomAtiva = 0;
            float potenciaNomAparente = 0;
            float potenciaSaida = 0;

            // Get and parse the values
            potenciaSaidaAtiva = Float.parseFloat(GetPotenciaSaidaAtiva()); // W
            potenciaNomAtiva = Float.parseFloat(GetPotNominalAtiva());     // W (nominal)
            potenciaNomAparente = Float.parseFloat(GetPotNominalAparente());  // VA (nominal)
            potenciaSaida = Float.parseFloat(GetPotenciaSaida());    // VA (aparente)

            // Calculate percentages for Watt and VA measurements (float division by zero does not throw)
            if (potenciaNomAtiva != 0) {
                totalW = potenciaSaidaAtiva / potenciaNomAtiva;
            }
            if (potenciaNomAparente != 0) {
                totalVA = potenciaSaida / potenciaNomAparente;
            }

            // Compare them and use the highest one
            if (totalVA > totalW) {
                porcentagem = totalVA;
            } else {
                porcentagem = totalW;
            }

        } catch (NumberFormatException e) {
            Debug.getInstance().GravarLog("Float conversion error: " + e.getMessage());
            System.out.println("Float conversion error: " + e.getMessage());
            e.printStackTrace();
        } catch (ArithmeticException ae) {
            Debug.getInstance().GravarLog("Calculation error: " + ae.getMessage());
            System.out.println("Calculation error: " + ae.getMessage());
            ae.printStackTrace();
        }

        if (DEBUG) {
            Debug.getInstance().GravarLog("GetCapacidadeUtilizada: " + porcentagem);
            System.out.println("GetCapacidadeUtilizada: " + porcentagem);
        }

        // Callers receive the float as text, e.g. "0.0" when no nominal ratings were found.
        return String.valueOf(porcentagem);
    }

    /**
     * Decides mains versus battery mode from bit 12 of the AL code and stores the enum ordinal, so
     * reordering the ModoOperacao constants changes the stored value. A parse failure passes -1 to
     * getBit.
     */
    private void TratamentoModoOperacao() {
        String code = GetStringOrZeroString(AlarmeAlHexa);
        long hex = 0;

        try {
            // Parse hexadecimal string into a long
            hex = Long.parseLong(code, 16);
        } catch (Exception e) {
            e.printStackTrace();
            hex = -1;
        }

        // This initial value is always overwritten by one of the two branches below.
        ModoOperacao modoOp = ModoOperacao.REDE;
        
        if (ConstantesAlarmes.getBit(hex, 12)) {
            modoOp = ModoOperacao.BATERIA;
        } else {
            modoOp = ModoOperacao.REDE;
        }
        
        this.status.setModoOperacao(modoOp.ordinal());
    }
}
