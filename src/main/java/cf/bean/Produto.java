package cf.bean;

/**
 * Representa os Produtos.
 *
 */
public class Produto {
    //
    // Propriedades.
    //
    private int _id;
    /**
     * codigoFabricante, nome, prodGrupo, prodSubgrupo and unidade have no initializer and start as
     * null, while the other String fields start as "". Code reading a newly built Produto must
     * treat these five as nullable.
     */
    private String codigoFabricante;
    private String nome;
    private ProdGrupo prodGrupo;
    private ProdSubgrupo prodSubgrupo;
    private String unidade;
    /**
     * valorMinimo is 0 by Java default, like the explicitly zeroed numeric fields below.
     */
    private double valorMinimo;
    /**
     * These six prices belong to the product itself and are separate from the vlrVenda slots of
     * prodTabelaPreco. No setter here changes one set from the other.
     */
    private double vlrVenda1 = 0;
    private double vlrVenda2 = 0;
    private double vlrVenda3 = 0;
    private double vlrVenda4 = 0;
    private double vlrVenda5 = 0;
    private double vlrVenda6 = 0;
    private double pesoLiquido1 = 0;
    private double pesoLiquido2 = 0;
    private double vlrCusto = 0;
    /**
     * estoque, estoqueReservado and estoqueDisponivel are each set on their own. No setter derives
     * estoqueDisponivel from the other two, so with 10 in stock and 3 reserved the caller must set
     * 7 itself.
     */
    private double estoque = 0;
    private double estoqueReservado = 0;
    private double estoqueDisponivel = 0;
    private double percentualMarkup = 0;
    private String codigoMda = "";
    private String codigoFiname = "";
    private String marca = "";
    private String modelo = "";
    private String cor = "";
    private String aplicacao = "";
    private String referencia = "";
    /**
     * Held as int, so leading zeros are not kept. The text "01012100" parsed to int becomes
     * 1012100. Any text form with a fixed digit count must be padded again when formatted.
     */
    private int codigoNcm = 0;
    private int tabelaCor = 0;
    private String linkImagem = "";
    private String codigoBarra = "";
    private String codigoGtin = "";
    /**
     * Stays null until setProdTabelaPreco is called. Callers asking it for aliquotas must check
     * for null first.
     */
    private ProdTabelaPreco prodTabelaPreco = null;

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
     * Grava o Nome.
     * @param nome O Nome a ser gravado.
     */
    public void setNome(final String nome) {
        this.nome = nome;
    }

    /**
     * Retorna o Nome.
     * @return O Nome.
     */
    public String getNome() {
        return nome;
    }

    /**
     * @return the prodGrupo
     */
    public ProdGrupo getProdGrupo() {
        // Returns the stored object itself, so changes made through it show on this product.
        return prodGrupo;
    }

    /**
     * @param prodGrupo the prodGrupo to set
     */
    public void setProdGrupo(final ProdGrupo prodGrupo) {
        // Keeps the reference it is given, so later changes to that ProdGrupo show through
        // getProdGrupo. null is accepted.
        this.prodGrupo = prodGrupo;
    }

    /**
     * @return the prodSubgrupo
     */
    public ProdSubgrupo getProdSubgrupo() {
        return prodSubgrupo;
    }

    /**
     * @param prodSubgrupo the prodSubgrupo to set
     */
    public void setProdSubgrupo(final ProdSubgrupo prodSubgrupo) {
        this.prodSubgrupo = prodSubgrupo;
    }

    /**
     * Grava a Unidade.
     * @param unidade A Unidade a ser gravada.
     */
    public void setUnidade(final String unidade) {
        this.unidade = unidade;
    }

    /**
     * Retorna a Unidade.
     * @return a Unidade.
     */
    public String getUnidade() {
        return unidade;
    }

    /**
     * Retorna o Código do Fabricante.
     * @return O Código do Fabricante.
     */
    public String getCodigoFabricante() {
        return codigoFabricante;
    }

    /**
     * Grava o Código do Fabricante.
     * @param codigoFabricante O Código do Fabricante a ser gravado.
     */
    public void setCodigoFabricante(final String codigoFabricante) {
        this.codigoFabricante = codigoFabricante;
    }

    /**
     * @param pesoLiquido1 the pesoLiquido1 to set
     */
    public void setPesoLiquido1(final double pesoLiquido1) {
        this.pesoLiquido1 = pesoLiquido1;
    }

    /**
     * @return the pesoLiquido1
     */
    public double getPesoLiquido1() {
        return pesoLiquido1;
    }

    /**
     * @param pesoLiquido2 the pesoLiquido2 to set
     */
    public void setPesoLiquido2(final double pesoLiquido2) {
        this.pesoLiquido2 = pesoLiquido2;
    }

    /**
     * @return the pesoLiquido2
     */
    public double getPesoLiquido2() {
        return pesoLiquido2;
    }

    /**
     * @param vlrCusto the vlrCusto to set
     */
    public void setVlrCusto(final double vlrCusto) {
        this.vlrCusto = vlrCusto;
    }

    /**
     * @return the vlrCusto
     */
    public double getVlrCusto() {
        return vlrCusto;
    }

    /**
     * @param vlrVenda1 the vlrVenda1 to set
     */
    public void setVlrVenda1(final double vlrVenda1) {
        this.vlrVenda1 = vlrVenda1;
    }

    /**
     * @return the vlrVenda1
     */
    public double getVlrVenda1() {
        return vlrVenda1;
    }

    /**
     * @param vlrVenda2 the vlrVenda2 to set
     */
    public void setVlrVenda2(final double vlrVenda2) {
        this.vlrVenda2 = vlrVenda2;
    }

    /**
     * @return the vlrVenda2
     */
    public double getVlrVenda2() {
        return vlrVenda2;
    }

    /**
     * @param vlrVenda3 the vlrVenda3 to set
     */
    public void setVlrVenda3(final double vlrVenda3) {
        this.vlrVenda3 = vlrVenda3;
    }

    /**
     * @return the vlrVenda3
     */
    public double getVlrVenda3() {
        return vlrVenda3;
    }

    /**
     * @param vlrVenda4 the vlrVenda4 to set
     */
    public void setVlrVenda4(final double vlrVenda4) {
        this.vlrVenda4 = vlrVenda4;
    }

    /**
     * @return the vlrVenda4
     */
    public double getVlrVenda4() {
        return vlrVenda4;
    }

    /**
     * @param vlrVenda5 the vlrVenda5 to set
     */
    public void setVlrVenda5(final double vlrVenda5) {
        this.vlrVenda5 = vlrVenda5;
    }

    /**
     * @return the vlrVenda5
     */
    public double getVlrVenda5() {
        return vlrVenda5;
    }

    /**
     * @param vlrVenda6 the vlrVenda6 to set
     */
    public void setVlrVenda6(final double vlrVenda6) {
        this.vlrVenda6 = vlrVenda6;
    }

    /**
     * @return the vlrVenda6
     */
    public double getVlrVenda6() {
        return vlrVenda6;
    }

    /**
     * @param estoque the estoque to set
     */
    public void setEstoque(final double estoque) {
        // Only estoque changes. estoqueDisponivel keeps its previous value.
        this.estoque = estoque;
    }

    /**
     * @return the estoque
     */
    public double getEstoque() {
        return estoque;
    }

    /**
     * @return the estoqueReservado
     */
    public double getEstoqueReservado() {
        return estoqueReservado;
    }

    /**
     * @param estoqueReservado the estoqueReservado to set
     */
    public void setEstoqueReservado(final double estoqueReservado) {
        this.estoqueReservado = estoqueReservado;
    }

    /**
     * @return the estoqueDisponivel
     */
    public double getEstoqueDisponivel() {
        return estoqueDisponivel;
    }

    /**
     * @param estoqueDisponivel the estoqueDisponivel to set
     */
    public void setEstoqueDisponivel(final double estoqueDisponivel) {
        this.estoqueDisponivel = estoqueDisponivel;
    }

    /**
     * @return the percentualMarkup
     */
    public double getPercentualMarkup() {
        return percentualMarkup;
    }

    /**
     * @param percentualMarkup the percentualMarkup to set
     */
    public void setPercentualMarkup(final double percentualMarkup) {
        this.percentualMarkup = percentualMarkup;
    }

    /**
     * @return the codigoMda
     */
    public String getCodigoMda() {
        return codigoMda;
    }

    /**
     * @param codigoMda the codigoMda to set
     */
    public void setCodigoMda(final String codigoMda) {
        this.codigoMda = codigoMda;
    }

    /**
     * @return the codigoFiname
     */
    public String getCodigoFiname() {
        return codigoFiname;
    }

    /**
     * @param codigoFiname the codigoFiname to set
     */
    public void setCodigoFiname(final String codigoFiname) {
        this.codigoFiname = codigoFiname;
    }

    /**
     * @return the marca
     */
    public String getMarca() {
        return marca;
    }

    /**
     * @param marca the marca to set
     */
    public void setMarca(final String marca) {
        this.marca = marca;
    }

    /**
     * @return the modelo
     */
    public String getModelo() {
        return modelo;
    }

    /**
     * @param modelo the modelo to set
     */
    public void setModelo(final String modelo) {
        this.modelo = modelo;
    }

    /**
     * @return the cor
     */
    public String getCor() {
        return cor;
    }

    /**
     * @param cor the cor to set
     */
    public void setCor(final String cor) {
        this.cor = cor;
    }

    /**
     * @return the aplicacao
     */
    public String getAplicacao() {
        return aplicacao;
    }

    /**
     * @param aplicacao the aplicacao to set
     */
    public void setAplicacao(final String aplicacao) {
        this.aplicacao = aplicacao;
    }

    /**
     * @return the referencia
     */
    public String getReferencia() {
        return referencia;
    }

    /**
     * @param referencia the referencia to set
     */
    public void setReferencia(final String referencia) {
        this.referencia = referencia;
    }

    /**
     * @return the codigoNcm
     */
    public int getCodigoNcm() {
        return codigoNcm;
    }

    /**
     * @param codigoNcm the codigoNcm to set
     */
    public void setCodigoNcm(final int codigoNcm) {
        this.codigoNcm = codigoNcm;
    }

    /**
     * @return the tabelaCor
     */
    public int getTabelaCor() {
        return tabelaCor;
    }

    /**
     * @param tabelaCor the tabelaCor to set
     */
    public void setTabelaCor(final int tabelaCor) {
        this.tabelaCor = tabelaCor;
    }

    /**
     * @return the linkImagem
     */
    public String getLinkImagem() {
        return linkImagem;
    }

    /**
     * @param linkImagem the linkImagem to set
     */
    public void setLinkImagem(final String linkImagem) {
        this.linkImagem = linkImagem;
    }

    /**
     * @return the codigoBarra
     */
    public String getCodigoBarra() {
        return codigoBarra;
    }

    /**
     * @param codigoBarra the codigoBarra to set
     */
    public void setCodigoBarra(final String codigoBarra) {
        this.codigoBarra = codigoBarra;
    }

    /**
     * @return the codigoGtin
     */
    public String getCodigoGtin() {
        return codigoGtin;
    }

    /**
     * @param codigoGtin the codigoGtin to set
     */
    public void setCodigoGtin(final String codigoGtin) {
        this.codigoGtin = codigoGtin;
    }

    /**
     * @return the prodTabelaPreco
     */
    public ProdTabelaPreco getProdTabelaPreco() {
        return prodTabelaPreco;
    }

    /**
     * @param prodTabelaPreco the prodTabelaPreco to set
     */
    public void setProdTabelaPreco(final ProdTabelaPreco prodTabelaPreco) {
        // Stores the reference as given, so edits made elsewhere to the same ProdTabelaPreco
        // change what this product reports. null clears it.
        this.prodTabelaPreco = prodTabelaPreco;
    }

    /**
     * @return the valorMinimo
     */
    public double getValorMinimo() {
        return valorMinimo;
    }

    /**
     * @param valorMinimo the valorMinimo to set
     */
    public void setValorMinimo(final double valorMinimo) {
        this.valorMinimo = valorMinimo;
    }

}
