/*
 * Parses one status frame from power equipment that has a mains input, a battery and an output,
 * and turns it into a StatusEquipamento. The constructor upper-cases the text and checks a
 * modulo-256 checksum over the eight fields between "STS" and "S>". Only when that check passes
 * does it build the status, storing the raw fields in vetorGrandezas and deriving input current
 * and power, battery discharge current, load percentage and an autonomy figure. These derived
 * values use the rated power of the equipment from Gerenciado. The alarm mask is debounced against
 * the caller's map, which this code mutates and which must persist between frames, and the
 * filtered mask is handed to CentralAlarme.
 */
package rennevia.parse;

import rennevia.central.CentralAlarme;
import rennevia.constante.ModoOperacao;
import rennevia.dominio.StatusEquipamento;
import rennevia.singleton.Debug;
import rennevia.singleton.Gerenciado;
import rennevia.util.ConstantesAlarmes;

import java.text.DecimalFormat;
import java.util.Map;

import javax.swing.DefaultListModel;

/**
 * Each instance handles exactly one frame, and its results are read through getStatus and
 * isStatusValido once construction has finished.
 */
public class StsParse {

    private int POTENCIA_ATIVA_W_VOLT700 = 420;
    private int POTENCIA_ATIVA_W_VOLT1400 = 840;
    /**
     * Efficiency divisor applied to output VA when estimating input power in
     * getPotenticaEntraVACalculada.
     */
    private float FATOR_RENDIMENTO = Float.parseFloat("0.98");
    /**
     * Efficiency divisor applied when estimating battery discharge current from active output
     * power.
     */
    private float FATOR_RENDIMENTO_BATERIA = Float.parseFloat("0.9");
    /**
     * Lower bound, in VA, for the estimated input power whenever mains voltage is present.
     */
    private double PIN_VAZIO = 100;

    /**
     * Stays null when the checksum fails, because SetStatusVolt is then never called.
     */
    private StatusEquipamento status;

    private String dadosEntrada = null;
    private static final int MODCHECKSUM = 256;
    private final int VALORADICIONAL = 8;
    private int VALORCHECKSUM = 0;
    /**
     * Raw fields 0 to 7 of the frame: input voltage, output voltage, output current and battery
     * voltage in tenths, then active output power, charge current in tenths, on flag and alarm
     * mask.
     */
    private float vetorGrandezas[];

    private final DecimalFormat df = new DecimalFormat("#");


    // Autonomia por linha de tensao da bateria (passos de 0,1 V a partir de 10,1 V)
    // e por coluna de faixa de corrente normalizada (I_bat_REF)
    private final int tab_autonomia[][] = {
        {0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0},

        {1, 1, 1, 1, 1, 1},
        {2, 1, 1, 1, 1, 1},
        {4, 2, 1, 1, 1, 1},
        {5, 3, 2, 2, 2, 1},
        {10, 4, 3, 2, 2, 1},
        {14, 5, 4, 3, 3, 2},
        {20, 9, 8, 7, 3, 2},
        {28, 11, 9, 9, 4, 2},
        {37, 16, 11, 11, 5, 2},
        {48, 20, 13, 12, 6, 2},
        {59, 27, 16, 16, 7, 2},
        {70, 32, 18, 18, 8, 2},
        {80, 40, 23, 22, 8, 2},
        {100, 44, 25, 25, 8, 2},
        {118, 52, 31, 27, 9, 2},
        {147, 62, 38, 28, 9, 2},
        {163, 68, 41, 28, 9, 2},
        {196, 80, 60, 28, 9, 2},
        {212, 87, 60, 28, 9, 2},
        {250, 117, 60, 28, 9, 2},
        {255, 135, 69, 31, 9, 2},
        {255, 150, 76, 35, 9, 2}
    };

    /**
     * Current breakpoints that select the tab_autonomia column; they stay all zero until
     * SetParametros runs.
     */
    private int I_bat_REF[] = new int[6];

    private int I_BAT_REF[] = new int[6];

    /**
     * Keeps its previous value, 255 on a new instance, when the battery voltage is not positive.
     */
    private int autonomia = 255;

    /**
     * Bank capacity used in the denominator of the normalized battery current IbatN.
     */
    private final int CAPACIDADE_BANCO = 9;

    private int Capacidade_Banco = CAPACIDADE_BANCO;

    private int Capacidade_Banco_aux = CAPACIDADE_BANCO;

    /**
     * Only P_vazio is read, in CalculaAutonomia; on a new instance it starts at 0 because
     * P_VAZIO_127 is still 0 when it is initialized.
     */
    private int P_VAZIO_220, P_VAZIO_127, P_vazio = P_VAZIO_127;
    private boolean carrega_Ah = false;

    private int CALIB_TEMP = 5000;
    private int RMS_MAX = 362;
    private int DC_MAX = 1024;
    private int DC_MAX_div2 = 512;
    private int RMS_PMAX = 131044;
    private int DC_PMAX = 262140;
    private int CALIB_VOUT = 4178;
    private float VBat = 0;
    private int CALIB_IOUT, CALIB_POUT, CALIB_VBAT;
    /**
     * Set by CalculaAutonomia and then read by interpola, so interpola is only meaningful right
     * after that assignment.
     */
    private float IbatN;
    private boolean statusValido;

    int contaAmostras = 0;
    double potenciaAparenteAux = 0;

    /**
     * dadosLidos must be non-null. mapaBitsAlarmados is only read and updated when the checksum
     * passes.
     */
    public StsParse(String dadosLidos, Map<Integer, Boolean> mapaBitsAlarmados) {
        vetorGrandezas = new float[8];
        dadosEntrada = dadosLidos.toUpperCase();
        statusValido = CalculaCheckSum();
        if (statusValido) {
            SetStatusVolt(mapaBitsAlarmados);
        }

    }

    public StatusEquipamento getStatus() {
        return status;
    }

    public boolean isStatusValido() {
        return statusValido;
    }

    public boolean CalculaCheckSum() {
        int codHexaAlarme = 0;
        int soma = 0, i;
        int indice1 = dadosEntrada.indexOf("STS");
        int indice2 = dadosEntrada.indexOf("S>");

        if (indice1 >= 0 && indice2 >= 0) {
            // The start offset skips the three letters of "STS" plus one separator character.
            String limpa = dadosEntrada.substring(indice1 + 4, indice2).trim();

            String[] vetorSTS = limpa.split(";");

            // A truncated frame, or one whose checksum is not a number, is not processed.
            try {
                VALORCHECKSUM = Integer.parseInt(vetorSTS[8].trim());
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                Debug.getInstance().GravarLog("Não foi possível procesar o status: \n" + dadosEntrada);
                return false;
            }

            // Fields 0 to 7 are the values and field 8 is the checksum, which was read above.
            for (i = 0; i <= 7; i++) {
                try {
                    if (i == 7) {
                        // Field 7 is the alarm mask in hex, so "1000" becomes 4096 (bit 12); a
                        // lone "0" is parsed as decimal, which gives the same value.
                        if (!vetorSTS[i].trim().equals("0")) {
                            codHexaAlarme = Integer.parseInt(vetorSTS[i].trim(), 16);
                            vetorGrandezas[i] = codHexaAlarme;
                        } else {
                            vetorGrandezas[i] = Integer.parseInt(vetorSTS[i].trim());
                        }
                    } else {
                        vetorGrandezas[i] = Integer.parseInt(vetorSTS[i].trim());
                    }
                } catch (NumberFormatException e) {
                    // A non-numeric field counts as 0 both in the checksum and in every derived
                    // value, so such a frame can still pass validation.
                    vetorGrandezas[i] = 0;
                }
            }
            for (float x : vetorGrandezas) {
                // The compound assignment truncates each float to the int sum; the fields hold
                // whole numbers anyway.
                soma += x;
            }
            // Example: fields 1270;1270;50;300;1360;1024;1;0 sum to 5275, and (5275 + 8) % 256 =
            // 163, which must equal field 8.
            int checkSumCalculado = ((soma + VALORADICIONAL) % MODCHECKSUM);

            Debug.getInstance().GravarLog((checkSumCalculado == VALORCHECKSUM) ? "CHECKSUM VALIDADO" : "CHECKSUM INVALIDO");
            return ((checkSumCalculado == VALORCHECKSUM) ? true : false);
        }
        Debug.getInstance().GravarLog("Não foi possível procesar o status: \n" + dadosEntrada);
        return false;
    }


    private void SetStatusVolt(Map<Integer, Boolean> mapaBitsAlarmados) {

        // Must run first so that CalculaAutonomia sees the current breakpoints and no-load power
        // instead of zeros.
        SetParametros();

        status = new StatusEquipamento();
        status.setTensaoEntrada(GetTensaoEntrada());
        status.setTensaoSaida(String.valueOf(GetTensaoSaida()));
        status.setCorrenteSaida(GetCorrenteSaida());
        status.setPotenciaSaidaAtiva(String.valueOf((int)GetPotenciaSaidaAtiva()));
        status.setPotenciaSaida(GetPotenciaSaida());
        status.setTensaoBateria(GetTensaoBateria());
        status.setCorrenteCargaBateria(GetCorrenteCarga());
        status.setLigado(GetStatusLigado());
        // This call mutates the caller's debounce map and triggers CentralAlarme as a side effect
        // of building the status.
        status.setAlarmList(GetAlarmeHexa(mapaBitsAlarmados));
        status.setPotenciaCargaBateria(GetPotenciaCargaBateria());
        status.setAutonomia(GetAutonomia());
        // Needs status to exist already, because it writes the nominal ratings into it.
        status.setCargaSaida(GetCapacidadeUtilizada());

        // This value is overwritten by AtualizarPotenciaAparenteEntrada at the end of this method.
        status.setPotenciaEntrada(GetPotenciaEntradaVA());
        status.setCorrenteEntrada(String.valueOf(GetCorrenteEntradaCalculada()));

        status.setCorrenteDescargaBateria(getCorrenteDescargaBateria());

        // "0.0" is what String.valueOf gives for the 0 returned when no input power is estimated,
        // that is, when input voltage is below 97 V.
        if (status.getCorrenteEntrada().equals("0.0")) {
            status.setFrequenciaEntrada("0");
        } else {
            status.setFrequenciaEntrada("60");
        }

        if (GetTensaoSaida() > 50) {
            status.setFrequenciaSaida("60");
        } else {
            status.setFrequenciaSaida("0");
        }

        AtualizarPotenciaAparenteEntrada();
        TratamentoModoOperacao();

    }

    private void AtualizarPotenciaAparenteEntrada() {
        try {
            String sVi = status.getTensaoEntrada();
            String sIi = status.getCorrenteEntrada();

            double vi = Double.parseDouble(sVi);
            double ii = Double.parseDouble(sIi);

            // Example: 127.0 V × 2.1417 A gives 272.0, so the stored input power becomes "272".
            double pot = vi * ii;
            int potInt = (int) Math.round(pot);

            status.setPotenciaEntrada(String.valueOf(potInt));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private double GetCorrenteEntradaCalculada() {
        try {
            // Past this check the divisor is the input voltage, which is at least 97 V, because
            // positive power is only produced at that voltage or above.
            if (getPotenticaEntraVACalculada() <= 0) {
                return 0;
            }

            // Example: 272 VA / 127.0 V ≈ 2.14 A.
            return (getPotenticaEntraVACalculada() / (vetorGrandezas[0] / 10));
        } catch (Exception e) {
            return 0;
        }

    }

    private float getCorrenteDescargaBateria() {
        try {
            double corrente = 0;

            // Discharge current is only estimated when there is no mains input; otherwise it stays
            // 0.
            if (getPotenticaEntraVACalculada() == 0) {

                // Example: 300 W / 0.9 / 12.0 V ≈ 27.8 A.
                corrente = GetPotenciaSaidaAtiva() / FATOR_RENDIMENTO_BATERIA / GetTensaoBateria();

                // Small results are raised to 1 A while the output is live (above 50 V), and to
                // 0.1 A otherwise.
                if (corrente < 1) {
                    if (GetTensaoSaida() > 50) {
                        corrente = 1;
                    } else {
                        corrente = 0.1;
                    }
                }
            }

            // Converts the double to float by going through its decimal string.
            return Float.parseFloat(Double.toString(corrente));

        } catch (Exception e) {
            return 0;
        }

    }

    private int getPotenticaEntraVACalculada() {
        double potencia = 0;

        // Below 97 V on the input, the estimated input power is 0.
        if ((vetorGrandezas[0] / 10) >= 97) {
            // Example: 13.6 V × 1.0 A of charge plus 254 VA / 0.98 gives about 272.8, which is
            // truncated to 272.
            potencia = GetPotenciaCargaBateria()
                    + (getPotenciaSaidaVA() / FATOR_RENDIMENTO);

            if (potencia < PIN_VAZIO) {
                return (int) PIN_VAZIO;
            }

        }

        return (int) potencia;
    }

    private String GetPotenciaEntradaVA() {
        try {

            double correnteEntrada = GetCorrenteEntradaCalculada();

            if (correnteEntrada == 0) {
                return "0";
            }

            return String.valueOf(getPotenticaEntraVACalculada());

        } catch (Exception e) {

        }
        return "0";
    }

    private String GetTensaoEntrada() {
        try {
            return String.valueOf(vetorGrandezas[0] / 10);
        } catch (Exception e) {
        }
        return "0";
    }

    private float GetTensaoSaida() {
        try {
            return vetorGrandezas[1] / 10;
        } catch (Exception e) {
        }
        return 0;
    }

    private String GetCorrenteSaida() {
        try {
            return String.valueOf(vetorGrandezas[2] / 10);
        } catch (Exception e) {
        }
        return "0";
    }

    private float GetPotenciaSaidaAtiva() {
        try {
            return vetorGrandezas[3];
        } catch (Exception e) {
        }
        return 0;
    }

    private float GetTensaoBateria() {
        try {
            return vetorGrandezas[4] / 10;
        } catch (Exception e) {
        }
        return 0;
    }

    private float GetCorrenteCarga() {
        try {
            // A raw value of 1024 is read as no charge current rather than as 102.4 A.
            if (vetorGrandezas[5] == 1024) {
                return 0;
            } else {
                return vetorGrandezas[5] / 10;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    private boolean GetStatusLigado() {
        // Only a raw value of exactly 1 means the equipment is on.
        if (vetorGrandezas[6] == 1) {
            return true;
        }
        return false;
    }

    private float GetPotenciaCargaBateria() {
        try {
            return GetTensaoBateria() * GetCorrenteCarga();
        } catch (Exception e) {
        }
        return 0;
    }

    
    private double getPotenciaSaidaVA(){
        
        // Example: raw 1270 and 20 give 127.0 V × 2.0 A = 254 VA.
        return (vetorGrandezas[1] / 10) * (vetorGrandezas[2] / 10);   
    }

    
    private String GetPotenciaSaida() {
        try {
            return String.valueOf((int)getPotenciaSaidaVA());
        } catch (Exception e) {
        }
        return "0";
    }
    
    
    // Um alarme so entra na mascara se estava ativo na leitura anterior; o bit 12 passa direto
    private int TratarAlarmesCurtaDuracao(int mascaraAlarmes, Map<Integer, Boolean> mapaBitsAlarmados) {
        // Bits 0 to 11, 13 and 14 follow the rule above, and bits 15 and higher are always
        // dropped. The map must already hold a Boolean for each of these 14 bits, because replace
        // never adds a key and get unboxes the stored value. Example: mask 0x1001 with map[0]
        // false returns 4096 and sets map[0] true, and the same mask on the next frame returns
        // 4097.
        int novaMascaraAlarmes = 0;

        if (ConstantesAlarmes.getBit(mascaraAlarmes, 0)) {
            if (mapaBitsAlarmados.get(0)) {
                // The compound assignment casts the double from Math.pow back to int.
                novaMascaraAlarmes += Math.pow(2,0);
            } else {
                mapaBitsAlarmados.replace(0, true);
            }
        } else {
            mapaBitsAlarmados.replace(0, false);
        }
        if (ConstantesAlarmes.getBit(mascaraAlarmes, 1)) {
            if (mapaBitsAlarmados.get(1)) {
                novaMascaraAlarmes += Math.pow(2,1);
            } else {
                mapaBitsAlarmados.replace(1, true);
            }
        } else {
            mapaBitsAlarmados.replace(1, false);
        }
        if (ConstantesAlarmes.getBit(mascaraAlarmes, 2)) {
            if (mapaBitsAlarmados.get(2)) {
                novaMascaraAlarmes += Math.pow(2,2);
            } else {
                mapaBitsAlarmados.replace(2, true);
            }
        } else {
            mapaBitsAlarmados.replace(2, false);
        }
        if (ConstantesAlarmes.getBit(mascaraAlarmes, 3)) {
            if (mapaBitsAlarmados.get(3)) {
                novaMascaraAlarmes += Math.pow(2,3);
            } else {
                mapaBitsAlarmados.replace(3, true);
            }
        } else {
            mapaBitsAlarmados.replace(3, false);
        }
        if (ConstantesAlarmes.getBit(mascaraAlarmes, 4)) {
            if (mapaBitsAlarmados.get(4)) {
                novaMascaraAlarmes += Math.pow(2,4);
            } else {
                mapaBitsAlarmados.replace(4, true);
            }
        } else {
            mapaBitsAlarmados.replace(4, false);
        }
        if (ConstantesAlarmes.getBit(mascaraAlarmes, 5)) {
            if (mapaBitsAlarmados.get(5)) {
                novaMascaraAlarmes += Math.pow(2,5);
            } else {
                mapaBitsAlarmados.replace(5, true);
            }
        } else {
            mapaBitsAlarmados.replace(5, false);
        }
        if (ConstantesAlarmes.getBit(mascaraAlarmes, 6)) {
            if (mapaBitsAlarmados.get(6)) {
                novaMascaraAlarmes += Math.pow(2,6);
            } else {
                mapaBitsAlarmados.replace(6, true);
            }
        } else {
            mapaBitsAlarmados.replace(6, false);
        }
        if (ConstantesAlarmes.getBit(mascaraAlarmes, 7)) {
            if (mapaBitsAlarmados.get(7)) {
                novaMascaraAlarmes += Math.pow(2,7);
            } else {
                mapaBitsAlarmados.replace(7, true);
            }
        } else {
            mapaBitsAlarmados.replace(7, false);
        }
        if (ConstantesAlarmes.getBit(mascaraAlarmes, 8)) {
            if (mapaBitsAlarmados.get(8)) {
                novaMascaraAlarmes += Math.pow(2,8);
            } else {
                mapaBitsAlarmados.replace(8, true);
            }
        } else {
            mapaBitsAlarmados.replace(8, false);
        }
        if (ConstantesAlarmes.getBit(mascaraAlarmes, 9)) {
            if (mapaBitsAlarmados.get(9)) {
                novaMascaraAlarmes += Math.pow(2,9);
            } else {
                mapaBitsAlarmados.replace(9, true);
            }
        } else {
            mapaBitsAlarmados.replace(9, false);
        }
        if (ConstantesAlarmes.getBit(mascaraAlarmes, 10)) {
            if (mapaBitsAlarmados.get(10)) {
                novaMascaraAlarmes += Math.pow(2,10);
            } else {
                mapaBitsAlarmados.replace(10, true);
            }
        } else {
            mapaBitsAlarmados.replace(10, false);
        }
        if (ConstantesAlarmes.getBit(mascaraAlarmes, 11)) {
            if (mapaBitsAlarmados.get(11)) {
                novaMascaraAlarmes += Math.pow(2,11);
            } else {
                mapaBitsAlarmados.replace(11, true);
            }
        } else {
            mapaBitsAlarmados.replace(11, false);
        }

        // Bit 12 is not tracked in the map, so it neither delays nor resets.
        if (ConstantesAlarmes.getBit(mascaraAlarmes, 12)) {
            novaMascaraAlarmes += Math.pow(2,12);
        }

        if (ConstantesAlarmes.getBit(mascaraAlarmes, 13)) {
            if (mapaBitsAlarmados.get(13)) {
                novaMascaraAlarmes += Math.pow(2,13);
            } else {
                mapaBitsAlarmados.replace(13, true);
            }
        } else {
            mapaBitsAlarmados.replace(13, false);
        }

        if (ConstantesAlarmes.getBit(mascaraAlarmes, 14)) {
            if (mapaBitsAlarmados.get(14)) {
                novaMascaraAlarmes += Math.pow(2,14);
            } else {
                mapaBitsAlarmados.replace(14, true);
            }
        } else {
            mapaBitsAlarmados.replace(14, false);
        }

        return novaMascaraAlarmes;
    }

    private DefaultListModel GetAlarmeHexa(Map<Integer, Boolean> mapaBitsAlarmados) {
        DefaultListModel lista = new DefaultListModel();
        // The "#" pattern prints the float as plain integer digits; a float holds whole numbers up
        // to 2^24 exactly, so a 15-bit mask survives.
        String decimalInteiro = df.format(vetorGrandezas[7]);
        int hex = Integer.parseInt(decimalInteiro);
        int novoIntAlarmes = 0;

        novoIntAlarmes = TratarAlarmesCurtaDuracao(hex, mapaBitsAlarmados);

        // CentralAlarme receives the debounced mask.
        new CentralAlarme(novoIntAlarmes).run();
        // The displayed list is built from the raw mask, so it can show an alarm that is still
        // waiting out its first frame.
        lista = ConstantesAlarmes.GetListaAlarmesAl(hex);

        return lista;
    }

    private String GetAutonomia() {
        CalculaAutonomia();
        return Integer.toString(autonomia);
    }

    private void CalculaAutonomia() {

        float potenSaidaAtiva = 0;
        try {
            potenSaidaAtiva = Float.parseFloat(String.valueOf(GetPotenciaSaidaAtiva()));
        } catch (Exception e) {
            System.err.println("" + e.getMessage());
        }
        float P_out_ativa_M = potenSaidaAtiva;

        VBat = GetTensaoBateria();
        if (VBat <= 0) {
            return;
        }

        // Example: 100 W active output plus 35 W no-load, ×100, divided by 12.0 V × 9, gives IbatN
        // = 125.0.
        IbatN = (((P_out_ativa_M + P_vazio) * 100) / (VBat * Capacidade_Banco));

        int Vbat_tab = (int) (VBat * 10);

        // Here the ratings are matched with their " VA" suffix, unlike in SetParametros. 1200 and
        // 1400 VA divide the tenths value by 2, and 2100 and 2200 VA divide it by 3.
        switch (Gerenciado.getEquipamentoGerenciado().getPotenciaNominal()) {
            case "700 VA":
                break;
            case "1200 VA":
                Vbat_tab = Vbat_tab / 2;
                break;
            case "1400 VA":
                Vbat_tab = Vbat_tab / 2;
                break;
            case "2100 VA":
                Vbat_tab = Vbat_tab / 3;
                break;
            case "2200 VA":
                Vbat_tab = Vbat_tab / 3;
                break;
            default:
                break;
        }

        // Clamps the value to the table's 25 rows: 101 maps to row 0, anything below it also maps
        // to row 0, and anything above 125 maps to row 24.
        if (Vbat_tab < 101) {
            Vbat_tab = 0;
        } else if (Vbat_tab > 125) {
            Vbat_tab = 24;
        } else {
            Vbat_tab = Vbat_tab - 101;
        }

        // Above the highest breakpoint the last column is used directly, and at or below the
        // lowest the first column is used. In between, the value is interpolated toward the next
        // column. Example: IbatN 125.0 lies between 89 and 264, so interpola(row, 3) is called.
        if (IbatN >= I_bat_REF[5]) {
            autonomia = tab_autonomia[Vbat_tab][5];
        } else if (IbatN >= I_bat_REF[4]) {
            autonomia = interpola(Vbat_tab, 4);
        } else if (IbatN >= I_bat_REF[3]) {
            autonomia = interpola(Vbat_tab, 3);
        } else if (IbatN >= I_bat_REF[2]) {
            autonomia = interpola(Vbat_tab, 2);
        } else if (IbatN >= I_bat_REF[1]) {
            autonomia = interpola(Vbat_tab, 1);
        } else if (IbatN > I_bat_REF[0]) {
            autonomia = interpola(Vbat_tab, 0);
        } else {
            autonomia = tab_autonomia[Vbat_tab][0];
        }
    }


    /**
     * Linear interpolation between columns Iint and Iint+1 using integer arithmetic, so Iint must
     * be 0 to 4. Example: row 19, column 3 gives delta_auto = 28 − 9 = 19 and delta_I = 264 − 89 =
     * 175; (int)(125.0 − 89) = 36, and 36 × 19 / 175 = 3, so the result is 28 − 3 = 25.
     */
    private int interpola(int Vint, int Iint) {

        int delta_auto = tab_autonomia[Vint][Iint] - tab_autonomia[Vint][Iint + 1];
        int delta_I_bat_REF = I_bat_REF[Iint + 1] - I_bat_REF[Iint];

        return (tab_autonomia[Vint][Iint] - (((int) (IbatN - I_bat_REF[Iint])) * delta_auto / delta_I_bat_REF));
    }

    /**
     * The cases match the rating without its " VA" suffix. If none matches, P_VAZIO_127 keeps
     * its current value, which is 0 on a new instance, and P_vazio takes that value. Only the
     * 127 V no-load value is ever used.
     */
    private void SetParametros() {

        String potencia = Gerenciado.getEquipamentoGerenciado().getPotenciaNominal();

        // These breakpoints are the same for every rating.
        I_BAT_REF = new int[]{14, 22, 44, 89, 264, 401};

        switch (potencia.replace(" VA", "")) {
            case "700":
                P_VAZIO_127 = 35;
                P_VAZIO_220 = 30;
                break;
            case "1200":
                P_VAZIO_127 = 23;
                P_VAZIO_220 = 22;
                break;
            case "1400":
                P_VAZIO_127 = 35;
                P_VAZIO_220 = 22;
                break;
            case "2100":
                P_VAZIO_127 = 35;
                P_VAZIO_220 = 30;
                break;
            case "2200":
                P_VAZIO_127 = 35;
                P_VAZIO_220 = 30;
                break;
            default:
                break;
        }
        P_vazio = P_VAZIO_127;
        // I_bat_REF now refers to the same array as I_BAT_REF.
        I_bat_REF = I_BAT_REF;
    }

    /**
     * Load percentage is the larger of the active ratio and the apparent ratio, times 100. status
     * must already exist, because only NumberFormatException is caught here.
     */
    public String GetCapacidadeUtilizada() {
        float porcentagem = 0;
        float totalVA=0;
        float totalW=0;
        try {
            
            float potenciaSaidaAtiva = 0;
            float potenciaNomAtiva = 0;
            float potenciaSaida = 0;
            float potenciaNomAparente = 0;
            
            // Only a rating containing "1400" uses 840 W / 1400 VA; every other rating, including
            // 1200, 2100 and 2200 VA, uses 420 W / 700 VA.
            if (Gerenciado.getEquipamentoGerenciado().getPotenciaNominal().contains("1400")) {
                potenciaNomAtiva = POTENCIA_ATIVA_W_VOLT1400;
                potenciaNomAparente= 1400;
                status.setPotenciaNominalAtiva("840");
                status.setPotenciaNominalAparente("1400");
            } else {
                potenciaNomAtiva = POTENCIA_ATIVA_W_VOLT700;
                potenciaNomAparente = 700;
                status.setPotenciaNominalAtiva("420");
                status.setPotenciaNominalAparente("700");
            }

            try {
                potenciaSaidaAtiva  = Float.parseFloat(String.valueOf(GetPotenciaSaidaAtiva()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            totalW = (potenciaSaidaAtiva / potenciaNomAtiva );
            try {
                // GetPotenciaSaida returns an int string, so the apparent power is already
                // truncated here.
                potenciaSaida = Float.parseFloat(GetPotenciaSaida());
            } catch (Exception e) {
                e.printStackTrace();
            }
            totalVA = (potenciaSaida / potenciaNomAparente);
            // Example: 300 W / 420 ≈ 0.714 and 254 VA / 700 ≈ 0.363, so the result is about
            // "71.42857".
            if(totalVA>totalW){
                porcentagem = totalVA;
            }else{
                porcentagem = totalW;
            }
            porcentagem = porcentagem * 100;
        } catch (NumberFormatException e) {
            System.out.println("[PWSO] Erro na conversão de potências " + e.getMessage());
        }
        
        
        return String.valueOf(porcentagem);
    }
    
    private void TratamentoModoOperacao(){
        try {
            ModoOperacao modoOp;
            modoOp = ModoOperacao.REDE;
            int hex = 0;
            try
            {
                String decimalInteiro = df.format(vetorGrandezas[7]);
                hex = Integer.parseInt(decimalInteiro);
            } catch(Exception hberror){
                System.err.println("---> "+hberror.getMessage() );
            }
            // Bit 12 of the raw, undebounced mask selects battery mode; the enum's ordinal is what
            // gets stored.
            if(ConstantesAlarmes.getBit(hex, 12)){
                modoOp = ModoOperacao.BATERIA;
                status.setModoOperacao(modoOp.ordinal());
            } else {
                modoOp = ModoOperacao.REDE;
                status.setModoOperacao(modoOp.ordinal());
            }
        } catch (Exception e) {
            System.out.println("[PWSO] TratamentoModoOperacao(VOLT) " + e.getMessage());
        }
    }
}
