/*
 * Checks StatusParse on status replies built from one template. The template varies only the input
 * voltage, the ALH alarm word and the state letter. One test reads a single reply, and the other
 * joins three phase replies.
 */
package rennevia.parse;

import static org.junit.Assert.*;

import org.junit.Test;

import rennevia.dominio.StatusEquipamento;

public class StatusParseTest {

    /**
     * The last field on the TO line is the state letter: the tests read D as off and L as on. All
     * other values are fixed, so only the three arguments can change the result.
     */
    static String status(String vi, String alh, String ligado) {
        return "status\r\nVI: " + vi + " II: 2.1 PI: 462.0 FI: 60.0\r\nVO: 219.5 IO: 3.2 PO: 702.4 FO: 60.0 POW: 632.2\r\n"
                + "VB: 54.2 IC: 0.5 ID: 0.0 PC: 10.0 AUT: 45 FP: 0.9 FC: 1.4 TI: 35\r\nAL: 0 ALH: " + alh + " ALC: 0\r\nTO: 10 2 30 NF: 3 " + ligado + "\r\nS>";
    }

    @Test
    public void statusMonofasicoComAlarmeALH() {
        StatusEquipamento s = new StatusParse(status("220.0", "1", "D")).getStatus();
        assertEquals("220.0", s.getTensaoEntrada());
        assertFalse(s.isLigado());
        // O bit 0 de ALH tem o texto da tabela ALH, não o do bit 0 de AL.
        assertTrue(s.getAlarmList().contains("FALHA MEM RAM RET"));
        assertFalse(s.getAlarmList().contains("PROBLEMA COM AS BATERIAS."));
    }

    @Test
    public void statusTrifasicoJuntaAsFases() {
        StatusParse parse = new StatusParse(status("220.0", "0", "L"));
        // Each AdicionaStatus adds one phase. Values come out joined with ';' in call order, and
        // the phase count equals the number of replies given.
        parse.AdicionaStatus(status("221.0", "0", "L"));
        parse.AdicionaStatus(status("222.0", "0", "L"));
        assertEquals("220.0;221.0;222.0", parse.getStatus().getTensaoEntrada());
        assertEquals(3, parse.getStatus().getNumeroFases());
        assertTrue(parse.getStatus().isLigado());
    }
}
