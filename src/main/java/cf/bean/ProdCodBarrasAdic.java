package cf.bean;

/**
 * Produtos - Códigos de Barras adicionais.
 *
 */
public class ProdCodBarrasAdic {
    //
    // Propriedades.
    //
    private int _id;
    /**
     * Because of these defaults, getCodigoBarra returns "" rather than null on a new instance, and
     * stays non-null unless setCodigoBarra is given null. _id and prod_id both start at 0.
     */
    private int prod_id = 0;
    private String codigoBarra = "";

    // GET's e SET's.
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
     * Retorna o Prod_id.
     * @return O Prod_id.
     */
    public int getProd_id() {
        return prod_id;
    }

    /**
     * Grava o Prod_id.
     * @param prod_id O Prod_id a ser gravado.
     */
    public void setProd_id(final int prod_id) {
        this.prod_id = prod_id;
    }

    /**
     * Retorna o Código de Barras.
     * @return O Código de Barras.
     */
    public String getCodigoBarra() {
        return codigoBarra;
    }

    /**
     * Grava o Código de Barras.
     * @param codigoBarra O Código de Barras a ser gravado.
     */
    public void setCodigoBarra(final String codigoBarra) {
        this.codigoBarra = codigoBarra;
    }

}
