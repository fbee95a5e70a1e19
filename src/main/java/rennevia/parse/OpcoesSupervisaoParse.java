/*
 * Pulls the word in brackets before "Supervisao AC" from a device reply, returning it uppercased
 * or an empty string.
 */
package rennevia.parse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpcoesSupervisaoParse {

    /**
     * From "[ ON ] Supervisao AC" group 1 is "ON"; the spaces inside the brackets are required.
     */
    private final String OpcaoSupervisaoAc = "\\[ ([a-zA-Z]+) ] Supervisao AC";
    private String dadosEntrada = null;

    public OpcoesSupervisaoParse(String dados) {
        dadosEntrada = dados;
    }

    private String GetStringOrEmptyString(String regex, int grupo) {

        Pattern pattern = null;
        Matcher matcher = null;
        String resultado = null;

        pattern = Pattern.compile(regex, Pattern.MULTILINE);
        matcher = pattern.matcher(dadosEntrada);
        // No match or an unmatched group both give "" instead of null.
        if (!matcher.find()) {
            return "";
        }
        resultado = matcher.group(grupo);
        if (resultado == null) {
            return "";
        }
        return resultado;

    }

    public String GetOpcaoSupervisaoAc() {
        return GetStringOrEmptyString(OpcaoSupervisaoAc, 1).toUpperCase();
    }
}
