package rennevia.parse;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import rennevia.dominio.Equipamento;
import rennevia.singleton.Gerenciado;

/**
 * Status VOLT ("sts"): nove campos separados por ';' e o último é a soma de verificação
 * ((soma dos oito campos + 8) mod 256).
 */
public class StsParseTest {

    static StsParse sts(String campos) {
        // Como GerenciadorDePooling: os bits 0 a 14 começam sem alarme.
        Map<Integer, Boolean> bitsAnteriores = new HashMap<>();
        for (int bit = 0; bit <= 14; bit++) {
            bitsAnteriores.put(bit, false);
        }
        // O nobreak gerenciado é o VOLT que respondeu (a potência define os parâmetros do cálculo).
        Equipamento anterior = Gerenciado.getEquipamentoGerenciado();
        Equipamento volt = new Equipamento();
        volt.setModelo("VOLT");
        volt.setPotenciaNominal("1400");
        Gerenciado.setEquipamentoGerenciado(volt);
        try {
            return new StsParse("sts\r" + campos + "\r\nS>", bitsAnteriores);
        } finally {
            Gerenciado.setEquipamentoGerenciado(anterior);
        }
    }

    @Test
    public void somaDeVerificacaoCertaDaStatus() {
        // 120 + 200 + 300 + 130 + 100 + 50 + 1 + 0x10 (16) = 917; (917 + 8) mod 256 = 157
        StsParse parse = sts("120;200;300;130;100;50;1;10;157");
        assertTrue(parse.isStatusValido());
        assertNotNull(parse.getStatus());
    }

    @Test
    public void somaDeVerificacaoErradaDescartaStatus() {
        StsParse parse = sts("120;200;300;130;100;50;1;10;158");
        assertFalse(parse.isStatusValido());
        assertNull(parse.getStatus());
    }

    @Test
    public void quadroTruncadoDescartaStatus() {
        StsParse parse = sts("120;200;300");
        assertFalse(parse.isStatusValido());
        assertNull(parse.getStatus());
    }
}
