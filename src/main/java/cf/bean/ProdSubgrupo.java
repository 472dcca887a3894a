package cf.bean;

/**
 * Representa os Subgrupos de Produtos.
 *
 */
public class ProdSubgrupo {
    //
    // Propriedades.
    //
    private int _id;
    /**
     * nome has no initializer, so getNome returns null until setNome is called. prodGrupoId and
     * _id start at 0. Code that concatenates or compares the name must handle null.
     */
    private int prodGrupoId;
    private String nome;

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
     * Retorna o Código do Grupo de Produtos.
     * @return O Código do Grupo de Produtos.
     */
    public int getProdGrupoId() {
        return prodGrupoId;
    }

    /**
     * Grava o Código do Grupo de Produtos.
     * @param prodGrupoId O Código do Grupo de Produtos a ser gravado.
     */
    public void setProdGrupoId(final int prodGrupoId) {
        this.prodGrupoId = prodGrupoId;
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
