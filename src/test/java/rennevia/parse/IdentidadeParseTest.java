/*
 * Checks that IdentidadeParse reads a nobreak's identity reply. The name, version, serial number,
 * both nominal powers and the hardware number come from the reply lines. The phase count follows
 * the model word: DWMM gives 1 and DWTT gives 3.
 */
package rennevia.parse;

import static org.junit.Assert.*;

import org.junit.Test;

import rennevia.dominio.IdentidadeEquipamento;

public class IdentidadeParseTest {

    /**
     * A full reply has the echoed command, the identity lines separated by CRLF, and the S> prompt
     * at the end.
     */
    static final String IDENTIDADE = "identidade\r\nNOBREAK SENOIDAL INTELIGENTE Vr 2.10 Rv 001 cpu 123 Mar 05 2021 10:00:00\r\n"
            + "Numero de serie: 1234.5678 Potencia nominal: 2.4 Kw 3.0 Kva\r\nHardware 1010 DWMM 60HZ.\r\nS>";

    @Test
    public void leIdentidadeMonofasica() {
        IdentidadeEquipamento id = new IdentidadeParse(IDENTIDADE).GetIdentidade();
        assertEquals("DWMM", id.getModelo());
        assertEquals(1, id.getNumeroFases());
        assertEquals("NOBREAK SENOIDAL INTELIGENTE", id.getNome());
        assertEquals("1234.5678", id.getNumeroSerie());
        assertEquals("2.10", id.getVersao());
        assertEquals("1010", id.getHardware());
        assertEquals("2.4", id.getPotenciaNominalW());
        assertEquals("3.0", id.getPotenciaNominalVA());
    }

    @Test
    public void identidadeTrifasicaDWTT() {
        IdentidadeEquipamento id = new IdentidadeParse(IDENTIDADE.replace("DWMM", "DWTT")).GetIdentidade();
        assertEquals("DWTT", id.getModelo());
        assertEquals(3, id.getNumeroFases());
    }

    @Test
    public void hardwareNaFormaCurta() {
        // In the short Hw form, a voltage figure sits between the hardware number and the model,
        // and the hardware number must still come out as 1010.
        IdentidadeEquipamento id = new IdentidadeParse(IDENTIDADE.replace("Hardware 1010 DWMM 60HZ.", "Hw 1010 220 DWMM 60HZ")).GetIdentidade();
        assertEquals("1010", id.getHardware());
    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void respostaSemIdentidadeFalha() {
        // The exception is expected from the constructor itself, since GetIdentidade is never
        // called.
        new IdentidadeParse("comando invalido\r\nS>");
    }
}
