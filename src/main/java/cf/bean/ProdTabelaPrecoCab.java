package cf.bean;

/**
 * Cabeçalho para Tabelas de Preço.
 *
 */
public class ProdTabelaPrecoCab {
    //
    // Propriedades.
    //
    private int _id;
    /**
     * descricao has no initializer, so getDescricao returns null until setDescricao is called. _id
     * starts at 0.
     */
    private String descricao;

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
     * Retorna a Descrição.
     * @return A Descrição.
     */
    public String getDescricao() {
        return descricao;
    }

    /**
     * Grava a Descrição.
     * @param descricao A Descrição a ser gravada.
     */
    public void setDescricao(final String descricao) {
        this.descricao = descricao;
    }

}
