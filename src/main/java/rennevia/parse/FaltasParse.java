/*
 * Turns the device's power-failure report into a disabled two-column Swing table of date and
 * duration inside a scroll pane, all parsed by ExecutaParser from the constructor. It cuts the
 * text from "| Faltou", splits it into entries, takes the text after "dia:" and after "por" from
 * each, and fills a sixteen-row array behind the table model. Two helpers turn a
 * minutes-and-seconds duration into HH:mm:ss and a date-time string into a Date.
 */
package rennevia.parse;

import rennevia.singleton.Debug;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class FaltasParse {

    private String dadosEntrada = null;
    private JScrollPane jScrollPaneFaltas = null;
    private String dataRegistro = null;
    private String duracaoFalta;

    public FaltasParse(String dados) {
        this.dadosEntrada = dados;
        ExecutaParser();
    }

    /**
     * Null only when parsing threw; null or empty input still gives a pane of sixteen blank rows.
     */
    public JScrollPane GetTabelaFaltas() {
        return this.jScrollPaneFaltas;
    }

    private void ExecutaParser() {

        // inicia posições na tabela.
        int linha = 0, coluna = 0, indice1 = 0, indice2 = 0;
        javax.swing.JTable tabelaFaltas = new javax.swing.JTable();

        // cria uma tabela com as linhas e as colunas.
        String[][] tabela = new String[16][2];

        try {
            if (dadosEntrada != null && !dadosEntrada.isEmpty()) {

                // If the marker is absent, indexOf gives -1, substring throws, and the catch logs
                // it with no pane built.
                indice1 = dadosEntrada.indexOf("| Faltou");

                String busca = dadosEntrada.substring(indice1).trim();

                // Gera um vetor de dados
                String[] vetorDados = busca.split("           \\|");

                // Entries end with a run of spaces and a bar, so the piece after the last
                // separator is not read as an entry.
                int qtdeFaltas = vetorDados.length - 1;

                for (int i = 0; i < qtdeFaltas; i++) {
                    // Formato esperado: "Faltou energia - dia: <data> por <duração>s."
                    busca = vetorDados[i].trim();

                    indice1 = busca.indexOf("dia:");
                    indice2 = busca.indexOf("por");
                    // The 4 skips "dia:"; the date is whatever lies between it and "por", trimmed.
                    dataRegistro = busca.substring(indice1 + 4, indice2).trim();

                    indice1 = busca.indexOf("por");
                    indice2 = busca.indexOf("s.");
                    // The 4 skips "por " and the +2 keeps "s." in the text, so an entry ending
                    // "por 12min. 30s." yields "12min. 30s.".
                    duracaoFalta = busca.substring(indice1 + 4, indice2 + 2).trim();

                    // A seventeenth entry overruns the sixteen rows and throws into the catch.
                    tabela[linha][0] = dataRegistro;
                    tabela[linha][1] = duracaoFalta;

                    coluna = coluna + 2;
                    linha++;

                }
            }
            String[] colunas = new String[]{"Data", "Duração"};
            // Rows never filled stay null and show as empty cells.
            DefaultTableModel modelo = new DefaultTableModel(tabela, colunas);
            tabelaFaltas = new javax.swing.JTable(modelo);

            tabelaFaltas.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

            // deixa campos não editáveis.
            tabelaFaltas.setEnabled(false);


            jScrollPaneFaltas = new javax.swing.JScrollPane();

            jScrollPaneFaltas.setViewportView(tabelaFaltas);
            jScrollPaneFaltas.setVisible(true);
            jScrollPaneFaltas.setSize(450, 300);
            jScrollPaneFaltas.setLocation(20, 10);

        } catch (Exception e) {
            Debug.getInstance().GravarLog("Erro na construção da tabela de faltas.", e);
        }

    }

    /**
     * E.g. "75min. 30s." gives minutes 75 and seconds 30, so 1 hour 15 minutes, the text
     * "1:15:30", and "01:15:30" after parse and format.
     */
    private String parseHorario(String periodo) {

        String tempo = periodo;

        int ind1 = 0;
        int ind2 = tempo.indexOf("min.");


        String minuto = tempo.substring(ind1, ind2).trim();

        ind1 = periodo.indexOf("min.");
        ind2 = tempo.indexOf("s.");

        String seg = tempo.substring(ind1 + 4, ind2).trim();

        int num = Integer.parseInt(minuto);
        int segundos = Integer.parseInt(seg);

        int inteira = num / 60;
        int resto = num % 60;

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        String hora = inteira + ":" + resto + ":" + segundos;

        Date d=null;
        try {
            d = sdf.parse(hora);
        } catch (ParseException ex) {
            Logger.getLogger(FaltasParse.class.getName()).log(Level.SEVERE, null, ex);
        }

        return sdf.format(d).toString();
    }

    /*
     * Recebe data no formato dd/mm/yyyy HH:mm:ss e retorna um objeto date.
     */
    public static Date formataData(String data) throws Exception {

        if (data != null && !data.equals("")) {
            Date date = null;

            try {
                DateFormat formatter;
                // The k field takes hours 1 to 24; null or empty input returns null, and
                // unparsable text rethrows the ParseException.
                formatter = new SimpleDateFormat("dd/MM/yyyy k:mm:ss");
                date = formatter.parse(data);
                return date;
            } catch (ParseException e) {
                throw e;
            }
        }
        return null;
    }
}
