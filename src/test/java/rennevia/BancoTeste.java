package rennevia;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Consultas diretas ao banco dos testes, para conferir o que o serviço gravou.
 */
public class BancoTeste {

    public static String valor(String sql, Object... parametros) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/rennevia", "rennevia", "rennevia");
             PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            if (!ps.execute()) {
                return null;
            }
            try (ResultSet rs = ps.getResultSet()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /** Espera até que a consulta dê o valor esperado (null: nenhuma linha) e devolve o último lido. */
    public static String esperar(String esperado, int segundos, String sql, Object... parametros) throws Exception {
        String lido = null;
        for (int i = 0; i < segundos; i++) {
            lido = valor(sql, parametros);
            if (esperado == null ? lido == null : esperado.equals(lido)) {
                break;
            }
            Thread.sleep(1000);
        }
        return lido;
    }
}
