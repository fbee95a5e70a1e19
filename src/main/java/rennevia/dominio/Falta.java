/*
 * Plain, non-persisted record that mirrors the DataFalta, Duracao and DataColeta fields of
 * HistoricoFaltas, but is keyed by an int equipment id instead of an Equipamento reference. Every
 * field stays null or 0 until it is set.
 */
package rennevia.dominio;

import java.util.Date;

public class Falta
{
    private Date DataFalta;
    private Date DataColeta;
    private String Duracao;
    private int IdEquipamento;

    public Date getDataFalta() {
        return DataFalta;
    }

    public void setDataFalta(Date DataFalta) {
        this.DataFalta = DataFalta;
    }

    public String getDuracao() {
        return Duracao;
    }

    public void setDuracao(String Duracao) {
        this.Duracao = Duracao;
    }

    public int getIdEquipamento() {
        return IdEquipamento;
    }

    public void setIdEquipamento(int IdEquipamento) {
        this.IdEquipamento = IdEquipamento;
    }

    public Date getDataColeta() {
        return DataColeta;
    }

    public void setDataColeta(Date DataColeta) {
        this.DataColeta = DataColeta;
    }
    
}
