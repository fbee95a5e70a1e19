package rennevia.singleton;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import purejavacomm.CommPortIdentifier;

public class Serial {

	/*Enumeration de identificadores de portas seriais */
    protected List<String> portas;
    /**
     * The enumeration is taken when the object is created, so the port list is a snapshot; a new
     * Serial is needed to see later ports.
     */
    protected Enumeration<?> listaDePortas = CommPortIdentifier.getPortIdentifiers(); 
       
    public Serial (){
        this.ListarPortas();
    }
    
    public String[] ObterPortas(){
        return portas.toArray(new String[portas.size()]);
    }
    
    private void ListarPortas(){
        portas = new ArrayList<String>();
        /*Cria um loop enquanto houver elementos na enumeração */
        while (listaDePortas.hasMoreElements()) {
            
            /*A variavel ips recebera o objeto com o identificador*/
            CommPortIdentifier ips = (CommPortIdentifier) listaDePortas.nextElement();
            portas.add(ips.getName());
        }
    }
    
    public boolean PortaExiste(String COMp) {
        boolean e = false;
        // A enumeração já foi consumida por ListarPortas; usa a lista obtida
        for (String temp : portas) {
            // Exact, case-sensitive match against the snapshot list.
            if(temp.equals(COMp)){
                e = true;
            }
        }
        return e;
    }
}
