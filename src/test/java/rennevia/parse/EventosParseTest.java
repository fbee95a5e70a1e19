/*
 * Parses an event table as the nobreak prints it. Only the data row becomes an event, and its date
 * is read as day/month/year, with the two-digit year expanded to four digits.
 */
package rennevia.parse;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;

import rennevia.dominio.Evento;

public class EventosParseTest {

    @Test
    public void dataDoEventoEDiaMesAno() {
        // The header, the separator lines and the closing prompt must all be skipped, which is why
        // the list is expected to hold exactly one event.
        String eventos = "eventos\r\n|   EVENTO    |   DATA   |   HORA   |\r\n"
                + "--------------------------------------|\r\n"
                + "| Rede normal | 05/03/21 | 14:30:00 |\r\n"
                + "|-------------------------------------\r\nS>";
        List<Evento> lista = EventosParse.GetListaEventos(eventos);
        assertEquals(1, lista.size());
        assertEquals("Rede normal", lista.get(0).getDescricao());
        assertEquals("05/03/2021 14:30", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(lista.get(0).getDataEvento()));
    }
}
