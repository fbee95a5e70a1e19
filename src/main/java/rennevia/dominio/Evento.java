/*
 * Plain, non-persisted holder for one equipment event. Unlike the HistoricoEventos entity, which
 * has the same other fields, it refers to the equipment by its int id instead of an Equipamento
 * object.
 */
package rennevia.dominio;

import java.util.Date;

public class Evento {

    private int IdEquipamento = 0;
    private String Descricao;
    /**
     * Both dates default to the moment of construction. The getters return the stored Date itself,
     * so a caller that mutates it changes this object.
     */
    private Date DataColeta = new Date();
    private Date DataEvento = new Date();
    private String tipo;

    public int getIdEquipamento() {
        return IdEquipamento;
    }

    public void setIdEquipamento(int IdEquipamento) {
        this.IdEquipamento = IdEquipamento;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String Descricao) {
        this.Descricao = Descricao;
    }

    public Date getDataColeta() {
        return DataColeta;
    }

    public void setDataColeta(Date DataColeta) {
        this.DataColeta = DataColeta;
    }

    public Date getDataEvento() {
        return DataEvento;
    }

    public void setDataEvento(Date DataEvento) {
        this.DataEvento = DataEvento;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
    
}
