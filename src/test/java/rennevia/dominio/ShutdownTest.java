/*
 * Calls Shutdown's decision rules directly on a Linux setup with a 60 s fault limit and a 300 s
 * autonomy limit. The second argument counts fault cycles, each 10 s. For example, 6 cycles make
 * 60 s and reach the fault limit, while 5 cycles do not.
 */
package rennevia.dominio;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import rennevia.ServicoEmTeste;

/**
 * Regras de VerificarShutdownSNMP: o período de gerenciamento padrão é 10 s, então N ciclos de
 * falta são N * 10 s. O comando "shutdown" é o de stubs/ (primeiro no PATH).
 */
public class ShutdownTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        ServicoEmTeste.iniciar();
    }

    /**
     * Each test builds its own Shutdown and switches the fault and autonomy criteria on or off
     * with 'S' or 'N'.
     */
    static Shutdown shutdown(char porFalta, char porAutonomia) {
        Shutdown s = new Shutdown();
        s.setSistemaOperacional("Linux");
        s.setPorFalta(porFalta);
        s.setTempoFalta(60);
        s.setPorAutonomia(porAutonomia);
        s.setTempoAutonomia(300);
        s.setTempoParaShutdown(1);
        return s;
    }

    @Test
    public void porTempoDeFalta() {
        Shutdown s = shutdown('S', 'N');
        s.VerificarShutdownSNMP(1, 5);
        assertFalse(s.isShutdownSinalizado());
        s.VerificarShutdownSNMP(1, 6);
        assertTrue(s.isShutdownSinalizado());
    }

    @Test
    public void porAutonomiaSoDepoisDe30Segundos() {
        Shutdown s = shutdown('N', 'S');
        // Autonomy alone triggers nothing when the first argument is 10.
        s.VerificarShutdownSNMP(10, 9);
        assertFalse(s.isShutdownSinalizado());
        // With 5, 3 cycles (30 s) are still not enough, and 4 cycles (40 s) signal the shutdown.
        s.VerificarShutdownSNMP(5, 3);
        assertFalse(s.isShutdownSinalizado());
        s.VerificarShutdownSNMP(5, 4);
        assertTrue(s.isShutdownSinalizado());
    }

    @Test(timeout = 30000)
    public void scriptComMuitaSaidaDeErroNaoImpedeOShutdown() {
        Shutdown s = shutdown('S', 'N');
        s.setExecutarAplicativos('S');
        // The script writes 200000 bytes to stderr. The 30 s timeout fails the test if that output
        // blocks the shutdown.
        s.setCaminhoAplicativo("head -c 200000 /dev/zero >&2");
        s.VerificarShutdownSNMP(1, 6);
        assertTrue(s.isShutdownSinalizado());
    }

    @Test
    public void semCriterioNaoDesliga() {
        Shutdown s = shutdown('N', 'N');
        // With both criteria off, even 100 fault cycles signal nothing.
        s.VerificarShutdownSNMP(0, 100);
        assertFalse(s.isShutdownSinalizado());
    }
}
