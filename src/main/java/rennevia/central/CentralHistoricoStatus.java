/*
 * Saves snapshots of the managed equipment's status as history. The constructor turns the given
 * StatusEquipamento into a new HistoricoStatus stamped with the construction instant and loads the
 * last stored one for comparison. run reads the control record named HistoricoStatus and saves the
 * snapshot when its next-persistence time has passed or novoStatus reports it as new against the
 * last one. Only a successful save moves that time forward by PeriodoPersistenciaStatusMinutos.
 */
package rennevia.central;

import rennevia.constante.TipoAcao;
import rennevia.dao.ControlePersistenciaHistoricoDAO;
import rennevia.dao.HistoricoStatusDAO;
import rennevia.dao.ParametrosDAO;
import rennevia.dominio.ControlePersistenciaHistorico;
import rennevia.dominio.Equipamento;
import rennevia.dominio.HistoricoStatus;
import rennevia.dominio.Parametros;
import rennevia.dominio.StatusEquipamento;
import rennevia.singleton.Debug;
import rennevia.singleton.Gerenciado;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CentralHistoricoStatus {

    private ControlePersistenciaHistoricoDAO cph;
    private HistoricoStatusDAO hsDao;
    /**
     * Initialized before the constructor body runs, so popularHistorico can attach it.
     */
    private Equipamento EquipGerenciado = Gerenciado.getEquipamentoGerenciado();
    private HistoricoStatus historico;
    private HistoricoStatus ultimoHistorico;
    private final StatusEquipamento StatusEquip;
    private ControlePersistenciaHistorico controle;
    private ParametrosDAO pDao;
    private final Date DtAgora = new Date();

    private static final SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");



    public CentralHistoricoStatus(StatusEquipamento status) {
        this.StatusEquip = status;
        
        this.ultimoHistorico = HistoricoStatusDAO.obterHistoricoEquipamento(Gerenciado.getEquipamentoGerenciado());
        
        // With no stored history, an empty record is used so run still has something to compare
        // against.
        if (this.ultimoHistorico == null){
            this.ultimoHistorico = new HistoricoStatus();
        }                
        this.ultimoHistorico.iniciarHistorico(TipoAcao.Alteracao);
        
        popularHistorico();
             
        this.cph = new ControlePersistenciaHistoricoDAO();
    }

    public void run() {

        this.controle = cph.PersistenciaHistorico("HistoricoStatus");
        Date dtProximaPersistencia = controle.getProximaPersistencia();
        
        // Either condition is enough: the schedule forces a periodic save even when nothing
        // changed.
        if (DtAgora.after(dtProximaPersistencia) || historico.novoStatus(this.ultimoHistorico)) {
            PersistirHistorico();
        }
    }

    private void PersistirHistorico() {
        this.hsDao = new HistoricoStatusDAO();

        // Rescheduling only on success leaves the due time in the past after a failed save, so the
        // next run tries again.
        if (hsDao.SalvarAtualizar(historico)) {
            ControlarPersistenciaHistorico();
        }
    }

    private void popularHistorico() {
        this.historico = new HistoricoStatus();
        
        // Autonomia arrives as text; a non-numeric value throws NumberFormatException out of the
        // constructor.
        historico.setAutonomia(Integer.parseInt(StatusEquip.getAutonomia()));
        historico.setCorrenteCargaBateria(StatusEquip.getCorrenteCargaBateria());
        historico.setCorrenteDescargaBateria(StatusEquip.getCorrenteDescargaBateria());
        historico.setLigado(StatusEquip.isLigado());
        historico.setTempoEmOperacao(StatusEquip.getTempoLigado());
        historico.setEquipamento(EquipGerenciado);
        historico.setDataColeta(DtAgora);
        historico.iniciarHistorico(TipoAcao.Alteracao);
    }

    private void ControlarPersistenciaHistorico() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(DtAgora);
        this.pDao = new ParametrosDAO();

        Parametros param = pDao.GetParametro("PeriodoPersistenciaStatusMinutos");
        // Example: a value of 15 puts the next forced save 15 minutes after DtAgora.
        cal.add(Calendar.MINUTE, Integer.parseInt(param.getValor()));

        ControlePersistenciaHistorico aux = new ControlePersistenciaHistorico();
        aux.setDescricaoHistorico(controle.getDescricaoHistorico());
        aux.setDataPersistencia(DtAgora);
        aux.setProximaPersistencia(cal.getTime());

        cph.Remover(controle);

        if (!cph.SalvarAtualizar(aux)) {
            Debug.getInstance().GravarLog("Falha ao salvar controle de Historico de Status.");
        }
    }
}
