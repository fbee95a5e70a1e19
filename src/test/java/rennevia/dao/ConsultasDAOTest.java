/*
 * DAO checks against the database of the running service. They show that a parameter is found only
 * by its exact metadata name, that registering the same identity twice gives one record, that a
 * changed version gives a new record which becomes the active one, and that faults are listed
 * newest first.
 */
package rennevia.dao;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import rennevia.ServicoEmTeste;
import rennevia.dominio.Equipamento;
import rennevia.dominio.HistoricoFaltas;
import rennevia.dominio.IdentidadeEquipamento;

public class ConsultasDAOTest {

    @BeforeClass
    public static void conectar() throws Exception {
        ServicoEmTeste.iniciar();
    }

    static IdentidadeEquipamento identidade(String serie) {
        IdentidadeEquipamento id = new IdentidadeEquipamento();
        id.setNome("NOBREAK DAO");
        // The nanoTime suffix makes each serial number unique, so rows left by earlier runs never
        // match.
        id.setNumeroSerie(serie + System.nanoTime());
        id.setVersao("1.00");
        id.setModelo("DWMM");
        id.setPotenciaNominal("3.0");
        id.setNumeroFases(1);
        return id;
    }

    @Test
    public void parametroPorMetadadoExato() {
        ParametrosDAO dao = new ParametrosDAO();
        assertEquals("10", dao.GetParametro("PeriodoGerenciamentoSegundos").getValor());
        // A name that is only a prefix of an existing parameter finds nothing.
        assertNull(dao.GetParametro("PeriodoGerenciamento"));
    }

    @Test
    public void equipamentoCadastradoUmaVezEAtivo() {
        IdentidadeEquipamento id = identidade("DAO.");
        EquipamentoDAO dao = new EquipamentoDAO();
        Equipamento novo = dao.VerificaEquipamentoGerenciado(id);
        // A second call with the same identity returns the same record rather than creating a
        // duplicate.
        Equipamento mesmo = dao.VerificaEquipamentoGerenciado(id);
        assertEquals(novo.getIdEquipamento(), mesmo.getIdEquipamento());
        assertEquals(novo.getIdEquipamento(), dao.BuscarEquipamentoAtivo().getIdEquipamento());

        id.setVersao("2.00");
        // Changing only the version gives a different record, and that record becomes the active
        // equipment.
        Equipamento outro = dao.VerificaEquipamentoGerenciado(id);
        assertNotEquals(novo.getIdEquipamento(), outro.getIdEquipamento());
        assertEquals(outro.getIdEquipamento(), dao.BuscarEquipamentoAtivo().getIdEquipamento());
    }

    @Test
    public void faltasDaMaisNovaParaMaisAntiga() {
        IdentidadeEquipamento id = identidade("F.");
        Equipamento equip = new EquipamentoDAO().VerificaEquipamentoGerenciado(id);
        HistoricoFaltasDAO dao = new HistoricoFaltasDAO();
        long agora = System.currentTimeMillis();
        // Faults are saved out of order, 5, 1 and 9 hours ago, so the check below proves the DAO
        // sorts them as 1, 5, 9.
        for (long horas : new long[]{5, 1, 9}) {
            HistoricoFaltas falta = new HistoricoFaltas();
            falta.setEquipamento(equip);
            // 3600000 ms is one hour.
            falta.setDataFalta(new Date(agora - horas * 3600000L));
            dao.SalvarAtualizar(falta);
        }
        List<HistoricoFaltas> lista = dao.GetTodosEventosPorEquipamento(equip.getIdEquipamento());
        // Exactly 3 rows come back because the equipment was just created for this test.
        assertEquals(3, lista.size());
        assertTrue(lista.get(0).getDataFalta().after(lista.get(1).getDataFalta()));
        assertTrue(lista.get(1).getDataFalta().after(lista.get(2).getDataFalta()));
    }
}
