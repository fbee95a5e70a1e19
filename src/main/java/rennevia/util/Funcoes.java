package rennevia.util;

import rennevia.principal.CriptografiaRennevia;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Funções de apoio usadas em toda a aplicação.
 */
public class Funcoes {

    /**
     * Monta o texto de uma exceção com sua classe, mensagem e causas.
     */
    public static String tratarExcessao(Exception e) {
        StringBuilder texto = new StringBuilder();
        for (Throwable t = e; t != null; t = (t.getCause() == t) ? null : t.getCause()) {
            if (texto.length() > 0) {
                texto.append(" | Causa: ");
            }
            texto.append(t.getClass().getName()).append(": ").append(t.getMessage());
        }
        return texto.toString();
    }

    /**
     * Verifica se o texto é uma data válida no formato dd/MM/yyyy.
     */
    public static boolean validataData(String data) {
        if (data == null || !data.matches("\\d{2}/\\d{2}/\\d{4}")) {
            return false;
        }
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        formato.setLenient(false);
        try {
            formato.parse(data);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public static String Descriptografar(String dado) {
        return CriptografiaRennevia.Descriptografar(dado);
    }
}
