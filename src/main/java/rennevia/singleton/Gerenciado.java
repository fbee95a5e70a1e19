/*
 * Keeps the equipment currently being managed and its latest status in static fields that every
 * caller shares. The constructor writes the same static field as the setter, so creating any
 * instance replaces the equipment for all code. getIdEquipamento returns 0 when no equipment has
 * been set.
 */
package rennevia.singleton;

import rennevia.dominio.Equipamento;
import rennevia.dominio.StatusEquipamento;

public class Gerenciado
{
    private static Equipamento EquipamentoGerenciado;
    private static StatusEquipamento statusEquipamento;

    public Gerenciado( Equipamento equip )
    {
        EquipamentoGerenciado = equip;
    }

    public static Equipamento getEquipamentoGerenciado() { return EquipamentoGerenciado; }

    public static void setEquipamentoGerenciado( Equipamento EquipamentoGerenciado )
    {
        Gerenciado.EquipamentoGerenciado = EquipamentoGerenciado;
    }

    /**
     * @return the statusEquipamento
     */
    public static StatusEquipamento getStatusEquipamento()
    {
        return statusEquipamento;
    }

    /**
     * @param aStatusEquipamento the statusEquipamento to set
     */
    public static void setStatusEquipamento( StatusEquipamento aStatusEquipamento )
    {
        statusEquipamento = aStatusEquipamento;
    }
    
    public static String getModelo()
    {
        return EquipamentoGerenciado.getModelo();
    }
    
    public static int getIdEquipamento()
    {
        return EquipamentoGerenciado == null ? 0 : EquipamentoGerenciado.getIdEquipamento();
    }
}
