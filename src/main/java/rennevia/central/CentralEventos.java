/*
 * Stores events reported by the managed equipment as HistoricoEventos rows, skips those already
 * saved, and then schedules the next storage time. An instance is built either from raw text read
 * from the device, which a per-model routine parses, or from an SNMP map. The constructor chosen
 * fixes which PersistirHistorico overload is used. run persists only when the construction time is
 * after the stored next-persistence time or the model is SAFESERVER, and runForcePersistence skips
 * that check. The parsing routines share the fields lista, indice1, indice2 and coluna, so their
 * results build up within one instance.
 */
package rennevia.central;

import rennevia.dao.ControlePersistenciaHistoricoDAO;
import rennevia.dao.HistoricoEventosDAO;
import rennevia.dao.ParametrosDAO;
import rennevia.dominio.ControlePersistenciaHistorico;
import rennevia.dominio.Equipamento;
import rennevia.dominio.Evento;
import rennevia.dominio.HistoricoEventos;
import rennevia.dominio.Parametros;
import rennevia.singleton.Debug;
import rennevia.singleton.Gerenciado;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Classe controladora para persistência dos eventos gerados pelos equipamentos
 * gerenciados.
 */
public class CentralEventos
{

    //Variáveis privadas
    private final boolean DEBUG = false;
    /**
     * Captured once at construction and used for the schedule test in run and as the base of the
     * next control record, so the schedule counts from when the instance was created.
     */
    private final Date DtAgora;
    /**
     * Two-digit day, month and year, then a 24-hour time after a space; it parses the dates from
     * both sources and formats them in log lines.
     */
    private static final SimpleDateFormat dataInput = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
    private ControlePersistenciaHistorico controle;
    private ParametrosDAO pDao;
    private Equipamento EquipGerenciado;
    private ControlePersistenciaHistoricoDAO cph;
    private HistoricoEventosDAO heDao;
    private HistoricoEventos historico;
    private String StrEventos;
    private List<Evento> listaEventos;
    private List<HistoricoEventos> listaEventosBD;
    //Buscas, cálculos e manipulações
    private int coluna = 0;
    private int indice1, indice2;
    private List<Evento> lista;
    private Calendar cal;
    private Map<String, String> mapaEventos;
    /**
     * Chooses between the map overload and the string overload of PersistirHistorico in run and
     * runForcePersistence.
     */
    private boolean gerenciamentoSNMP = false;

    public CentralEventos(String strEventos)
    {
        StrEventos = strEventos;
        DtAgora = new Date();
        cph = new ControlePersistenciaHistoricoDAO();
        cal = Calendar.getInstance();
        // Only this constructor creates lista, which GetListaEventos returns for empty input and
        // which most parsers append to.
        lista = new ArrayList<>();
        this.gerenciamentoSNMP = false;
    }

    public CentralEventos(Map<String, String> eventos)
    {
        this.mapaEventos = eventos;
        DtAgora = new Date();
        this.gerenciamentoSNMP = true;
        cph = new ControlePersistenciaHistoricoDAO();
        cal = Calendar.getInstance();
    }

    /**
     * Caso a data atual seja posterior à próxima persistência configurada, ou o
     * equipamento seja SAFESERVER, o sistema realizará a operação de persistência.
     */
    public void run()
    {
        // The loaded record stays in controle because ControlarPersistenciaHistorico later copies
        // its description and removes it.
        controle = cph.PersistenciaHistorico("HistoricoEventos");
        Date dtProximaPersistencia = controle.getProximaPersistencia();
        // SAFESERVER is tested on the managed equipment, so that model persists on every run
        // whatever the schedule says.
        if (DtAgora.after(dtProximaPersistencia) || Gerenciado.getEquipamentoGerenciado().getModelo().equals("SAFESERVER"))
        {
            if (this.gerenciamentoSNMP)
            {
                this.PersistirHistorico(mapaEventos);
            } else
            {
                this.PersistirHistorico();
            }
        }
    }

    /**
     * Força a persistências dos Eventos
     */
    public void runForcePersistence()
    {
        if (this.gerenciamentoSNMP)
        {
            this.PersistirHistorico(mapaEventos);
        } else
        {
            this.PersistirHistorico();
        }
    }

    /**
     * Converts every map entry into an Evento first and then saves each one not already in the
     * database. Because all entries are parsed before anything is saved, one malformed entry makes
     * the catch below run, so nothing is saved and the schedule is not advanced.
     */
    private void PersistirHistorico(Map<String, String> listaEventos)
    {
        try
        {
            List<Evento> novaListaEventos = new ArrayList<>();
            Evento novoEvento = null;
            EquipGerenciado = Gerenciado.getEquipamentoGerenciado();
            heDao = new HistoricoEventosDAO();
            for (Map.Entry<String, String> evento : listaEventos.entrySet())
            {
                // Only the text before the first ";" of the key is used, as the date and time in
                // dataInput's pattern.
                String[] partesDataHoraDesc = evento.getKey().trim().split(";");
                // The value must hold description and type separated by ";", for example "Falha de
                // rede;ALARME" gives description "Falha de rede" and type "ALARME"; a value
                // without ";" makes index 1 throw.
                String[] partesDescTipo = evento.getValue().trim().split(";");
                String dataHora = partesDataHoraDesc[0].trim();
                String descricao = partesDescTipo[0].trim();
                String tipo = partesDescTipo[1].trim();
                novoEvento = new Evento();
                novoEvento.setDataEvento(dataInput.parse(dataHora));
                novoEvento.setIdEquipamento(EquipGerenciado.getIdEquipamento());
                novoEvento.setDescricao(descricao);
                novoEvento.setTipo(tipo);
                novaListaEventos.add(novoEvento);
            }
            for (Evento evento : novaListaEventos)
            {
                // Each event is checked with its own database query.
                if (!VerificaEvento(evento))
                {
                    historico = new HistoricoEventos();
                    historico.setDescricao(evento.getDescricao());
                    historico.setEquipamento(EquipGerenciado);
                    historico.setDataEvento(evento.getDataEvento());
                    historico.setDataColeta(evento.getDataColeta());
                    historico.setTipo(evento.getTipo());

                    // A failed save is only logged and the loop continues with the next event.
                    if (!heDao.SalvarAtualizar(historico))
                    {
                        Debug.getInstance().GravarLog("Falha ao persistir Historico de Eventos. " + dataInput.format(evento.getDataEvento()) + " - " + evento.getDescricao());
                    }

                }
            }
            // Reached even when some saves failed, so the next persistence time is still pushed
            // forward.
            ControlarPersistenciaHistorico();
        } catch (Exception e)
        {
            e.printStackTrace();
            Debug.getInstance().GravarLog("Falha ao persistir Historico de Eventos. ");
            Debug.getInstance().GravarLog("Erro: " + e.getMessage());
        }
    }

    /**
     * Parses StrEventos for the managed model and saves the events that are not found in the list
     * of rows already stored for this equipment. Unlike the map overload, it sets no type on the
     * saved rows.
     */
    private void PersistirHistorico()
    {
        heDao = new HistoricoEventosDAO();
        EquipGerenciado = Gerenciado.getEquipamentoGerenciado();
        // All stored events of the equipment are loaded once, and Verifica then compares against
        // this in-memory list.
        listaEventosBD = heDao.GetTodosEventosPorEquipamento(EquipGerenciado.getIdEquipamento());
        listaEventos = GetListaEventos(StrEventos);
        for (Evento evento : listaEventos)
        {
            if (!Verifica(evento))
            {
                historico = new HistoricoEventos();
                historico.setDescricao(evento.getDescricao());
                historico.setEquipamento(EquipGerenciado);
                historico.setDataEvento(evento.getDataEvento());
                historico.setDataColeta(evento.getDataColeta());
                if (!heDao.SalvarAtualizar(historico))
                {
                    Debug.getInstance().GravarLog("Falha ao persistir Historico de Eventos. " + dataInput.format(evento.getDataEvento()) + " - " + evento.getDescricao());
                }
            }
        }
        ControlarPersistenciaHistorico();
    }

    /**
     * Linear search of listaEventosBD for a row with the same description and event date; it stops
     * at the first match.
     */
    private boolean Verifica(Evento evento)
    {
        boolean existe = false;
        for (HistoricoEventos hist : listaEventosBD)
        {
            // Objects.equals treats two null dates as equal, so dateless events from VOLT and
            // SAFESERVER match on description alone.
            if (hist.getDescricao().equals(evento.getDescricao()) && Objects.equals(hist.getDataEvento(), evento.getDataEvento()))
            {
                existe = true;
                break;
            }
        }
        return existe;
    }

    /**
     * Asks the database for a row with the same equipment, description, date and type. If the
     * lookup throws, it answers false, so the event is then saved.
     */
    private boolean VerificaEvento(Evento evento)
    {
        try
        {
            HistoricoEventos busca = heDao.BuscaHistorico(evento.getIdEquipamento(), evento.getDescricao(), evento.getDataEvento(), evento.getTipo());
            return busca != null;
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Replaces the control record with a new one dated DtAgora whose next persistence is DtAgora
     * plus the configured number of minutes.
     */
    private void ControlarPersistenciaHistorico()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(DtAgora);
        pDao = new ParametrosDAO();
        Parametros param = pDao.GetParametro("PeriodoColetaPersistenciaEventosMinutos");
        // For example, a parameter value of "60" puts the next persistence one hour after the
        // instance was created; a non-numeric value makes parseInt throw.
        cal.add(Calendar.MINUTE, Integer.parseInt(param.getValor()));
        ControlePersistenciaHistorico aux = new ControlePersistenciaHistorico();
        aux.setDescricaoHistorico(controle.getDescricaoHistorico());
        aux.setDataPersistencia(DtAgora);
        aux.setProximaPersistencia(cal.getTime());
        // The old record is removed before the new one is saved, and a failed save is only logged.
        cph.Remover(controle);
        if (!cph.SalvarAtualizar(aux))
        {
            Debug.getInstance().GravarLog("Falha ao salvar controle de Historico de Eventos.");
        }
    }

    /**
     * Picks the parser by the managed equipment's model, with any model not listed handled by the
     * generic table parser. EquipGerenciado must already be set, as PersistirHistorico does. Empty
     * input returns lista unchanged.
     */
    private List<Evento> GetListaEventos(String dados)
    {
        if (!dados.isEmpty())
        {
            switch (EquipGerenciado.getModelo())
            {
                case "VOLT":
                    return EventosVolt(dados);
                case "SAFESERVER":
                    return EventosSPW(dados);
                case "DWTT":
                    return EventosDWTT(dados);
                default:
                    return EventosDemaisEquipamentos(dados);
            }
        } else
        {
            return lista;
        }
    }

    /**
     * Efetua o parse da string de eventos do VOLT
     */
    private List<Evento> EventosVolt(String dados)
    {
        //Variávies de data
        cal = Calendar.getInstance();
        // Takes the text between the first "eve" and the first "S>"; adding 3 skips the marker
        // itself, and either marker missing makes substring throw.
        indice1 = dados.indexOf("eve");
        indice2 = dados.indexOf("S>");
        String busca = dados.substring(indice1 + 3, indice2).trim();
        if (!busca.isEmpty())
        {
            // VOLT yields at most one event, with the whole trimmed text as its description and no
            // date.
            Evento evento = new Evento();
            evento.setDescricao(busca);
            evento.setIdEquipamento(EquipGerenciado.getIdEquipamento());
            lista.add(evento);
        }
        return lista;
    }

    /**
     * Efetua o parse da string de eventos da SAFESERVER
     */
    private List<Evento> EventosSPW(String dados)
    {
        //Variáveis de data
        cal = Calendar.getInstance();
        //INICIA: Separa a tag de eventos localizada entre index1 e index2
        indice1 = dados.indexOf("eventos");
        indice2 = dados.indexOf("S>");
        // Adding 7 skips the "eventos" marker; the text up to the first "S>" holds one event per
        // line.
        String busca = dados.substring(indice1 + 7, indice2).trim();
        if (!busca.isEmpty())
        {
            // Lines are split on the two carriage returns and newline that end each line in this
            // output.
            String[] eventos = busca.split("\r\r\n");
            for (String evento : eventos)
            {
                // Lines containing "comando invalido" in any letter case are dropped; each other
                // line becomes an event with no date.
                if (!evento.toLowerCase().contains("comando invalido"))
                {
                    Evento registroEvento = new Evento();
                    registroEvento.setDescricao(evento);
                    registroEvento.setIdEquipamento(EquipGerenciado.getIdEquipamento());
                    lista.add(registroEvento);
                }
            }
        }
        return lista;
    }

    /**
     * Parses a pipe-separated table whose rows start after the "HORA" header; each event spans
     * four cells: description, date, time and one cell that is skipped. Parse errors stop the
     * loop, and the events added before the error are returned.
     */
    private List<Evento> EventosDemaisEquipamentos(String dados)
    {
        try
        {
            //Variáveis auxiliares para manipulações de data
            String DataAux;
            //Variáveis para calcular quantidade de eventos
            float qtdeEventos;
            //tags
            indice1 = dados.indexOf("HORA");
            String busca = dados.substring(indice1).trim();
            indice1 = busca.indexOf("--|");
            // Cuts from the first "--|" after the header, then keeps the text before the first
            // "|--" minus its first character, so the border characters drop off.
            busca = busca.substring(indice1).trim();
            indice2 = busca.indexOf("|--");
            busca = busca.substring(1, indice2);
            //Fim da operação de parse
            busca = busca.substring(3).trim();
            // These two cuts remove the remaining border characters in front of the first cell.
            busca = busca.substring(1).trim();
            String[] vetorDados = busca.split("\\|");
            // The number of events is the cell count divided by four and rounded, for example 12
            // cells give 3 events.
            qtdeEventos = vetorDados.length / Float.parseFloat("4");
            //Salva os eventos separadamente
            for (int i = 0; i < Math.round(qtdeEventos); i++)
            {
                Evento evento = new Evento();
                evento.setDescricao(vetorDados[coluna].trim());
                // The two pre-increments move coluna to the time cell, and adding 2 below moves it
                // to the next event's description, four cells on.
                DataAux = vetorDados[++coluna].trim() + " " + vetorDados[++coluna].trim();
                evento.setDataEvento(dataInput.parse(DataAux));
                evento.setIdEquipamento(EquipGerenciado.getIdEquipamento());
                //Adiciona o evento
                lista.add(evento);
                coluna = coluna + 2;
            }
        } catch (NumberFormatException | ParseException e)
        {
            System.out.println("[PWSO] Erro no parse de eventos. " + e.getMessage());
        } catch (Exception e)
        {
            Debug.getInstance().GravarLog("Erro no parse de eventos.", e);
        }
        return lista;
    }

    /**
     * Parses the same bordered table as EventosDemaisEquipamentos, but row by row, into a fresh
     * list that replaces lista. Any exception stops parsing and returns the events read so far.
     */
    private List<Evento> EventosDWTT(String dados)
    {
        int contador = 0;
        cal = Calendar.getInstance();
        lista = new ArrayList<>();
        try
        {
            //tags
            indice1 = dados.indexOf("HORA");
            String busca = dados.substring(indice1).trim();
            indice1 = busca.indexOf("--|");
            busca = busca.substring(indice1).trim();
            indice2 = busca.indexOf("|--");
            busca = busca.substring(1, indice2);
            //Fim da operação de parse
            busca = busca.substring(3).trim();
            busca = busca.substring(1).trim();
            // The regex "\\\n" is an escaped newline, so each line of the table is parsed as one
            // event.
            String[] vetorDados = busca.split("\\\n");
            //Salva os eventos separadamente
            for (String linhaEvento : vetorDados)
            {
                Evento evento = new Evento();
                String[] dadosEvento = linhaEvento.split("\\|");
                int indiceVetor;
                // The first line holds description, date and time at cells 2 to 4, and later lines
                // hold them one cell further on, at 3 to 5.
                if (contador == 0)
                {
                    indiceVetor = 2;
                } else
                {
                    indiceVetor = 3;
                }
                evento.setDescricao(dadosEvento[indiceVetor].trim());
                String dataAux = dadosEvento[indiceVetor + 1].trim() + " " + dadosEvento[indiceVetor + 2].trim();
                evento.setDataEvento(dataInput.parse(dataAux));
                evento.setIdEquipamento(EquipGerenciado.getIdEquipamento());
                //Adiciona o evento
                lista.add(evento);
                contador++;
            }
        } catch (Exception e)
        {
            System.out.println("[PWSO] Erro no parse de eventos do DWTT. " + e.getMessage());
        }
        return lista;
    }

}
