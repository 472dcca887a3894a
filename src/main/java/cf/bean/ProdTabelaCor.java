package cf.bean;

/**
 * Tabelas de Cores para Produtos.
 *
 */
public class ProdTabelaCor {
    //
    // Propriedades.
    //
    private int _id;
    private int tabelaCor_id;
    private String nome;

    /**
     * Instancia um objeto para Tabela de Cor.
     */
    public ProdTabelaCor() {
        // Going through the setters leaves nome as "" rather than null, so getNome is non-null
        // unless setNome(null) is called later. _id is not set here and stays 0. Any subclass
        // override of these setters runs during construction.
        setTabelaCor_id(0);
        setNome("");
    }

    /**
     * Retorna o Código interno.
     * @return O Código interno.
     */
    public int get_id() {
        return _id;
    }

    /**
     * Grava o Código interno.
     * @param id O Código interno.
     */
    public void set_id(final int id) {
        _id = id;
    }

    /**
     * Retorna o TabelaCor_id.
     * @return O TabelaCor_id.
     */
    public int getTabelaCor_id() {
        return tabelaCor_id;
    }

    /**
     * Grava o TabelaCor_id.
     * @param tabelaCor_id O TabelaCor_id a ser gravado.
     */
    public void setTabelaCor_id(final int tabelaCor_id) {
        this.tabelaCor_id = tabelaCor_id;
    }

    /**
     * Retorna o Nome.
     * @return O Nome.
     */
    public String getNome() {
        return nome;
    }

    /**
     * Grava o Nome.
     * @param nome O Nome a ser gravado.
     */
    public void setNome(final String nome) {
        this.nome = nome;
    }

}
