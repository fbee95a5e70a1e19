/*
 * Checks the daily log rotation. The test writes yesterday's Debug.txt by hand and stores
 * yesterday as the last backup date in the database. It then builds a fresh Debug through its
 * constructor and writes one line. Finally it checks the dated copy, the new file and the updated
 * stored date.
 */
package rennevia.singleton;

import static org.junit.Assert.*;
import static rennevia.BancoTeste.valor;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import rennevia.ServicoEmTeste;

/**
 * Um Debug novo (como na partida do serviço) com UltimaDataBackupLog num dia anterior guarda o
 * Debug.txt como Debug<ddMMyyyy>.txt na primeira linha e começa outro.
 */
public class DebugTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        ServicoEmTeste.iniciar();
    }

    @Test
    public void trocaDeDiaGuardaOArquivoDoDiaAnterior() throws Exception {
        // Yesterday is now minus 24 hours, and both date formats below are taken from it.
        Date ontem = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
        // The folder is Log plus the application name set below, so the service's own LogServico
        // log is not touched.
        File pasta = new File("LogRotacao");
        pasta.mkdirs();
        File debug = new File(pasta, "Debug.txt");
        Files.writeString(debug.toPath(), "linha de ontem\n");
        File copia = new File(pasta, "Debug" + new SimpleDateFormat("ddMMyyyy").format(ontem) + ".txt");
        // Removing a leftover copy makes the check of its content prove that this run produced it.
        copia.delete();
        // The date is stored as dd/MM/yyyy, the same form the final assertion reads back.
        valor("update Parametros set Valor = ? where Metadado = 'UltimaDataBackupLog'", new SimpleDateFormat("dd/MM/yyyy").format(ontem));

        // The name is swapped only around construction, yet the later write still lands in
        // LogRotacao, so the folder is fixed when Debug is built.
        String nome = AplicacaoAtual.getNomeAplicacao();
        AplicacaoAtual.setNomeAplicacao("Rotacao");
        Constructor<Debug> construtor = Debug.class.getDeclaredConstructor();
        // setAccessible allows a second instance next to the one the running service uses,
        // whatever the constructor's access.
        construtor.setAccessible(true);
        Debug novo = construtor.newInstance();
        AplicacaoAtual.setNomeAplicacao(nome);
        novo.GravarLog("primeira linha de hoje");

        assertEquals("linha de ontem\n", Files.readString(copia.toPath()));
        String hoje = Files.readString(debug.toPath());
        assertTrue(hoje.startsWith("Gerado backup do debug do dia:"));
        assertTrue(hoje.contains("primeira linha de hoje"));
        // After rotation, the stored backup date must be today's.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), valor("select Valor from Parametros where Metadado = 'UltimaDataBackupLog'"));
    }
}
