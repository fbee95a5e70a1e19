/*
 * Reads the device's identity report and fills an IdentidadeEquipamento with model, phase count,
 * name, serial number, nominal power, version and hardware. The constructor uppercases the text,
 * classifies the model by keyword, then runs each getter in turn; the getters read the modelo
 * field set by IdentificaModelo, so that call must come first. Most values come from the line1,
 * line2 and line5 regexes, compiled case-insensitive so their mixed-case literals still match the
 * uppercased text, and fall back to fixed text or an empty string when they do not match. Name
 * extraction throws out of the constructor if its markers are missing.
 */
package rennevia.parse;

import rennevia.dominio.IdentidadeEquipamento;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdentidadeParse {

    private IdentidadeEquipamento identidade;
    private String dadosEntrada = null;
    private int indice1 = 0;
    private int indice2 = 0;
    private String modelo = null;
    private Pattern pattern = null;
    private Matcher matcher;
    final String line1 = "NOBREAK SENOIDAL(?:\\(R\\))? INTELIGENTE Vr ([\\d.]+) (?:Rv (\\d{3}) cpu (\\d{3,4}) )?([a-zA-Z]{3} \\d{2} \\d{4})(?: (\\d{2}:\\d{2}:\\d{2}))?";
    final String line2 = "(?:Lote Numero|Numero de serie): (\\d+\\.\\d+) Potencia nominal:\\s+(\\d+\\.\\d) K?w (\\d+\\.\\d) K?va";
    final String line3 = "Tensao de entrada: (?:(?:(\\d+) - (\\d+) v)|(?:(?:(\\d+)\\/)?(\\d+)V (\\d+)HZ))";
    final String line4 = "Tensao de saida:\\s+(?:(?:(\\d+) v)|(?:(?:(\\d+)\\/)?(\\d+)V (\\d+)HZ))";
    final String line5 = "(?:Hardware (\\d+(?:[\\.\\d]+)?) (?:([A-Z]+) )?(60HZ)\\.?|Hw (\\d+(?:[\\.\\w]+)?) (\\d+) (\\w+) (\\w+))";
    final String line1_oldVolt = "Vr ([\\d\\.]+) [A-Za-z ]+ ([\\d\\.]+) (\\w+) (\\d+) (\\d+Hz)"; // VOLT
    final String line2_oldVolt = "NOBREAK SENOIDAL(?:\\(R\\))? INTELIGENTE Vr ([\\d.]+) (?:Rv (\\d{3}) cpu (\\d{3,4}) )?([a-zA-Z]{3} \\d{2} \\d{4})(?: (\\d{2}:\\d{2}:\\d{2}))?"; // VOLT

    public IdentidadeParse(String dadosLidos) {

        dadosEntrada = dadosLidos.toUpperCase();
        identidade = new IdentidadeEquipamento();

        // verificar modelo
        IdentificaModelo();

        // Setar nome      
        identidade.setNome(GetDescricao());

        // Pegar potencia nominal         

        identidade.setPotenciaNominal(GetPotenciaNominal());

        // Setar numero de série
        identidade.setNumeroSerie(GetNumeroSerie());

        // Setar versão
        identidade.setVersao(GetVersao());

        // Setar hardware
        identidade.setHardware(GetHardware());

        // Both start empty so a report without a readable power line still leaves defined strings.
        identidade.setPotenciaNominalVA("");
        identidade.setPotenciaNominalW("");

        // For VOLT the VA value is the number read between "VOLT " and " 60HZ", and W is a fixed
        // value chosen by whether that text contains "1400".
        if (modelo.equals("VOLT")) {
            identidade.setPotenciaNominalVA(GetPotenciaNominal());

            if (GetPotenciaNominal().contains("1400")) {
                identidade.setPotenciaNominalW("840");
            } else {
                identidade.setPotenciaNominalW("420");
            }


        } else {

            // Pegar potencia nominal em W e VA: os dois números de "Potencia nominal: 2.4 Kw 3.0 Kva"
            Matcher nominal = Pattern.compile(line2, Pattern.CASE_INSENSITIVE).matcher(dadosEntrada);
            // From "Potencia nominal: 2.4 Kw 3.0 Kva" this builds "2.4 KW 3.0"; with no match it
            // stays empty, the find below fails, and both powers remain empty.
            String nominalVA = nominal.find() ? nominal.group(2) + " KW " + nominal.group(3) : "";

            // On "2.4 KW 3.0" group 1 is "2.4", group 2 "KW" and group 3 "3.0", which become the W
            // and VA values.
            pattern = Pattern.compile("\\s*(\\d+\\.?\\d+)\\s*(\\w*)\\s*(\\d*\\.?\\d*)\\s*(\\w*)", Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(nominalVA);

            if (matcher.find()) {

                // Potencia em W.
                String ativa = matcher.group(1).trim();
                // Potencia em VA
                String aparente = matcher.group(3).trim();

                identidade.setPotenciaNominalW(ativa);
                identidade.setPotenciaNominalVA(aparente);

            }
        
        }
    }

    public IdentidadeEquipamento GetIdentidade() {
        return identidade;
    }

    private void IdentificaModelo() {
        identidade.setNumeroFases(1);

        // The first keyword found wins, so the order of these tests decides the model; only DWTT
        // and DWA5 set three phases, the rest keep one.
        if (dadosEntrada.contains("DWMM")) {
            modelo = "DWMM";
        } else if (dadosEntrada.contains("DWTT")) {
            modelo = "DWTT";
            identidade.setNumeroFases(3);
        } else if (dadosEntrada.contains("DWA5")) {
            modelo = "DWA5";
            identidade.setNumeroFases(3);
        } else if (dadosEntrada.contains("DUO")) {
            modelo = "DUO";
        } else if (dadosEntrada.contains("VOLT") || dadosEntrada.toUpperCase().contains("HARDWARE 1015")) {
            modelo = "VOLT";
        } else if (dadosEntrada.toLowerCase().indexOf("cpu 877") > 0
                || dadosEntrada.toLowerCase().indexOf("cpu 888") > 0
                || dadosEntrada.toLowerCase().indexOf("cpu 973") > 0
                || dadosEntrada.toLowerCase().indexOf("cpu 974") > 0
                || dadosEntrada.toLowerCase().indexOf("cpu 975") > 0) {
            modelo = "SAFESERVER";
        } else {
            modelo = "OUTROS";
        }

        identidade.setModelo(modelo);
    }

    private String GetDescricao() {
        if (modelo.equals("VOLT")) {
            return "NOBREAK INTELIGENTE VOLT";
        } else {

            // The name runs from "NOBREAK" up to " VR", e.g. "NOBREAK SENOIDAL INTELIGENTE VR 1.0"
            // gives "NOBREAK SENOIDAL INTELIGENTE"; if either marker is missing substring throws.
            indice1 = dadosEntrada.indexOf("NOBREAK");
            indice2 = dadosEntrada.toUpperCase().indexOf(" VR");
            return dadosEntrada.substring(indice1, indice2);
        }
    }

    private String GetNumeroSerie() {
        Pattern pat = Pattern.compile(line2, Pattern.CASE_INSENSITIVE);
        // line2 always declares three groups, so the test rests on find alone; group 1 is the
        // number after the serial label.
        Matcher mat = pat.matcher(dadosEntrada);
        
        // Testa situações onde o retorno possui o 'numero de série'.
        if (mat.find() && mat.groupCount() == 3) {
            return mat.group(1);
        } else if (modelo.equals("VOLT")) {
            return "VOLT" + GetPotenciaNominal();
        } else {
            return "";
        }
    }

    private String GetPotenciaNominal() {
        Pattern pat = Pattern.compile(line2, Pattern.CASE_INSENSITIVE);
        Matcher mat = pat.matcher(dadosEntrada);
        
        // Testa situações onde o retorno possui o 'potencia nominal'.
        if (mat.find() && mat.groupCount() == 3) {
            // Group 3 is the Kva figure; the VOLT fallback takes the text between "VOLT " and "
            // 60HZ", e.g. "VOLT 1400 60HZ" gives "1400".
            return mat.group(3);
        } else if (modelo.equals("VOLT") && dadosEntrada.contains("VOLT ") && dadosEntrada.contains(" 60HZ")) {
            indice1 = dadosEntrada.indexOf("VOLT ");
            indice2 = dadosEntrada.indexOf(" 60HZ");
            return dadosEntrada.substring(indice1 + 5, indice2).trim();
        } else {
            return "";
        }
    }

    private String GetVersao() {
        // Group 1 is the number after "VR"; the match also needs a three-letter month, a day and a
        // four-digit year after it.
        Pattern pat = Pattern.compile(line1, Pattern.CASE_INSENSITIVE);
        Matcher mat = pat.matcher(dadosEntrada);
        
        // Testa situações onde o retorno possui a 'versão'.
        if (mat.find() && mat.groupCount() > 1) {
            return mat.group(1);
        } else {
            return "";
        }
    }

    private String GetHardware() {
        // The long form, e.g. "HARDWARE 1015 60HZ", puts "1015" in group 1.
        Pattern pat = Pattern.compile(line5, Pattern.CASE_INSENSITIVE);
        Matcher mat = pat.matcher(dadosEntrada);
        
        // Testa situações onde o retorno possui o 'hardware'; a forma curta "Hw" o traz no grupo 4.
        if (mat.find() && mat.groupCount() > 1) {
            return mat.group(1) != null ? mat.group(1) : mat.group(4);
        } else {
            return "";
        }
    }
}
