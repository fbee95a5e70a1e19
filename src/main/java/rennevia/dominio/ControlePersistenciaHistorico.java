/*
 * JPA entity holding a description with the last and the next persistence time, plus two static
 * helpers that move the next time. ControlarPersistenciaHistorico replaces the row with a copy
 * whose next time is now, while atualizarProximaPersistencia sets an explicit date on the row
 * looked up as HistoricoStatus. Both fetch the row through
 * ControlePersistenciaHistoricoDAO.PersistenciaHistorico.
 */
package rennevia.dominio;

import rennevia.dao.ControlePersistenciaHistoricoDAO;
import rennevia.singleton.Debug;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "ControlePersistenciaHistorico")
public class ControlePersistenciaHistorico implements Serializable {

    @Id()
    @SequenceGenerator(name = "seqIdControlePersistenciaHistorico")
    @GeneratedValue(generator = "seqIdControlePersistenciaHistorico")
    @Column(name = "idControlePersistenciaHistorico")
    private int IdControlePersistenciaHistorico;
    /**
     * Required, up to 200 characters.
     */
    @Column(name = "descricaoHistorico", nullable = false, length = 200)
    private String DescricaoHistorico;
    @Column(name = "dataPersistencia")
    @Temporal(TemporalType.TIMESTAMP)
    private Date DataPersistencia;
    @Column(name = "proximaPersistencia")
    @Temporal(TemporalType.TIMESTAMP)
    private Date ProximaPersistencia;

    public int getIdControlePersistenciaHistorico() {
        return IdControlePersistenciaHistorico;
    }

    public void setIdControlePersistenciaHistorico(int IdControlePersistenciaHistorico) {
        this.IdControlePersistenciaHistorico = IdControlePersistenciaHistorico;
    }

    public String getDescricaoHistorico() {
        return DescricaoHistorico;
    }

    public void setDescricaoHistorico(String DescricaoHistorico) {
        this.DescricaoHistorico = DescricaoHistorico;
    }

    public Date getDataPersistencia() {
        return DataPersistencia;
    }

    public void setDataPersistencia(Date DataPersistencia) {
        this.DataPersistencia = DataPersistencia;
    }

    public Date getProximaPersistencia() {
        return ProximaPersistencia;
    }

    public void setProximaPersistencia(Date ProximaPersistencia) {
        this.ProximaPersistencia = ProximaPersistencia;
    }

    /**
     * The DAO must return a row for historico, since its fields are read below without a null
     * check.
     */
    public static void ControlarPersistenciaHistorico(String historico) {

        Calendar cal = Calendar.getInstance();
        // Setting the calendar to the current date makes cal.getTime() the moment of this call.
        cal.setTime(new Date());

        ControlePersistenciaHistoricoDAO cph = new ControlePersistenciaHistoricoDAO();
        ControlePersistenciaHistorico controle = cph.PersistenciaHistorico(historico);

        // A fresh copy is saved instead of editing the loaded row, so the replacement gets a new
        // sequence id while description and last persistence time carry over.
        ControlePersistenciaHistorico aux = new ControlePersistenciaHistorico();

        aux.setDescricaoHistorico(controle.getDescricaoHistorico());
        aux.setDataPersistencia(controle.getDataPersistencia());
        aux.setProximaPersistencia(cal.getTime());
        // Removal comes first and its result is not checked; the save below runs either way, and
        // only its failure is logged.
        cph.Remover(controle);
        if(!cph.SalvarAtualizar(aux))
        {
            Debug.getInstance().GravarLog("Falha ao salvar controle "+historico);
        }

    }

    public static void atualizarProximaPersistencia(Date data) {
        ControlePersistenciaHistoricoDAO cph = new ControlePersistenciaHistoricoDAO();
        ControlePersistenciaHistorico controle = cph.PersistenciaHistorico("HistoricoStatus");
        // Only the next date changes; the row keeps its id and is passed back to SalvarAtualizar.
        controle.setProximaPersistencia(data);
        cph.SalvarAtualizar(controle);
    }
}
