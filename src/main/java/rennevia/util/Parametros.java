/*
 * Holds the supervision, identity, shutdown and serial-port settings read from and written to a
 * configuration file through Arquivo. carregarPropriedades looks up each labelled key, parses the
 * integers, turns Sim into true and derives the numeric fluxoInt and paridadeInt codes from the
 * flow-control and parity text. The operating system name and version come from the JVM instead of
 * the file. salvarPropriedades passes the whole object to Arquivo.escreverDados, and criarConfig
 * opens and closes a default Arquivo. Each of these three methods replaces the shared arquivo
 * field with a new instance.
 */
package rennevia.util;

import java.io.IOException;

import purejavacomm.NoSuchPortException;
import purejavacomm.PortInUseException;
import purejavacomm.UnsupportedCommOperationException;

public class Parametros {

    //parâmetros para leitura e gravação do arquivo de configuração
    private int periodoSupervisao;

    private String descricao;
    private String contato;
    private String localizacao;

    private boolean ativarDesligar;

    private boolean shutdownPorAutonomina;
    private boolean shutdownPorTempoFalha;

    /**
     * Parsed as plain integers from ShutdownAutonomiaTempo: and ShutdownTempoFaltaTempo:; the code
     * applies no unit or range check.
     */
    private int segundosShutdownAutonomia;
    private int segundosShutdownTempoFalha;

    private int shutdownEmMinutos;

    private boolean executarScript;
    private String ShutdownCaminhoScript;

    private String porta;
    private String baudrate;
    private String bitsDados;
    private String controleFluxo;
    private String paridade;
    private String bitsParada;
    private int fluxoInt;
    private int paridadeInt;

    /**
     * Replaced by each file method; after a call that finishes normally, close() has already been
     * called on the instance that getArquivo returns.
     */
    private Arquivo arquivo; //utilizado na abertura e fechamento do arquivo de configuração

    /**
     * Not read from the configuration file: filled from the os.name and os.version system
     * properties each time carregarPropriedades runs.
     */
    private String SO;
    private String VersaoSO;

    //método utilizado para carregar os dados do arquivo de configuração
    public void carregarPropriedades(String caminho) throws IOException, NumberFormatException, Exception {
        // Fields are assigned one by one, so if a later line throws, the fields set before it keep
        // their new values while the rest keep their old ones.
        try {
            arquivo = new Arquivo(caminho);

            //preenche os atributos a partir do arquivo de configuração
            periodoSupervisao = Integer.parseInt(arquivo.getValor("PeriodoSupervisao:"));

            // Keys are passed with their trailing colon, exactly as the file labels them.
            descricao = arquivo.getValor("Descricao:");
            contato = arquivo.getValor("Contato:");
            localizacao = arquivo.getValor("Localizacao:");

            // Taken from the running JVM, so the values describe the machine loading the file, not
            // the one that wrote it.
            SO = System.getProperty("os.name");
            VersaoSO = System.getProperty("os.version");

            // True only for the exact, case-sensitive text Sim; any other value, such as sim or
            // Nao, gives false.
            ativarDesligar = arquivo.getValor("AtivarBotaoDesligar:").equals("Sim");
            // Like PeriodoSupervisao above, these keys must hold plain integers; Integer.parseInt
            // throws on spaces or non-digits, which the catch below turns into
            // NumberFormatException.
            shutdownEmMinutos = Integer.parseInt(arquivo.getValor("ShutdownEm:"));
            segundosShutdownAutonomia = Integer.parseInt(arquivo.getValor("ShutdownAutonomiaTempo:"));
            segundosShutdownTempoFalha = Integer.parseInt(arquivo.getValor("ShutdownTempoFaltaTempo:"));
            shutdownPorAutonomina = arquivo.getValor("ShutdownPorAutonomia:").equals("Sim");
            shutdownPorTempoFalha = arquivo.getValor("ShutdownPorTempoFalta:").equals("Sim");
            executarScript = arquivo.getValor("ExecutarScript:").equals("Sim");
            ShutdownCaminhoScript = arquivo.getValor("ShutdownCaminhoScript:");

            porta = arquivo.getValor("Porta:");
            baudrate = arquivo.getValor("Baudrate:");
            bitsDados = arquivo.getValor("BitsDados:");
            controleFluxo = arquivo.getValor("ControleFluxo:");
            paridade = arquivo.getValor("Paridade:");
            bitsParada = arquivo.getValor("BitsParada:");

            //ajusta o campo controle de fluxo da porta
            if (controleFluxo.equals("Hardware")) {
                // Hardware must match exactly, but the next test accepts any text containing Xon,
                // so both Xon / Xoff and XonXoff give 4; anything else, None included, gives 0.
                fluxoInt = 1;
            } else if (controleFluxo.indexOf("Xon") != -1) {
                fluxoInt = 4;
            } else {
                fluxoInt = 0;
            }

            //ajusta o campo paridade da porta
            if (paridade.equals("Odd")) {
                // Matching is exact and case-sensitive: Odd 1, Even 2, Mark 3, Space 4; None, odd
                // or any unrecognised text gives 0.
                paridadeInt = 1;
            } else if (paridade.equals("Even")) {
                paridadeInt = 2;
            } else if (paridade.equals("Mark")) {
                paridadeInt = 3;
            } else if (paridade.equals("Space")) {
                paridadeInt = 4;
            } else {
                paridadeInt = 0;
            }
            // Reached only after every field has been read and converted.
            arquivo.close();
        } catch (Exception e) {
            // The original exception and its message are dropped; callers see only a
            // NumberFormatException without detail, whatever actually failed.
            throw new NumberFormatException();
        }
    }

    //método utilizado para criar o arquivo de configuração
    public void criarConfig() throws IOException {
        // Writes no field values itself; the object's settings are not passed to the new Arquivo.
        arquivo = new Arquivo();
        arquivo.close();
    }

    //método utilizado para salvar os dados no arquivo de configuração
    public void salvarPropriedades(String caminho) throws IOException, NumberFormatException, NoSuchPortException, PortInUseException, UnsupportedCommOperationException, InterruptedException {
        // Passes the whole object to escreverDados, so set every field first, by loading or
        // through the setters; these lines throw none of the declared serial-port exceptions
        // themselves.
        arquivo = new Arquivo(caminho);
        arquivo.escreverDados(this);
        arquivo.close();
    }

    /*métodos acessadores: são utilizados por outras classes para acessar os parâmetros
      encapsulados contidos dentro dessa Classe
     */
    public int getPeriodoSupervisao() {
        return periodoSupervisao;
    }

    public void setPeriodoSupervisao(int periodoSupervisao) {
        this.periodoSupervisao = periodoSupervisao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getContato() {
        return contato;
    }

    public void setContato(String contato) {
        this.contato = contato;
    }

    public String getLocalizacao() {
        return localizacao;
    }

    public void setLocalizacao(String localizacao) {
        this.localizacao = localizacao;
    }

    public String getPorta() {
        return porta;
    }

    public void setPorta(String porta) {
        this.porta = porta;
    }

    public String getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(String baudrate) {
        this.baudrate = baudrate;
    }

    public String getBitsDados() {
        return bitsDados;
    }

    public void setBitsDados(String bitsDados) {
        this.bitsDados = bitsDados;
    }

    /**
     * Setting controleFluxo does not recompute fluxoInt; only carregarPropriedades derives it, so
     * call setFluxoInt too or the two disagree.
     */
    public String getControleFluxo() {
        return controleFluxo;
    }

    public void setControleFluxo(String controleFluxo) {
        this.controleFluxo = controleFluxo;
    }

    /**
     * Setting paridade does not recompute paridadeInt; keep both in step with setParidadeInt.
     */
    public String getParidade() {
        return paridade;
    }

    public void setParidade(String paridade) {
        this.paridade = paridade;
    }

    public String getBitsParada() {
        return bitsParada;
    }

    public void setBitsParada(String bitsParada) {
        this.bitsParada = bitsParada;
    }

    public int getFluxoInt() {
        return fluxoInt;
    }

    public void setFluxoInt(int fluxoInt) {
        this.fluxoInt = fluxoInt;
    }

    public int getParidadeInt() {
        return paridadeInt;
    }

    public void setParidadeInt(int paridadeInt) {
        this.paridadeInt = paridadeInt;
    }

    /**
     * Returns the instance left by the last file method, or null if none has run.
     */
    public Arquivo getArquivo() {
        return arquivo;
    }

    public void setArquivo(Arquivo arquivo) {
        this.arquivo = arquivo;
    }

    public String getSO() {
        return SO;
    }

    public void setSO(String SO) {
        this.SO = SO;
    }

    public String getVersaoSO() {
        return VersaoSO;
    }

    public void setVersaoSO(String VersaoSO) {
        this.VersaoSO = VersaoSO;
    }

    public boolean isAtivarDesligar() {
        return ativarDesligar;
    }

    public void setAtivarDesligar(boolean ativarDesligar) {
        this.ativarDesligar = ativarDesligar;
    }

    public boolean isShutdownPorAutonomina() {
        return shutdownPorAutonomina;
    }

    public void setShutdownPorAutonomina(boolean shutdownPorAutonomina) {
        this.shutdownPorAutonomina = shutdownPorAutonomina;
    }

    public boolean isShutdownPorTempoFalha() {
        return shutdownPorTempoFalha;
    }

    public void setShutdownPorTempoFalha(boolean shutdownPorTempoFalha) {
        this.shutdownPorTempoFalha = shutdownPorTempoFalha;
    }

    public int getSegundosShutdownAutonomia() {
        return segundosShutdownAutonomia;
    }

    public void setSegundosShutdownAutonomia(int segundosShutdownAutonomia) {
        this.segundosShutdownAutonomia = segundosShutdownAutonomia;
    }

    public int getSegundosShutdownTempoFalha() {
        return segundosShutdownTempoFalha;
    }

    public void setSegundosShutdownTempoFalha(int segundosShutdownTempoFalha) {
        this.segundosShutdownTempoFalha = segundosShutdownTempoFalha;
    }

    /**
     * Taken verbatim from ShutdownCaminhoScript:, with no check that the path exists;
     * executarScript is stored separately, so a path may be present while the flag is false.
     */
    public String getShutdownCaminhoScript() {
        return ShutdownCaminhoScript;
    }

    public void setShutdownCaminhoScript(String ShutdownCaminhoScript) {
        this.ShutdownCaminhoScript = ShutdownCaminhoScript;
    }

    public int getShutdownEmMinutos() {
        return shutdownEmMinutos;
    }

    public void setShutdownEmMinutos(int shutdownEmMinutos) {
        this.shutdownEmMinutos = shutdownEmMinutos;
    }

    public boolean isExecutarScript() {
        return executarScript;
    }

    public void setExecutarScript(boolean executarScript) {
        this.executarScript = executarScript;
    }

}
