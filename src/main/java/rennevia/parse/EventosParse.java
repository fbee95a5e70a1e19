package rennevia.parse;

import rennevia.dominio.Evento;
import rennevia.singleton.Debug;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Builds a read-only table of at most 16 events and a list of Evento from the device's event
 * listing.
 */
public class EventosParse {

    private String dadosEntrada = null;
    private JScrollPane jScrollPaneEventos = null;
    /**
     * These fields are static, so every parse replaces the list seen by all callers.
     */
    private static List<Evento> listaEventos;
    private static Evento evento;

    public EventosParse(String dados) {
        this.dadosEntrada = dados;
        ExecutaParser();
    }

    public JScrollPane GetTabelaEventos() {
        return this.jScrollPaneEventos;
    }

    private void ExecutaParser() {

        int linha = 0, coluna = 0, indice1 = 0, indice2 = 0;
        JTable tabelaEventos = new JTable();

        // Criar a tabela com as linhas e as colunas (tabela estática de 16 linhas).
        String[][] tabela = new String[16][3];

        // Cria uma lista e popula com os eventos para exibição posterior.
        listaEventos = new ArrayList<Evento>();

        try {
            if (dadosEntrada != null && !dadosEntrada.isEmpty()) {

                // Each cut relies on the fixed framing of the listing: the first "--|" after
                // "HORA" up to "|--". The offsets 1, 3 and 1 drop the separator characters in
                // front of the first field.
                indice1 = dadosEntrada.indexOf("HORA");
                String busca = dadosEntrada.substring(indice1).trim();
                indice1 = busca.indexOf("--|");
                busca = busca.substring(indice1).trim();
                indice2 = busca.indexOf("|--"); // final da tabela
                busca = busca.substring(1, indice2);
                busca = busca.substring(3).trim();
                // remove o | do inicio
                busca = busca.substring(1).trim();

                // Gera um vetor de dados
                String[] vetorDados = busca.split("\\|");
                // O número total de registros é uma divisão do tamanho do vetor
                // por 4. ( Evento | Data | Hora | "" ).
                float qtdeEventos = (float) vetorDados.length / Float.parseFloat("4");

                // Fields come in groups of four, and the count is rounded, e.g. 15 fields give
                // 3.75 and so 4 events, while 13 give 3. If the rounded count needs a field that
                // does not exist, or there are more than 16 events, an exception is thrown. In
                // that case no table is built and GetTabelaEventos returns null.
                for (int i = 0; i < Math.round(qtdeEventos); i++) {

                    tabela[linha][0] = vetorDados[coluna].trim();
                    coluna++;
                    tabela[linha][1] = vetorDados[coluna].trim();
                    coluna++;
                    tabela[linha][2] = vetorDados[coluna].trim();

                    // Data e hora.
                    String data = tabela[linha][1] + " " + tabela[linha][2];

                    // Criar uma instância de evento e popular a lista. 
                    evento = new Evento();
                    evento.setDescricao(tabela[linha][0]);
                    // The device writes dd/MM/yy; text that does not parse throws
                    // ParseException into the catch.
                    evento.setDataEvento(new SimpleDateFormat("dd/MM/yy HH:mm:ss").parse(data));
                    listaEventos.add(evento);

                    // Skips the time field and the empty fourth field.
                    coluna += 2;
                    linha++;
                }
            }

            // Títulos das colunas.
            String[] colunas = new String[]{"Evento", "Data", "Hora"};

            // Construção da tabela.
            DefaultTableModel modelo = new DefaultTableModel(tabela, colunas) {
                // Cells are read-only.
                @Override
                public boolean isCellEditable(int rowIndex, int mColIndex) {
                    return false;
                }
            };
            tabelaEventos = new JTable(modelo);
            tabelaEventos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Ajusta o tamanho da coluna de "Eventos".
            tabelaEventos.getColumnModel().getColumn(0).setPreferredWidth(200);

            // Adiciona a tabela à área de visualização e define seu tamanho.
            jScrollPaneEventos = new JScrollPane();
            jScrollPaneEventos.setViewportView(tabelaEventos);
            jScrollPaneEventos.setVisible(true);
            jScrollPaneEventos.setSize(450, 300);
            jScrollPaneEventos.setLocation(20, 10);

        } catch (Exception e) {
            Debug.getInstance().GravarLog("Erro na construção da tabela de eventos.", e);
        }
    }

    /**
     * Gera uma lista com todos os eventos registrados da memoria do
     * equipamento.
     *
     * @return List de eventos
     */
    public static List<Evento> GetListaEventos(String dados) {

        listaEventos = new ArrayList<Evento>();
        int coluna = 0, indice1 = 0, indice2 = 0;

        try {
            // Null input throws inside the try, so an empty list is returned.
            if (!dados.isEmpty()) {

                indice1 = dados.indexOf("HORA");
                String busca = dados.substring(indice1).trim();
                indice1 = busca.indexOf("--|");
                busca = busca.substring(indice1).trim();
                indice2 = busca.indexOf("|--"); // final da tabela
                busca = busca.substring(1, indice2);
                busca = busca.substring(3).trim();
                // remove o | do inicio
                busca = busca.substring(1).trim();

                // Gera um vetor de dados
                String[] vetorDados = busca.split("\\|");
                // O número total de registros é uma divisão do tamanho do vetor
                // por 4. ( Evento | Data | Hora | "" ).
                float qtdeEventos = (float) vetorDados.length / Float.parseFloat("4");

                for (int i = 0; i < Math.round(qtdeEventos); i++) {
                    evento = new Evento();
                    evento.setDescricao(vetorDados[coluna].trim());

                    coluna++;
                    String data = vetorDados[coluna].trim() + " ";
                    coluna++;
                    data += vetorDados[coluna].trim();

                    evento.setDataEvento(new SimpleDateFormat("dd/MM/yy HH:mm:ss").parse(data));
                    coluna += 2;

                    listaEventos.add(evento);
                }
            }

        } catch (Exception e) {
            Debug.getInstance().GravarLog("Erro no parse de eventos.", e);
        }

        // After a failure, this holds only the events parsed before it.
        return listaEventos;
    }

}
