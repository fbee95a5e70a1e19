/*
 * Turns numeric alarm words into lists of Portuguese alarm messages held in Swing list models.
 * Each of the three public builders first checks for -1, which yields only a communication-failure
 * message. Otherwise it tests bits 0 to 31 of its argument with getBit, in ascending order. For
 * each set bit it asks its private lookup for the matching text and appends that text to a new
 * DefaultListModel. GetAlarmAl and GetAlarmAlH are keyed by the bit's mask written as eight hex
 * digits, while GetAlarmAlC is keyed by the bit position plus one.
 */
package rennevia.util;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class ConstantesAlarmes {
    /**
     * Holds the model built by the latest call of any of the three list builders. Each call
     * replaces it with a new instance before filling it, so a model already returned to a caller
     * is not changed by later calls.
     */
    private static DefaultListModel model = null;
    private static JList listaAlarmes = null;
    /**
     * Values run from 0 to 31 in the same sequence as the messages GetAlarmAl returns for bits 0
     * to 31, with FALHACOMUNICACAO at -1 like the special code the builders check. No method in
     * this class reads these constants, so changing a value has no effect here.
     */
    public static final int FALHACOMUNICACAO = -1;
    public static final int TROCABAT = 0;
    public static final int CURTOSAIDA = 1;
    public static final int SOBRECARGA10MAIS = 2;
    public static final int SOBRECARGA10MENOS = 3;
    public static final int SOBRETENSAOBAT = 4;
    public static final int SUBFREQENTRADA = 5;
    public static final int SOBREFREQENTRADA = 6;
    public static final int SOBRETENSAOSAIDA = 7;
    public static final int SUBTENSAOENTRADA = 8;
    public static final int SUBTENSAOBAT = 9;
    public static final int AUTONOMIA5MENOS = 10;
    public static final int SOBRETENSAOENTRADA = 11;
    public static final int FALTAENERGIA = 12;
    public static final int SOBRETEMP = 13;
    public static final int SUBTEMP = 14;
    public static final int FALTAENERGIABYPASS = 15;
    public static final int SOBRETENSAOBYPASS = 16;
    public static final int SUBFREQBYPASS = 17;
    public static final int SOBREFREQBPASS = 18;
    public static final int ERROSEQFASEBYPASS = 19;
    public static final int ERROSEQFASEENTRADA = 20;
    public static final int FALHAHWRET = 21;
    public static final int FALHAHWINV = 22;
    public static final int SOBRETEMPINV = 23;
    public static final int SUBTEMPINV = 24;
    public static final int VERIFIQUEFASENEUTRORET = 25;
    public static final int BYPASSAUTOMATICOATIVO = 26;
    public static final int ERROSEQFASESAIDA = 27;
    public static final int FALHACOMUNICRSINV = 28;
    public static final int AGENDARPREVENTIVA = 29;
    public static final int PREVENTIVAEXPIRADA = 30;
    public static final int AGENDARCORRETIVA = 31;

    /**
     * Maps one alarm key to its message. A key is the single-bit mask 1 << k written as eight hex
     * digits with leading zeros: bit 4 gives 1 << 4 = 16 = 0x10, hence "00000010". The extra key
     * "-1" gives the communication-failure text. Keys must match exactly, so "10" or "0x00000010"
     * fall through. A null key would throw NullPointerException from the string switch, but the
     * builders pass only literals.
     */
    private static String GetAlarmAl(String codAlarme) {
        switch (codAlarme) {
            case "00000001":
                return "PROBLEMA COM AS BATERIAS.";
            case "00000002":
                return "CURTO-CIRCUITO NA SAÍDA";
            case "00000004":
                return "SOBRECARGA ACIMA DE 10%";
            case "00000008":
                return "SOBRECARGA ATÉ 10%";
            case "00000010":
                return "SOBRETENSÃO DE BATERIA";
            case "00000020":
                return "SUBFREQUÊNCIA DE ENTRADA";
            case "00000040":
                return "SOBREFREQUÊNCIA DE ENTRADA";
            case "00000080":
                return "SOBRETENSÃO DE SAÍDA";
            case "00000100":
                return "SUBTENSÃO DE ENTRADA";
            case "00000200":
                return "SUBTENSÃO DE BATERIA";
            case "00000400":
                return "AUTONOMIA < 5 MINUTOS";
            case "00000800":
                return "SOBRETENSÃO DE ENTRADA";
            case "00001000":
                return "FALTA DE ENERGIA";
            case "00002000":
                return "SOBRETEMPERATURA RETIFICADOR";
            case "00004000":
                return "SUBTEMPERATURA RETIFICADOR";
            case "00008000":
                return "FALTA ENERGIA BYPASS";
            case "00010000":
                return "SOBRETENSÃO DO BYPASS";
            case "00020000":
                return "SUBFREQUENCIA DO BYPASS";
            case "00040000":
                return "SOBREFREQUÊNCIA DO BYPASS";
            case "00080000":
                return "ERRO DE SEQUÊNCIA DE FASE DO BYPASS";
            case "00100000":
                return "ERRO DE SEQUÊNCIA DE FASE DE entrada";
            case "00200000":
                return "FALHA DE HARDWARE DO RETIFICADOR";
            case "00400000":
                return "FALHA DE HARDWARE DO INVERSOR";
            case "00800000":
                return "SOBRETEMPERATURA NO INVERSOR";
            case "01000000":
                return "SUBTEMPERATURA NO INVERSOR";
            case "02000000":
                return "VERIFIQUE CONEXÃO FASE-NEUTRO DO RETIFICADOR";
            case "04000000":
                return "BYPASS AUTOMÁTICO ATIVO";
            case "08000000":
                return "ERRO DE SEQUÊNCIA DE FASE DE SAÍDA";
            case "10000000":
                return "FALHA DE COMUNICAÇÃO ENTRE NO-BREAKS EM PARALELO";
            case "20000000":
                return "AGENDAR PREVENTIVA";
            case "40000000":
                return "PREVENTIVA EXPIRADA";
            case "80000000":
                return "AGENDAR CORRETIVA";
            case "-1":
                return "FALHA DE COMUNICAÇÃO";
        }
        // An unlisted key yields an empty string rather than an exception, which a builder would
        // add to the model as a blank row.
        return "";
    }

    /**
     * Because the argument is a long, 0xFFFFFFFFL (4294967295) has all 32 tested bits set and
     * lists every message; only the exact value -1 means communication failure. Bits 32 to 63 are
     * never tested and are ignored. Example: codAlarme = 5 (binary 101) sets bits 0 and 2, so the
     * model holds "PROBLEMA COM AS BATERIAS." then "SOBRECARGA ACIMA DE 10%". codAlarme = 0
     * returns an empty model.
     */
    public static DefaultListModel GetListaAlarmesAl(long codAlarme) {
        model = new DefaultListModel();
        // Checked before any bit test because -1 has every bit set and would otherwise list all 32
        // alarms; here it yields a single message instead.
        if (codAlarme == -1) {
            model.addElement(GetAlarmAl("-1"));
        } else {

            // Bits are tested from 0 up to 31, so messages appear in the model in ascending bit
            // order. The key passed for bit k is the eight-digit hex form of 1 << k.
            if (getBit(codAlarme, 0)) {
                model.addElement(GetAlarmAl("00000001"));
            }
            if (getBit(codAlarme, 1)) {
                model.addElement(GetAlarmAl("00000002"));
            }
            if (getBit(codAlarme, 2)) {
                model.addElement(GetAlarmAl("00000004"));
            }
            if (getBit(codAlarme, 3)) {
                model.addElement(GetAlarmAl("00000008"));
            }
            if (getBit(codAlarme, 4)) {
                model.addElement(GetAlarmAl("00000010"));
            }
            if (getBit(codAlarme, 5)) {
                model.addElement(GetAlarmAl("00000020"));
            }
            if (getBit(codAlarme, 6)) {
                model.addElement(GetAlarmAl("00000040"));
            }
            if (getBit(codAlarme, 7)) {
                model.addElement(GetAlarmAl("00000080"));
            }
            if (getBit(codAlarme, 8)) {
                model.addElement(GetAlarmAl("00000100"));
            }
            if (getBit(codAlarme, 9)) {
                model.addElement(GetAlarmAl("00000200"));
            }
            if (getBit(codAlarme, 10)) {
                model.addElement(GetAlarmAl("00000400"));
            }
            if (getBit(codAlarme, 11)) {
                model.addElement(GetAlarmAl("00000800"));
            }
            if (getBit(codAlarme, 12)) {
                model.addElement(GetAlarmAl("00001000"));
            }
            if (getBit(codAlarme, 13)) {
                model.addElement(GetAlarmAl("00002000"));
            }
            if (getBit(codAlarme, 14)) {
                model.addElement(GetAlarmAl("00004000"));
            }
            if (getBit(codAlarme, 15)) {
                model.addElement(GetAlarmAl("00008000"));
            }
            if (getBit(codAlarme, 16)) {
                model.addElement(GetAlarmAl("00010000"));
            }
            if (getBit(codAlarme, 17)) {
                model.addElement(GetAlarmAl("00020000"));
            }
            if (getBit(codAlarme, 18)) {
                model.addElement(GetAlarmAl("00040000"));
            }
            if (getBit(codAlarme, 19)) {
                model.addElement(GetAlarmAl("00080000"));
            }
            if (getBit(codAlarme, 20)) {
                model.addElement(GetAlarmAl("00100000"));
            }
            if (getBit(codAlarme, 21)) {
                model.addElement(GetAlarmAl("00200000"));
            }
            if (getBit(codAlarme, 22)) {
                model.addElement(GetAlarmAl("00400000"));
            }
            if (getBit(codAlarme, 23)) {
                model.addElement(GetAlarmAl("00800000"));
            }
            if (getBit(codAlarme, 24)) {
                model.addElement(GetAlarmAl("01000000"));
            }
            if (getBit(codAlarme, 25)) {
                model.addElement(GetAlarmAl("02000000"));
            }
            if (getBit(codAlarme, 26)) {
                model.addElement(GetAlarmAl("04000000"));
            }
            if (getBit(codAlarme, 27)) {
                model.addElement(GetAlarmAl("08000000"));
            }
            if (getBit(codAlarme, 28)) {
                model.addElement(GetAlarmAl("10000000"));
            }
            if (getBit(codAlarme, 29)) {
                model.addElement(GetAlarmAl("20000000"));
            }
            if (getBit(codAlarme, 30)) {
                model.addElement(GetAlarmAl("40000000"));
            }
            // In a long, bit 31 is an ordinary positive bit, 0x80000000L. It is set only when the
            // value carries that bit, not merely because the value is negative as with the int
            // builders.
            if (getBit(codAlarme, 31)) {
                model.addElement(GetAlarmAl("80000000"));
            }
        }

        return model;
    }

    /**
     * Uses the same key scheme as GetAlarmAl (eight-digit hex of the single-bit mask, plus "-1")
     * but a separate message table; unknown keys return the empty string.
     */
    private static String GetAlarmAlH(String codAlarme) {
        switch (codAlarme) {
            case "00000001":
                return "FALHA MEM RAM RET";
            case "00000002":
                return "FALHA EEPROM RET";
            case "00000004":
                return "FALHA CHECKSUM RET";
            case "00000008":
                return "FALHA CAN RET";
            case "00000010":
                return "FALHA CPU RET";
            case "00000020":
                return "FALHA FNT 24V A RET";
            case "00000040":
                return "FALHA FNT 5V IGBTRET";
            case "00000080":
                return "FALHA FNT 24V B RET";
            case "00000100":
                return "FALHA FNT 5V CE RET";
            case "00000200":
                return "FALHA IPICO RET";
            case "00000400":
                return "FALHA FNT REF RET";
            case "00000800":
                return "FALHA PULSO REDE RET";
            case "00001000":
                return "FALHA MEM RAM INV";
            case "00002000":
                return "FALHA EEPROM INV";
            case "00004000":
                return "FALHA CHECKSUM INV";
            case "00008000":
                return "FALHA CAN INV";
            case "00010000":
                return "FALHA CPU INV";
            case "00020000":
                return "FALHA FNT 24V A INV";
            case "00040000":
                return "FALHA FNT 5V IGBTINV";
            case "00080000":
                return "FALHA FNT 24V B INV";
            case "00100000":
                return "FALHA FNT 5V CE INV";
            case "00200000":
                return "FALHA IPICO INV";
            case "00400000":
                return "FALHA FNT REF INV";
            case "00800000":
                return "FALHA PULSO REDE BYP";
            case "01000000":
                return "FALHA PULSO REDE OUT";
            case "02000000":
                return "FALHA FNT 3,3V RET";
            case "04000000":
                return "FALHA FNT 3,3V INV";
            case "08000000":
                return "FALHA FNT +15V RET";
            case "10000000":
                return "FALHA FNT -15V RET";
            case "20000000":
                return "FALHA CONTATOR RET";
            case "40000000":
                return "FALHA CONTATOR INV";
            case "80000000":
                return "FALHA DISJ SAIDA";
            case "-1":
                return "FALHA DE COMUNICAÇÃO";
        }
        return "";
    }

    /**
     * Unlike GetListaAlarmesAl, this takes an int, so the only value with all 32 bits set is -1
     * itself. The first test turns that value into the communication-failure message, so no int
     * input can list all 32 messages. Negative inputs other than -1 have bit 31 set and therefore
     * include "FALHA DISJ SAIDA". Example: 0x1001 (4097) sets bits 0 and 12, giving "FALHA MEM RAM
     * RET" then "FALHA MEM RAM INV".
     */
    public static DefaultListModel GetListaAlarmesAlH(int codAlarme) {
        model = new DefaultListModel();
        if (codAlarme == -1) {
            model.addElement(GetAlarmAlH("-1"));
        } else {
            // Same ascending walk as in GetListaAlarmesAl. The int overload of getBit is chosen
            // here, so each shift stays within 32 bits.
            if (getBit(codAlarme, 0)) {
                model.addElement(GetAlarmAlH("00000001"));
            }
            if (getBit(codAlarme, 1)) {
                model.addElement(GetAlarmAlH("00000002"));
            }
            if (getBit(codAlarme, 2)) {
                model.addElement(GetAlarmAlH("00000004"));
            }
            if (getBit(codAlarme, 3)) {
                model.addElement(GetAlarmAlH("00000008"));
            }
            if (getBit(codAlarme, 4)) {
                model.addElement(GetAlarmAlH("00000010"));
            }
            if (getBit(codAlarme, 5)) {
                model.addElement(GetAlarmAlH("00000020"));
            }
            if (getBit(codAlarme, 6)) {
                model.addElement(GetAlarmAlH("00000040"));
            }
            if (getBit(codAlarme, 7)) {
                model.addElement(GetAlarmAlH("00000080"));
            }
            if (getBit(codAlarme, 8)) {
                model.addElement(GetAlarmAlH("00000100"));
            }
            if (getBit(codAlarme, 9)) {
                model.addElement(GetAlarmAlH("00000200"));
            }
            if (getBit(codAlarme, 10)) {
                model.addElement(GetAlarmAlH("00000400"));
            }
            if (getBit(codAlarme, 11)) {
                model.addElement(GetAlarmAlH("00000800"));
            }
            if (getBit(codAlarme, 12)) {
                model.addElement(GetAlarmAlH("00001000"));
            }
            if (getBit(codAlarme, 13)) {
                model.addElement(GetAlarmAlH("00002000"));
            }
            if (getBit(codAlarme, 14)) {
                model.addElement(GetAlarmAlH("00004000"));
            }
            if (getBit(codAlarme, 15)) {
                model.addElement(GetAlarmAlH("00008000"));
            }
            if (getBit(codAlarme, 16)) {
                model.addElement(GetAlarmAlH("00010000"));
            }
            if (getBit(codAlarme, 17)) {
                model.addElement(GetAlarmAlH("00020000"));
            }
            if (getBit(codAlarme, 18)) {
                model.addElement(GetAlarmAlH("00040000"));
            }
            if (getBit(codAlarme, 19)) {
                model.addElement(GetAlarmAlH("00080000"));
            }
            if (getBit(codAlarme, 20)) {
                model.addElement(GetAlarmAlH("00100000"));
            }
            if (getBit(codAlarme, 21)) {
                model.addElement(GetAlarmAlH("00200000"));
            }
            if (getBit(codAlarme, 22)) {
                model.addElement(GetAlarmAlH("00400000"));
            }
            if (getBit(codAlarme, 23)) {
                model.addElement(GetAlarmAlH("00800000"));
            }
            if (getBit(codAlarme, 24)) {
                model.addElement(GetAlarmAlH("01000000"));
            }
            if (getBit(codAlarme, 25)) {
                model.addElement(GetAlarmAlH("02000000"));
            }
            if (getBit(codAlarme, 26)) {
                model.addElement(GetAlarmAlH("04000000"));
            }
            if (getBit(codAlarme, 27)) {
                model.addElement(GetAlarmAlH("08000000"));
            }
            if (getBit(codAlarme, 28)) {
                model.addElement(GetAlarmAlH("10000000"));
            }
            if (getBit(codAlarme, 29)) {
                model.addElement(GetAlarmAlH("20000000"));
            }
            if (getBit(codAlarme, 30)) {
                model.addElement(GetAlarmAlH("40000000"));
            }
            if (getBit(codAlarme, 31)) {
                model.addElement(GetAlarmAlH("80000000"));
            }
        }

        return model;
    }

    /**
     * Keyed by integer rather than hex text: code k + 1 stands for bit k, so valid codes run from
     * 1 to 32, plus -1. Zero and any other value return the empty string.
     */
    private static String GetAlarmAlC(int codAlarme) {
        switch (codAlarme) {
            case -1:
                return "FALHA DE COMUNICAÇÃO";
            case 1:
                return "TRAVA GAVETA RET";
            case 2:
                return "TRAVA GAVETA INV";
            case 3:
                return "FALHA DISJ ENTRADA";
            case 4:
                return "FALHA DISJ BATERIA";
            case 5:
                return "FALHA FNT 5V BASERET";
            case 6:
                return "FALHA FNT 5V BASEINV";
            case 7:
                return "FALHA FNT 5V RET";
            case 8:
                return "FALHA FNT 5V INV";
            case 9:
                return "FALHA FNT 1,5V RET";
            case 10:
                return "FALHA FNT 1,5V INV";
            case 11:
                return "EPO ACIONADO";
            case 12:
                return "FALHA FNT 2,5V RET";
            case 13:
                return "FALHA FNT 2,5V INV";
            case 14:
                return "SUB TENSAO BARR RET";
            case 15:
                return "SOBRE TENS BARR RET";
            case 16:
                return "SUB TENSAO BARR INV";
            case 17:
                return "SOBRE TENS BARR INV";
            case 18:
                return "FALHA FUSIVEL F1";
            case 19:
                return "FALHA FUSIVEL F2";
            case 20:
                return "GRADZ VIRTUAIS INV";
            case 21:
                return "TENSOES VIRTUAIS";
            case 22:
                return "ENSAIOS IGBTS";
            case 23:
                return "GRADZ VIRTUAIS RET";
            case 24:
                return "VERIFICAR LOG INV";
            case 25:
                return "VERIFICAR LOG RET";
            case 26:
                return "ALARME 89";
            case 27:
                return "ALARME 90";
            case 28:
                return "ALARME 91";
            case 29:
                return "ALARME 92";
            case 30:
                return "ALARME 93";
            case 31:
                return "ALARME 94";
            case 32:
                return "ALARME 95";
        }
        return "";
    }

    /**
     * Builds the list like GetListaAlarmesAlH, but passes the bit position plus one to
     * GetAlarmAlC. Example: codAlarme = 0x400 (1024) sets only bit 10, so GetAlarmAlC(11) adds
     * "EPO ACIONADO". An argument of -1 gives only the communication-failure message, and 0 gives
     * an empty model.
     */
    public static DefaultListModel GetListaAlarmesAlC(int codAlarme) {
        model = new DefaultListModel();
        if (codAlarme == -1) {
            model.addElement(GetAlarmAlC(-1));
        } else {
            if (getBit(codAlarme, 0)) {
                model.addElement(GetAlarmAlC(1));
            }
            if (getBit(codAlarme, 1)) {
                model.addElement(GetAlarmAlC(2));
            }
            if (getBit(codAlarme, 2)) {
                model.addElement(GetAlarmAlC(3));
            }
            if (getBit(codAlarme, 3)) {
                model.addElement(GetAlarmAlC(4));
            }
            if (getBit(codAlarme, 4)) {
                model.addElement(GetAlarmAlC(5));
            }
            if (getBit(codAlarme, 5)) {
                model.addElement(GetAlarmAlC(6));
            }
            if (getBit(codAlarme, 6)) {
                model.addElement(GetAlarmAlC(7));
            }
            if (getBit(codAlarme, 7)) {
                model.addElement(GetAlarmAlC(8));
            }
            if (getBit(codAlarme, 8)) {
                model.addElement(GetAlarmAlC(9));
            }
            if (getBit(codAlarme, 9)) {
                model.addElement(GetAlarmAlC(10));
            }
            if (getBit(codAlarme, 10)) {
                model.addElement(GetAlarmAlC(11));
            }
            if (getBit(codAlarme, 11)) {
                model.addElement(GetAlarmAlC(12));
            }
            if (getBit(codAlarme, 12)) {
                model.addElement(GetAlarmAlC(13));
            }
            if (getBit(codAlarme, 13)) {
                model.addElement(GetAlarmAlC(14));
            }
            if (getBit(codAlarme, 14)) {
                model.addElement(GetAlarmAlC(15));
            }
            if (getBit(codAlarme, 15)) {
                model.addElement(GetAlarmAlC(16));
            }
            if (getBit(codAlarme, 16)) {
                model.addElement(GetAlarmAlC(17));
            }
            if (getBit(codAlarme, 17)) {
                model.addElement(GetAlarmAlC(18));
            }
            if (getBit(codAlarme, 18)) {
                model.addElement(GetAlarmAlC(19));
            }
            if (getBit(codAlarme, 19)) {
                model.addElement(GetAlarmAlC(20));
            }
            if (getBit(codAlarme, 20)) {
                model.addElement(GetAlarmAlC(21));
            }
            if (getBit(codAlarme, 21)) {
                model.addElement(GetAlarmAlC(22));
            }
            if (getBit(codAlarme, 22)) {
                model.addElement(GetAlarmAlC(23));
            }
            if (getBit(codAlarme, 23)) {
                model.addElement(GetAlarmAlC(24));
            }
            if (getBit(codAlarme, 24)) {
                model.addElement(GetAlarmAlC(25));
            }
            if (getBit(codAlarme, 25)) {
                model.addElement(GetAlarmAlC(26));
            }
            if (getBit(codAlarme, 26)) {
                model.addElement(GetAlarmAlC(27));
            }
            if (getBit(codAlarme, 27)) {
                model.addElement(GetAlarmAlC(28));
            }
            if (getBit(codAlarme, 28)) {
                model.addElement(GetAlarmAlC(29));
            }
            if (getBit(codAlarme, 29)) {
                model.addElement(GetAlarmAlC(30));
            }
            if (getBit(codAlarme, 30)) {
                model.addElement(GetAlarmAlC(31));
            }
            // Bit 31 is the sign bit of the int, so any negative argument other than -1 adds the
            // message for GetAlarmAlC(32).
            if (getBit(codAlarme, 31)) {
                model.addElement(GetAlarmAlC(32));
            }
        }
        return model;
    }
    /**
     * Shifts bit k down to position 0 and masks it. The shift is arithmetic, but the mask with 1
     * drops the copied sign bits, so k = 31 reads the sign bit correctly. Java uses only the low
     * five bits of k for an int shift, so k = 32 would read bit 0 again; the builders pass only 0
     * to 31.
     */
    public static boolean getBit(int n, int k) {
        return ((n >> k) & 1) == 1;
    }
    /**
     * Long counterpart: the 1l mask keeps the whole expression in 64 bits, and k is taken modulo
     * 64. Shift binds tighter than &, so n >> k & 1l means (n >> k) & 1l.
     */
    public static boolean getBit(long n, int k) {
        return (n >> k & 1l) == 1l;
    }

}
