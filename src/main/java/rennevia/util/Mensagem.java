/*
 * Wraps JOptionPane dialogs, each titled "Atenção", to show errors and notices and to ask yes/no
 * or text questions. It also marks a form field as in error by swapping its border. Every dialog
 * passes a null parent, so it opens modally without being tied to any particular window.
 */
package rennevia.util;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class Mensagem {

    public static void Error(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Atenção", JOptionPane.ERROR_MESSAGE);
    }

    public static void Informacao(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Atenção", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void NenhumRegistroSelecionado() {
        JOptionPane.showMessageDialog(null, "Nenhum registro selecionado!", "Atenção", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void RegistroExcluido() {
        JOptionPane.showMessageDialog(null, "Registro excluído com sucesso!", "Atenção", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void ErroExcluirRegistro() {
        JOptionPane.showMessageDialog(null, "Erro ao excluir registro!", "Atenção", JOptionPane.ERROR_MESSAGE);
    }

    public static void ErroAtualizarRegistro() {
        JOptionPane.showMessageDialog(null, "Erro ao atualizar registro!", "Atenção", JOptionPane.WARNING_MESSAGE);
    }

    public static boolean SimOuNao(String msg) {
        // Returns true only when Yes is pressed; choosing No or closing the dialog gives false.
        return (JOptionPane.showConfirmDialog(null, msg, "Atenção", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) ? true : false;
    }

    public static void Warning(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Atenção", JOptionPane.WARNING_MESSAGE);
    }

    public static String EntradaInput(String label, String titulo) {
        // Returns null when the user cancels or closes the dialog, so callers must check for null
        // before using the text.
        return JOptionPane.showInputDialog(null, label, titulo, JOptionPane.QUESTION_MESSAGE);
    }

    public static String EntradaComboBox(String label, String titulo, String[] colecao) {
        // colecao[0] is the preselected choice, so an empty array throws
        // ArrayIndexOutOfBoundsException before any dialog opens. Cancelling returns null.
        return (String) JOptionPane.showInputDialog(null, label, titulo, JOptionPane.QUESTION_MESSAGE, null, colecao, colecao[0]);
    }

    public static void ErroComFoco(JComponent obj) {
        // Draws a one-pixel red border on all four sides. RemoveErro then sets an etched border
        // rather than restoring the border replaced here.
        obj.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.red));
        obj.requestFocus();
    }

    public static void RemoveErro(JComponent obj) {
        obj.setBorder(BorderFactory.createEtchedBorder());
    }
}
